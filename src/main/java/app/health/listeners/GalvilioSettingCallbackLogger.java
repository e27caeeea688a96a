/*
 * Receives the result of a setting sent to a Galvilio device and writes it to the log together
 * with that device's MAC address.
 */
package app.health.listeners;

import cn.galvilio.icdevicemanager.ICDeviceManagerSettingManager;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import logging.Logger2;

public final class GalvilioSettingCallbackLogger implements ICDeviceManagerSettingManager.ICSettingCallback {
    public final ICDevice device;

    public GalvilioSettingCallbackLogger(final ICDevice device) {
        this.device = device;
    }

    @Override
    public final void onCallBack(ICConstant.ICSettingCallBackCode code) {
        ICDevice device = this.device;
        // The code is formatted with %s, so its text is whatever its toString returns.
        Logger2.log("Galvilio device MAC address: %s. Setting callback code: %s", device.getMacAddr(), code);
    }
}
