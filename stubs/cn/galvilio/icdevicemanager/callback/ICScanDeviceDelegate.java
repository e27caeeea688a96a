package cn.galvilio.icdevicemanager.callback;

import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;

/**
 * Stand-in for the scale SDK's scan delegate: told of every scale a scan finds.
 */
public interface ICScanDeviceDelegate {
    void onScanResult(ICScanDeviceInfo info);
}
