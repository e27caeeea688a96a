package cn.galvilio.icdevicemanager.manager.setting;

import cn.galvilio.icdevicemanager.ICDeviceManagerSettingManager;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;

/**
 * Stand-in for the scale SDK's settings: each setting goes as an event to the device's worker, on
 * the SDK's work thread.
 */
public class ICSettingManagerImpl implements ICDeviceManagerSettingManager {
    private static final ICSettingManagerImpl instance = new ICSettingManagerImpl();

    public static ICSettingManagerImpl shared() {
        return instance;
    }

    @Override
    public void setScaleUnit(ICDevice device, ICConstant.ICWeightUnit unit, ICSettingCallback callback) {
        ICThreadManager.shared().runOnWorkThread(() -> ICNotificationCenter.post(ICSettingPublishEvent.create(
                ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit, device, unit, callback)));
    }
}
