/*
 * Callback that logs the scale SDK's answer when a scanned scale is registered.
 */
package v4;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import logging.Logger2;

/**
 * Logs the result of registering the scale found by the scan with the scale SDK.
 */
public final class ScannedScaleAddCallback implements ICConstant.ICAddDeviceCallBack {

    /**
     * The callback keeps no state, so this one instance is shared by every registration.
     */
    public static final ScannedScaleAddCallback instance = new ScannedScaleAddCallback();

    @Override
    public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
        // Only the device address and result code are logged; a failed registration is not retried
        // here.
        Logger2.debug("Galvilio device MAC address: %s. Add device state: %s.", device.getMacAddr(), code);
    }
}
