package cn.galvilio.icdevicemanager.notify.worker;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * Stand-in for the scale SDK's worker events: a device connected or disconnected, sent data, or
 * was added or removed.
 */
public class ICWUploadEvent extends ICBaseEvent {
    public enum ICWUploadEventType {
        ICWUploadEventTypeConnected,
        ICWUploadEventTypeDisConnected,
        ICWUploadEventTypeUploadData,
        ICWUploadEventTypeDeviceOperate
    }

    public ICWUploadEventType type;
    public ICDevice device;
    public Object model;

    public static ICWUploadEvent create(ICWUploadEventType type, ICDevice device, Object model) {
        ICWUploadEvent event = new ICWUploadEvent();
        event.type = type;
        event.device = device;
        event.model = model;
        return event;
    }
}
