package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * Stand-in for the scale SDK's result of a write to a characteristic.
 */
public class ICBleUWriteDataResultModel extends ICBleUBaseModel {
    public String service;
    public ICBleCharacteristicModel characteristic;
}
