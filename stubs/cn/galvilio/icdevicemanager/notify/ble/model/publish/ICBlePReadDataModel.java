package cn.galvilio.icdevicemanager.notify.ble.model.publish;

/**
 * Stand-in for the scale SDK's request to read a characteristic.
 */
public class ICBlePReadDataModel extends ICBlePBaseModel {
    public String service;
    public String characteristic;
}
