package cn.galvilio.icdevicemanager.notify.ble;

import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;

/**
 * Stand-in for the scale SDK's requests to its Bluetooth layer: scans, searches, connections,
 * discovery, notifications, reads and writes.
 */
public class ICBlePublishEvent extends ICBaseEvent {
    public enum ICBlePublishEventType {
        ICBlePublishEventTypeStartScan,
        ICBlePublishEventTypeStopScan,
        ICBlePublishEventTypeSearch,
        ICBlePublishEventTypeStopSearch,
        ICBlePublishEventTypeConnect,
        ICBlePublishEventTypeDisconnect,
        ICBlePublishEventTypeDiscoverService,
        ICBlePublishEventTypeDiscoverCharacteristic,
        ICBlePublishEventTypeSetNotify,
        ICBlePublishEventTypeReadValue,
        ICBlePublishEventTypeWriteValue,
        ICBlePublishEventTypeReadRSSI
    }

    public ICBlePublishEventType type;
    public String identifier;
    public ICBlePBaseModel model;

    public static ICBlePublishEvent create(ICBlePublishEventType type, String identifier, ICBlePBaseModel model) {
        ICBlePublishEvent event = new ICBlePublishEvent();
        event.type = type;
        event.identifier = identifier;
        event.model = model;
        return event;
    }
}
