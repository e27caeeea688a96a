package cn.galvilio.icdevicemanager.manager.worker.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.galvilio.icdevicemanager.ICDeviceManagerSettingManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.manager.worker.ICWorkerManager;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSetNotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUConnectModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanServiceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUWriteDataResultModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

/**
 * Stand-in for the scale SDK's base worker (not served here): one added device, worked through the SDK's Bluetooth layer
 * (ICBleHandler) by its events. A worker's requests go to that layer for the device's identifier; the layer's results for
 * it (and its scan results for the device's address, and the adapter's state) come back to the callbacks a worker
 * overrides, as do the person's data and the settings asked for the device, each setting under an event id that the worker
 * reports its result with. What the worker reports goes to the SDK's manager; postWorkerOver tells the worker manager that
 * the worker has ended, on request (bStop) or not.
 */
public abstract class ICBaseWorker implements ICNotificationCenter.ICNotificationCallBack {
    /** The frames of one setting, written one after the other, and the setting's event id (0: none). */
    public static class ICBleWriteDataObject {
        public Integer eventId;
        public List<byte[]> datas;
    }

    public final ICBaseWorker self = this;
    public ICDevice device;
    public ICBleUScanDeviceModel scanInfo;
    public ICUserInfo userInfo;
    public boolean bStop;
    private boolean scanning;
    private int lastEventId;
    private final HashMap<Integer, ICDeviceManagerSettingManager.ICSettingCallback> settingCallbacks = new HashMap<>();

    /** Starts the worker for device, as the scan found it, with the person's data. */
    public void start(ICDevice device, ICBleUScanDeviceModel scanInfo, ICUserInfo userInfo) {
        this.device = device;
        this.scanInfo = scanInfo;
        this.userInfo = userInfo.clone();
        for (Class event : new Class[]{ICBleUploadEvent.class, ICGPublishEvent.class, ICSettingPublishEvent.class}) {
            ICNotificationCenter.subscribe(event, this);
        }
        initWorker();
    }

    public abstract void initWorker();

    public void dealloc() {
        ICNotificationCenter.unsubscribe(this);
        if (scanning) {
            scanning = false;
            postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopScan, new ICBlePScanModel());
        }
    }

    /** Ends the worker on request: the link is closed, and the worker ends when it is. */
    public void stop() {
        bStop = true;
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDisconnect, null);
    }

    @Override
    public void onNotificationCallBack(ICBaseEvent e) {
        if (e instanceof ICGPublishEvent && ((ICGPublishEvent) e).type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo) {
            ICUserInfo old = userInfo;
            userInfo = ((ICUserInfo) ((ICGPublishEvent) e).model).clone();
            onUpdateUserInfo(old, userInfo);
        } else if (e instanceof ICSettingPublishEvent && device.equals(((ICSettingPublishEvent) e).device)) {
            settingCallbacks.put(++lastEventId, ((ICSettingPublishEvent) e).callback);
            onSettingCmdEvent(lastEventId, ((ICSettingPublishEvent) e).code, ((ICSettingPublishEvent) e).object);
        } else if (e instanceof ICBleUploadEvent) {
            ICBleUploadEvent event = (ICBleUploadEvent) e;
            Object model = event.model;
            if (event.type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeStateChanged) {
                onBleStateChange(((ICBleUStateModel) model).state);
            } else if (event.type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeScanDevice) {
                if (ICCommon.isEqualMac(((ICBleUScanDeviceModel) model).macAddr, device.getMacAddr())) {
                    onScanDevice((ICBleUScanDeviceModel) model);
                }
            } else if (!scanInfo.identifier.equals(event.identifier)) {
                return;
            } else if (event.type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged) {
                onConnectState(model == null ? ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected
                        : ((ICBleUConnectModel) model).state, event.error);
            } else if (event.type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverService) {
                onDiscoverServices(model instanceof ICBleUScanServiceModel ? ((ICBleUScanServiceModel) model).services : null, event.error);
            } else if (event.type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic) {
                ICBleUScanCharacteristicModel found = model == null ? new ICBleUScanCharacteristicModel() : (ICBleUScanCharacteristicModel) model;
                onDiscoverCharacteristics(found.service == null ? "" : found.service,
                        found.characteristics == null ? new ArrayList<>() : found.characteristics, event.error);
            } else if (event.type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData && model != null) {
                ICBleUReadDataModel read = (ICBleUReadDataModel) model;
                if (read.data != null) {
                    onUploadData(read.data, read.service, read.characteristic, event.error);
                }
            } else if (event.type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData) {
                ICBleUWriteDataResultModel written = (ICBleUWriteDataResultModel) model;
                onWriteResult(written == null ? null : written.service, written == null ? null : written.characteristic, event.error);
            }
        }
    }

    public void onBleStateChange(ICConstant.ICBleState state) {
    }

    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception error) {
    }

    public void onDiscoverServices(List<String> services, Exception error) {
    }

    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> characteristics, Exception error) {
    }

    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel model, Exception error) {
    }

    public void onWriteResult(String serviceUUID, ICBleCharacteristicModel model, Exception error) {
    }

    public void onUpdateUserInfo(ICUserInfo oldInfo, ICUserInfo newInfo) {
    }

    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object object) {
    }

    public void onScanDevice(ICBleUScanDeviceModel model) {
    }

    public void connect() {
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeConnect, null);
    }

    public void discoverServices() {
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDiscoverService, null);
    }

    public void discoverCharacteristics(String service) {
        ICBlePScanModel model = new ICBlePScanModel();
        model.characteristics().put(service, new ArrayList<>());
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeDiscoverCharacteristic, model);
    }

    public void setNotify(boolean enable, String service, String characteristic) {
        ICBlePSetNotifyModel model = new ICBlePSetNotifyModel();
        model.enable = enable;
        model.service = service;
        model.characteristic = characteristic;
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeSetNotify, model);
    }

    public void writeData(byte[] data, String service, String characteristic, ICBlePWriteDataModel.ICBlePWriteDataType type) {
        ICBlePWriteDataModel model = new ICBlePWriteDataModel();
        model.data = data;
        model.service = service;
        model.characteristic = characteristic;
        model.type = type;
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeWriteValue, model);
    }

    /** Scans for every device (the device's advertisements reach onScanDevice) until the worker is deallocated. */
    public void startScan() {
        scanning = true;
        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStartScan, new ICBlePScanModel());
    }

    public void postWorkerEvent(ICWUploadEvent.ICWUploadEventType type, Object model) {
        ICNotificationCenter.post(ICWUploadEvent.create(type, device, model));
    }

    /** The result of the setting of eventId goes to the callback it came with, on the main thread. */
    public void postFeedBackSettingEvent(Integer eventId, ICConstant.ICSettingCallBackCode code) {
        ICDeviceManagerSettingManager.ICSettingCallback callback = settingCallbacks.remove(eventId);
        if (callback != null) {
            ICThreadManager.shared().runOnMainThread(() -> callback.onCallBack(code));
        }
    }

    public void postWorkerOver() {
        ICWorkerManager.shared().onWorkerOver(this);
    }

    private void postBleEvent(ICBlePublishEvent.ICBlePublishEventType type, ICBlePBaseModel model) {
        ICNotificationCenter.post(ICBlePublishEvent.create(type, scanInfo.identifier, model));
    }
}
