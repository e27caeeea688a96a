package cn.galvilio.icdevicemanager.notify.worker;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPBaseModel;

/**
 * Stand-in for the scale SDK's requests to its workers: add or delete devices.
 */
public class ICWPublishEvent extends ICBaseEvent {
    public enum ICWPublishEventType {
        ICWPublishEventTypeAddDevices,
        ICWPublishEventTypeDeleteDevices
    }

    public ICWPublishEventType type;
    public ICDevice device;
    public ICWPBaseModel model;

    public static ICWPublishEvent create(ICWPublishEventType type, ICDevice device, ICWPBaseModel model) {
        ICWPublishEvent event = new ICWPublishEvent();
        event.type = type;
        event.device = device;
        event.model = model;
        return event;
    }
}
