package cn.galvilio.icdevicemanager.notify.global;

import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * Stand-in for the scale SDK's events to every part of it: the person's data changed, or memory
 * runs low.
 */
public class ICGPublishEvent extends ICBaseEvent {
    public enum ICGPublishEventType {
        ICGPublishEventTypeUpdateUserInfo,
        ICGPublishEventTypeMemoryWaring
    }

    public ICGPublishEventType type;
    public Object model;

    public static ICGPublishEvent create(ICGPublishEventType type, Object model) {
        ICGPublishEvent event = new ICGPublishEvent();
        event.type = type;
        event.model = model;
        return event;
    }
}
