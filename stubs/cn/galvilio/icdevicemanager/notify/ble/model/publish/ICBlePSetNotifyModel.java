package cn.galvilio.icdevicemanager.notify.ble.model.publish;

/**
 * Stand-in for the scale SDK's request to turn notifications of a characteristic on or off.
 */
public class ICBlePSetNotifyModel extends ICBlePBaseModel {
    public String service;
    public String characteristic;
    public boolean enable;
}
