package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * Stand-in for the scale SDK's result of turning notifications of a characteristic on or off.
 */
public class ICBleUSetNotifyModel extends ICBleUBaseModel {
    public String service;
    public ICBleCharacteristicModel characteristic;
    public boolean enable;
}
