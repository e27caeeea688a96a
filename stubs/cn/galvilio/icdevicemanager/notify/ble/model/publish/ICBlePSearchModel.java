package cn.galvilio.icdevicemanager.notify.ble.model.publish;

/**
 * Stand-in for the scale SDK's request to search for the device with this address.
 */
public class ICBlePSearchModel extends ICBlePBaseModel {
    public String macAddr;
}
