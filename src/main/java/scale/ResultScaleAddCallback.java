/*
 * Shared stateless callback for the scale SDK's add-device call that only logs the device's MAC
 * address and the result code.
 */
package scale;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import logging.Logger2;

/**
 * Logs the result of registering the scale picked on the scan screen with the scale SDK.
 */
public final class ResultScaleAddCallback implements ICConstant.ICAddDeviceCallBack {

    public static final ResultScaleAddCallback instance = new ResultScaleAddCallback();

    @Override
    public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
        // The code is logged in its string form; nothing else happens on a failure code.
        Logger2.debug("Galvilio device MAC address: %s. Add device state: %s.", device.getMacAddr(), code);
    }
}
