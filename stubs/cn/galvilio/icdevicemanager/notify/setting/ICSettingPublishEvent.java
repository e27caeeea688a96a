package cn.galvilio.icdevicemanager.notify.setting;

import cn.galvilio.icdevicemanager.ICDeviceManagerSettingManager;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * Stand-in for the scale SDK's setting request to the worker of one device: what to set, the
 * value, and the callback the result goes to.
 */
public class ICSettingPublishEvent extends ICBaseEvent {
    public enum ICSettingPublishCode {
        ICSettingPublishCodeSetScaleUnit
    }

    public ICSettingPublishCode code;
    public ICDevice device;
    public Object object;
    public ICDeviceManagerSettingManager.ICSettingCallback callback;

    public static ICSettingPublishEvent create(ICSettingPublishCode code, ICDevice device, Object object,
                                               ICDeviceManagerSettingManager.ICSettingCallback callback) {
        ICSettingPublishEvent event = new ICSettingPublishEvent();
        event.code = code;
        event.device = device;
        event.object = object;
        event.callback = callback;
        return event;
    }
}
