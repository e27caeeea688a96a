package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import java.util.List;

/**
 * Stand-in for the scale SDK's services a device offers.
 */
public class ICBleUScanServiceModel extends ICBleUBaseModel {
    public List<String> services;
}
