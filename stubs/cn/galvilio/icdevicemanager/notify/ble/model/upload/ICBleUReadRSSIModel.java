package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * Stand-in for the scale SDK's signal strength read from a connected device.
 */
public class ICBleUReadRSSIModel extends ICBleUBaseModel {
    public int rssi;
}
