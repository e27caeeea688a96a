package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import java.util.List;

/**
 * Stand-in for the scale SDK's characteristics of one service.
 */
public class ICBleUScanCharacteristicModel extends ICBleUBaseModel {
    public String service;
    public List<ICBleCharacteristicModel> characteristics;
}
