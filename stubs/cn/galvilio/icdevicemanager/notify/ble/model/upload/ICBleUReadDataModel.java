package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * Stand-in for the scale SDK's value read or notified from a characteristic.
 */
public class ICBleUReadDataModel extends ICBleUBaseModel {
    public String service;
    public ICBleCharacteristicModel characteristic;
    public byte[] data;
}
