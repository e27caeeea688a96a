/*
 * Callback passed to the scale SDK when a device is added. Its only effect is one debug line with
 * the MAC address and the result code.
 */
package app.transport;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import logging.Logger2;

/**
 * Logs the result of registering the bound scale with the scale SDK.
 */
public final class BoundScaleAddCallback implements ICConstant.ICAddDeviceCallBack {

    /**
     * The class holds no state, so one shared instance serves every add call.
     */
    public static final BoundScaleAddCallback instance = new BoundScaleAddCallback();

    @Override
    public void onCallBack(ICDevice device, ICConstant.ICAddDeviceCallBackCode code) {
        Logger2.debug("Galvilio device MAC address: %s. Add device state: %s.", device.getMacAddr(), code);
    }
}
