package cn.galvilio.icdevicemanager.manager.worker;

import java.util.HashMap;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPManagerDevicesModel;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUDeviceOperateModel;

/**
 * Stand-in for the scale SDK's worker manager: it keeps the devices added by MAC and answers each
 * add or remove request with one device-operate event per device.
 */
public class ICWorkerManager {
    private static ICWorkerManager instance;

    private final HashMap<String, ICDevice> devices = new HashMap<>();

    public static synchronized ICWorkerManager shared() {
        if (instance == null) {
            instance = new ICWorkerManager();
        }
        return instance;
    }

    private ICWorkerManager() {
        ICNotificationCenter.subscribe(ICWPublishEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onPublishEvent((ICWPublishEvent) event);
            }
        });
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
                devices.put(device.getMacAddr(), device);
            } else {
                result.removeCallback = model.removeCallback;
                result.removeCode = devices.remove(device.getMacAddr()) != null
                        ? ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess
                        : ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndNotExist;
            }
            ICNotificationCenter.post(ICWUploadEvent.create(
                    ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDeviceOperate, device, result));
        }
    }
}
