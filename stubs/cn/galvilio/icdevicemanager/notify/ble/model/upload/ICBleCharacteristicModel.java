package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * Stand-in for the scale SDK's characteristic: its UUID and its properties.
 */
public class ICBleCharacteristicModel {
    public String characteristic;
    public int property;
}
