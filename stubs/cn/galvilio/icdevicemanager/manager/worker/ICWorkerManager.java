package cn.galvilio.icdevicemanager.manager.worker;

import java.util.HashMap;

import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleBroadcastWoker;
import cn.galvilio.icdevicemanager.manager.worker.scale.ICWeightScaleWoker;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSearchModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPManagerDevicesModel;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUDeviceOperateModel;

/**
 * Stand-in for the scale SDK's worker manager: it keeps the devices added by MAC and answers each add or remove request with
 * one device-operate event per device. For an added device it asks the SDK's Bluetooth layer to search for it and, once found,
 * starts the scale worker its advertisement calls for (a broadcast or a connected scale) with the person's latest data; a
 * removed device's worker is stopped, and a worker that ends unasked is started again while its device stays added.
 */
public class ICWorkerManager {
    private static ICWorkerManager instance;

    private final HashMap<String, ICDevice> devices = new HashMap<>();
    private final HashMap<String, ICBaseWorker> workers = new HashMap<>();
    private ICUserInfo userInfo = new ICUserInfo();

    public static synchronized ICWorkerManager shared() {
        if (instance == null) {
            instance = new ICWorkerManager();
        }
        return instance;
    }

    private ICWorkerManager() {
        ICNotificationCenter.ICNotificationCallBack callBack = new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                if (event instanceof ICWPublishEvent) {
                    onPublishEvent((ICWPublishEvent) event);
                } else if (event instanceof ICGPublishEvent && ((ICGPublishEvent) event).type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo) {
                    userInfo = (ICUserInfo) ((ICGPublishEvent) event).model;
                } else if (event instanceof ICBleUploadEvent && ((ICBleUploadEvent) event).type == ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSearch) {
                    onFound((ICBleUScanDeviceModel) ((ICBleUploadEvent) event).model);
                }
            }
        };
        for (Class event : new Class[]{ICWPublishEvent.class, ICGPublishEvent.class, ICBleUploadEvent.class}) {
            ICNotificationCenter.subscribe(event, callBack);
        }
    }

    private void onPublishEvent(ICWPublishEvent event) {
        ICWPManagerDevicesModel model = (ICWPManagerDevicesModel) event.model;
        for (ICDevice device : model.devices) {
            ICWUDeviceOperateModel result = new ICWUDeviceOperateModel();
            if (event.type == ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeAddDevices) {
                result.addCallback = model.addCallback;
                result.addCode = devices.containsKey(device.getMacAddr())
                        ? ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndExist
                        : ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess;
                if (result.addCode == ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess) {
                    devices.put(device.getMacAddr(), device);
                    search(device);
                }
            } else {
                result.removeCallback = model.removeCallback;
                result.removeCode = devices.remove(device.getMacAddr()) != null
                        ? ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess
                        : ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndNotExist;
                ICBaseWorker worker = workers.remove(device.getMacAddr());
                if (worker != null) {
                    worker.stop();
                } else {
                    post(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopSearch, device);
                }
            }
            ICNotificationCenter.post(ICWUploadEvent.create(
                    ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDeviceOperate, device, result));
        }
    }

    private void search(ICDevice device) {
        post(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeSearch, device);
    }

    private void post(ICBlePublishEvent.ICBlePublishEventType type, ICDevice device) {
        ICBlePSearchModel model = new ICBlePSearchModel();
        model.macAddr = device.getMacAddr();
        ICNotificationCenter.post(ICBlePublishEvent.create(type, null, model));
    }

    private void onFound(ICBleUScanDeviceModel found) {
        for (ICDevice device : devices.values()) {
            if (ICCommon.isEqualMac(device.getMacAddr(), found.macAddr) && !workers.containsKey(device.getMacAddr())) {
                ICBaseWorker worker = found.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast
                        ? new ICWeightScaleBroadcastWoker() : new ICWeightScaleWoker();
                workers.put(device.getMacAddr(), worker);
                worker.start(device, found, userInfo);
                return;
            }
        }
    }

    /** The worker has ended: it is let go, and started again unless it was asked to stop or its device was removed. */
    public void onWorkerOver(ICBaseWorker worker) {
        worker.dealloc();
        if (workers.get(worker.device.getMacAddr()) == worker) {
            workers.remove(worker.device.getMacAddr());
            if (!worker.bStop) {
                search(worker.device);
            }
        }
    }
}
