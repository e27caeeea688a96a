/*
 * Acts as the public entry point of a Bluetooth LE device SDK. A process-wide instance takes app
 * requests (init, user info, scan, add and remove devices), checks their arguments on the caller's
 * thread, and queues the work onto ICThreadManager's work thread, where it becomes publish events
 * posted through ICNotificationCenter. Results come back as upload events from the BLE and worker
 * layers; the two subscribed handlers turn them into delegate or callback calls posted to the main
 * thread. Those handlers and the queued tasks share the BLE state, the set of connected MAC
 * addresses, the user info and the scan delegate. initMgrWithConfig has to run first: add and
 * remove requests fail with an SDK-not-initialised code until the BLE layer reports its first
 * power state.
 */
package cn.galvilio.icdevicemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import cn.galvilio.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.galvilio.icdevicemanager.common.ICConfigManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.manager.algorithms.ICBodyFatAlgorithmsImpl;
import cn.galvilio.icdevicemanager.manager.ble.ICBleHandler;
import cn.galvilio.icdevicemanager.manager.setting.ICSettingManagerImpl;
import cn.galvilio.icdevicemanager.manager.worker.ICWorkerManager;
import cn.galvilio.icdevicemanager.model.data.ICCoordData;
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUStateModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPBaseModel;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPManagerDevicesModel;
import cn.galvilio.icdevicemanager.notify.worker.model.upload.ICWUDeviceOperateModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;

public class ICDeviceManager {

    /**
     * Tag passed to every ICLoggerHandler call made by this class.
     */
    private final String MOUDLE_NAME = "ICDMGR";

    /**
     * Application callback target. Handlers copy it into a local before posting to the main
     * thread, so a queued task calls the delegate that was set when the event was handled.
     */
    private ICDeviceManagerDelegate delegate = null;

    /** 该手机是否支持蓝牙 */
    private boolean isSupportBLE = false;
    /** SDK是否正确初始化完成 */
    private boolean isInitFinish = false;

    /** 蓝牙开关状态 */
    private ICConstant.ICBleState bleState = ICConstant.ICBleState.ICBleStatePoweredOff;


    /**
     * 连接的设备
     */
    private HashSet<String> connectedList;

    /** 用户信息 */
    private ICUserInfo userInfo;
    /**
     * Non-null while a scan started by scanDevice is active. Scan results arriving while it is
     * null are dropped. stopScan clears it, and a new scanDevice call replaces it.
     */
    private ICScanDeviceDelegate scanDelegate;


    // 单例SDK管理类
    private static ICDeviceManager sharedInstance;
    /**
     * Boxed Integer used as the monitor for creating the singleton and for every public request
     * method. It only covers argument checks and enqueueing; the work-thread task bodies run
     * outside it.
     */
    private final static Integer ___lock = 1;

    /** 单例
     */
    public static ICDeviceManager shared() {
        // Lazy creation under the lock, so concurrent first calls share one instance.
        synchronized (___lock) {
            if (sharedInstance == null)
                sharedInstance = new ICDeviceManager();

            return sharedInstance;
        }
    }


    /**
     * The constructor is public, so instances can be built apart from shared(); each keeps its own
     * fields and gets subscriptions only from its own initialisation.
     */
    public ICDeviceManager() {
    }

    /** 初始化函数
     * @param config 配置信息
     */
    public void initMgrWithConfig(final ICDeviceManagerConfig config) {

        // The lock only orders the enqueueing; __Init__ itself runs later on the work thread, so
        // this call returns before any checks are made.
        synchronized (___lock) {
            ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    __Init__(config);
                }
            });
        }

    }

    /**
     * Runs on the work thread. It stores the context, checks BLE support and permissions,
     * subscribes to the upload events, and activates the lower layers. A failed check ends it
     * early with onInitFinish(false), leaving the subscriptions unregistered.
     */
    private void __Init__(ICDeviceManagerConfig config) {



        // isInitFinish turns true only in the BLE state handler. So this early return happens only
        // after the first state report from an earlier initialisation has been handled.
        if (isInitFinish) {
            // 已经初始化成功
            ICLoggerHandler.logWarn(MOUDLE_NAME ,"SDK already Init Finish!");
            return;
        }

        // Captured before any check, so the failure callbacks below go to the delegate that was
        // set when this task started.
        final ICDeviceManagerDelegate tempDelegate = delegate;

        // 处理配置并且初始化管理工具
        handleConfig(config);

        // Started after handleConfig so the logger uses the same context that ICConfigManager now
        // holds.
        ICLoggerHandler.Init(config.context);

        // 检测是否有蓝牙功能
        isSupportBLE = isSupportBLE(ICConfigManager.shared().getContext());
        // isSupportBLE() has just queried FEATURE_BLUETOOTH_LE on the context stored by
        // handleConfig. Without it, init stops here, reports false on the main thread, and
        // isInitFinish stays false, so later add and remove requests get the SDK-not-initialised
        // code.
        if (!isSupportBLE) {
            ICLoggerHandler.logError(MOUDLE_NAME, "don't support ble");
            ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    if (tempDelegate != null)
                        tempDelegate.onInitFinish(false);
                }
            });
            return;
        }


        // 检测是否有蓝牙权限
        boolean hasBlePermission = checkBlePermission(config.context);
        // checkBlePermission needs both coarse location and external-storage write to be granted.
        // Missing either one ends init with onInitFinish(false); permission is checked only here,
        // so the app must initialise again after the user grants it.
        if (!hasBlePermission) {
            ICLoggerHandler.logError(MOUDLE_NAME, "no ble permission");
            ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    if (tempDelegate != null)
                        tempDelegate.onInitFinish(false);
                }
            });
            return;
        }

        // 设置需要的蓝牙服务
        ArrayList<String> services = new ArrayList<>();
        // The two service UUIDs are stored in ICConfigManager before the BLE layer is activated
        // below.
        services.add("0000FFB0-0000-1000-8000-00805F9B34FB");
        services.add("0000FEB0-0000-1000-8000-00805F9B34FB");
        ICConfigManager.shared().setServices(services);

        // 创建链接集合
        connectedList = new HashSet<>();

        // 创建用户信息
        if (userInfo == null)
            userInfo = new ICUserInfo();

        // 添加回调
        ICNotificationCenter.subscribe(ICBleUploadEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            // Delivers the BLE layer's state and scan-result events to onHandleBleUploadEvent.
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onHandleBleUploadEvent((ICBleUploadEvent) event);
            }
        });
        // Delivers connection, data and add/remove results from the worker layer to
        // onHandleWorkerEvent.
        ICNotificationCenter.subscribe(ICWUploadEvent.class, new ICNotificationCenter.ICNotificationCallBack() {
            @Override
            public void onNotificationCallBack(ICBaseEvent event) {
                onHandleWorkerEvent((ICWUploadEvent) event);
            }
        });
        // APP回调
        initAppNotify();

        // Reset to Unknown so the first real report counts as a change. For example, if this were
        // left at PoweredOff and the system reported PoweredOff, the handler's inequality check
        // would skip it, and neither onInitFinish nor isInitFinish would ever be set.
        bleState = ICConstant.ICBleState.ICBleStateUnknown;
        // Initialisation is not finished here; completion is signalled later by
        // onHandleBleUploadEvent when the first state change arrives.
        isInitFinish = false;

        // 激活回调
        ICNotificationCenter.initCenter();
        // 激活设置SDK
        ICSettingManagerImpl.shared();
        // 激活管理SDK
        ICWorkerManager.shared();
        // 激活蓝牙SDK
        ICBleHandler.shared();

        // Publishes the stored user info (a default ICUserInfo, or one set earlier through
        // updateUserInfo) after the setting, worker and BLE singletons have been created.
        postGlobalEvent(ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo, userInfo);

        // Logged at the end of the setup steps; the app's onInitFinish(true) still waits for the
        // first BLE state report.
        ICLoggerHandler.logInfo(MOUDLE_NAME, "SDK Init Finish!");
    }

    private void initAppNotify() {
    }

    /**
     * Only the context is taken from the config. isSupportBLE and updateUserInfo read it back from
     * ICConfigManager.
     */
    private void handleConfig(ICDeviceManagerConfig config) {
        ICConfigManager.shared().setContext(config.context);
    }

    /**
     * Turns BLE-layer upload events into app callbacks; event types other than state change and
     * scan result are ignored.
     */
    private void onHandleBleUploadEvent(ICBleUploadEvent event) {
        final ICDeviceManagerDelegate tempDelegate = delegate;
        switch (event.type) {
            case ICBleUploadEventTypeStateChanged: {
                final ICBleUStateModel model = (ICBleUStateModel) event.model;
                // Only real changes are forwarded, so repeated identical reports produce no
                // callbacks.
                if (bleState != model.state) {
                    bleState = model.state;
                    // Any state other than PoweredOn clears the connected set. A later Connected
                    // event for a MAC that was connected before is then reported to the app again.
                    if (bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
                        // 关闭了蓝牙
                        connectedList.clear();
                    }
                    // The first change completes init whether Bluetooth is on or off. For example,
                    // after init sets Unknown, a PoweredOff report gives onInitFinish(true)
                    // followed by onBleState(PoweredOff), queued in that order.
                    if (!isInitFinish) {
                        ICLoggerHandler.logInfo(MOUDLE_NAME, "callback sdk init state=1");
                        isInitFinish = true;
                        ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                            @Override
                            public void onRun() {
                                if (tempDelegate != null)
                                    tempDelegate.onInitFinish(true);
                            }
                        });
                    }
                    ICLoggerHandler.logInfo(MOUDLE_NAME, "callback ble state=%s", bleState);
                    // The queued task reads the bleState field when it runs on the main thread,
                    // not a copy taken at this point.
                    ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            if (tempDelegate != null)
                                tempDelegate.onBleState(bleState);
                        }
                    });
                }
            }
            break;
            // Scan results are copied field by field into an ICScanDeviceInfo, and only while a
            // scan delegate is set.
            case ICBleUploadEventTypeScanDevice: {
                ICBleUScanDeviceModel model = (ICBleUScanDeviceModel) event.model;
                if (model != null && scanDelegate != null) {
                    final ICScanDeviceInfo scanModel = new ICScanDeviceInfo();
                    scanModel.setName(model.broadcastName);
                    scanModel.setRssi(model.rssi);
                    scanModel.setMacAddr(model.macAddr);
                    scanModel.setServices(model.services);
                    scanModel.setType(model.type);
                    scanModel.setCommunicationType(model.communication_type);

                    // Captured so a result already queued still reaches the delegate that was
                    // active when it arrived, even if stopScan or a new scanDevice changes the
                    // field first.
                    final ICScanDeviceDelegate tempScanDelegate = scanDelegate;
                    ICThreadManager.shared().runOnMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            if (tempScanDelegate != null) {
                                tempScanDelegate.onScanResult(scanModel);
                            }
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Turns worker-layer upload events into delegate calls and add/remove result callbacks. The
     * connected set makes connection reports edge-triggered per MAC address.
     */
    private void onHandleWorkerEvent(final ICWUploadEvent event) {
        final ICDevice device = event.device;
        final ICDeviceManagerDelegate tempDelegate = delegate;
        switch (event.type) {
            case ICWUploadEventTypeConnected:
                // A repeated Connected event for a MAC already in the set produces no second
                // callback.
                if (connectedList.contains(device.getMacAddr()) == false) {
                    ICLoggerHandler.logInfo(MOUDLE_NAME, "callback %s connected", device.getMacAddr());
                    connectedList.add(device.getMacAddr());
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onDeviceConnectionChanged(device, ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected);
                        }
                    });
                }
                break;
            case ICWUploadEventTypeDisConnected:
                // Disconnect is reported only for MACs in the set. After a Bluetooth power-off has
                // cleared it, Disconnected events for those devices are not passed on.
                if (connectedList.contains(device.getMacAddr())) {
                    connectedList.remove(device.getMacAddr());
                    ICLoggerHandler.logInfo(MOUDLE_NAME, "callback %s disconnected", device.getMacAddr());
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onDeviceConnectionChanged(device, ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected);
                        }
                    });
                }
                break;
            // The payload kind is chosen by its runtime type. A null payload, or one matching none
            // of the branches, produces no callback.
            case ICWUploadEventTypeUploadData:
                final Object data = event.model;
                if (data == null) {
                    break;
                }
                if (data instanceof ICWeightData) {
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onReceiveWeightData(device, (ICWeightData)event.model);
                        }
                    });
                } else if (data instanceof ICRulerData) {
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onReceiveRulerData(device, (ICRulerData)event.model);

                        }
                    });
                } else if (data instanceof ICCoordData) {
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onReceiveCoordData(device, (ICCoordData)event.model);
                        }
                    });
                } else if (data instanceof ICKitchenScaleData) {
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onReceiveKitchenScaleData(device, (ICKitchenScaleData)event.model);
                        }
                    });
                } else if (data instanceof Integer) {
                    // A bare Integer payload is read as a kitchen-scale unit code and converted
                    // with ICKitchenScaleUnit.value before the delegate is called.
                    final ICConstant.ICKitchenScaleUnit unit = ICConstant.ICKitchenScaleUnit.value((Integer)data);
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onReceiveKitchenScaleUnitChanged(device, unit);
                        }
                    });
                } else if (data instanceof Map) {
                    // A Map payload carries a unit change tagged by its "type" entry. Type 1 holds
                    // the weight unit as an Integer code converted with valueOf. Type 2 holds the
                    // ruler unit as the enum object itself. Other type values are ignored.
                    Map map = (Map) data;
                    Integer type = (Integer) map.get("type");
                    if (type == 1) {
                        final ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(((Integer) map.get("unit")).intValue());
                        // Keeps the stored user info in step with the unit set on the device; this
                        // change is not posted as a global event.
                        userInfo.weightUnit = unit;
                        callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                            @Override
                            public void onRun() {
                                tempDelegate.onReceiveWeightUnitChanged(device, unit);
                            }
                        });
                    } else if (type == 2) {
                        final ICConstant.ICRulerUnit unitPtr = (ICConstant.ICRulerUnit) map.get("unit");
                        userInfo.rulerUnit = unitPtr;
                        callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                            @Override
                            public void onRun() {
                                tempDelegate.onReceiveRulerUnitChanged(device, unitPtr);
                            }
                        });
                    }
                } else if (data instanceof ICWeightCenterData) {
                    final ICWeightCenterData centerModel = (ICWeightCenterData) data;
                    callDelegateInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            tempDelegate.onReceiveWeightCenterData(device, centerModel);
                        }
                    });
                }
                break;
            // Result of a request made by addDevices or removeDevices. If both callbacks are set,
            // only the add result is reported.
            case ICWUploadEventTypeDeviceOperate: {
                final ICWUDeviceOperateModel model = (ICWUDeviceOperateModel) event.model;
                if (model.addCallback != null) {
                    ICLoggerHandler.logInfo(MOUDLE_NAME, "add device result, mac=%s, state=%s", device.getMacAddr(), model.addCode);
                    // Uses runInMainThread rather than callDelegateInMainThread, so per-request
                    // callbacks fire even when no delegate is set.
                    runInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            model.addCallback.onCallBack(device, model.addCode);
                        }
                    });
                } else if (model.removeCallback != null) {
                    ICLoggerHandler.logInfo(MOUDLE_NAME, "remove device result, mac=%s, state=%s", device.getMacAddr(), model.removeCode);
                    runInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            model.removeCallback.onCallBack(device, model.removeCode);
                        }
                    });
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Skips posting when no delegate is set at this moment. The tasks call the tempDelegate their
     * handler captured, not the field.
     */
    private void callDelegateInMainThread(ICThreadManager.ICThreadTask task) {
        if (delegate != null && task != null)
            runInMainThread(task);
    }

    private void runInMainThread(ICThreadManager.ICThreadTask task) {
        ICThreadManager.shared().runOnMainThread(task);
    }

    /**
     * BLE publish events are created without a device; the model carries the request details.
     */
    private void postBleEvent(ICBlePublishEvent.ICBlePublishEventType type, ICBlePBaseModel model) {
        ICNotificationCenter.post(ICBlePublishEvent.create(type, null, model));
    }

    private void postWorkerEvent(ICWPublishEvent.ICWPublishEventType type, ICDevice device, ICWPBaseModel model) {
        ICNotificationCenter.post(ICWPublishEvent.create(type, device, model));
    }

    /**
     * Wraps the payload in a global publish event and posts it through ICNotificationCenter.
     */
    private void postGlobalEvent(ICGPublishEvent.ICGPublishEventType type, Object model) {
        ICGPublishEvent event = ICGPublishEvent.create(type, model);
        event.model = model;
        ICNotificationCenter.post(event);
    }





    // ================== request Permission ===============

    /**
     * ACCESS_COARSE_LOCATION权限请求码
     */
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 1;

    /**
     * 检查蓝牙权限
     */
    public static boolean checkBlePermission(Context context) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Both coarse location and
        // external-storage write must be granted; if location is missing, storage is not checked.
        boolean isLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0;
        if (isLocation) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
        } else {
            return false;
        }
    }

    /**
     * Shows the system request for both permissions only when checkBlePermission fails. The answer
     * arrives in the activity's onRequestPermissionsResult with REQUEST_ACCESS_COARSE_LOCATION as
     * the code.
     */
    public static void requestBlePermission(Activity activity) {
        if (!checkBlePermission(activity.getApplicationContext())) {
            ActivityCompat.requestPermissions(activity,
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_ACCESS_COARSE_LOCATION);
        }
    }















    /**
     * 获取是否是支持使用蓝牙功能
     *
     * @param context  上下文
     * @return 是否支持蓝牙
     */
    public boolean isSupportBLE(Context context) {
        // Also updates the cached isSupportBLE field as a side effect.
        isSupportBLE = context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return isSupportBLE;
    }

    /**
     * 获取蓝牙是否打开
     *
     * @return 蓝牙是否打开
     */
    public boolean isBLEEnable() {
        // True only after a PoweredOn report has been handled; it is false before init and while
        // the state is Unknown.
        return bleState == ICConstant.ICBleState.ICBleStatePoweredOn;
    }

    /**
     * 获取日志文件目录
     *
     * @return String 日志文件目录
     */
    public String getLogPath() {
        return ICLoggerHandler.getLogPath();
    }

    /** 获取代理
     */
    public ICDeviceManagerDelegate getDelegate() {
        return delegate;
    }

    /** 设置代理
     * @param delegate 代理
     */
    public void setDelegate(ICDeviceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /** 获取设置管理器，主要是配置设备
     * @return ICDeviceManagerSettingManager
     */
    public ICDeviceManagerSettingManager getSettingManager() {
        // Returns the ICSettingManagerImpl singleton that __Init__ also activates.
        return ICSettingManagerImpl.shared();
    }

    /** 获取算法管理器
     * @return ICBodyFatAlgorithmsManager
     */
    public ICBodyFatAlgorithmsManager getBodyFatAlgorithmsManager() {
        return ICBodyFatAlgorithmsImpl.shared();
    }


    /** 更新用户信息
     * @param userInfo 用户信息
     */
    public void updateUserInfo(final ICUserInfo userInfo) {


        // Like the other requests, the work is queued; the new user info takes effect only when
        // the task runs on the work thread.
        synchronized (___lock) {
            ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    // Logging only happens once initialisation has stored a context, which the
                    // logger also depends on.
                    if (ICConfigManager.shared().getContext() != null)
                        ICLoggerHandler.logInfo(MOUDLE_NAME, "update user info : " + userInfo);

                    // Stores the result of clone() rather than the caller's reference. The global
                    // event below then carries that stored object.
                    ICDeviceManager.this.userInfo = userInfo.clone();

                    postGlobalEvent(ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo, ICDeviceManager.this.userInfo);
                }
            });

        }

    }

    /** 开始扫描设备
     * @param delegate 扫描回调
     */
    public void scanDevice(final ICScanDeviceDelegate delegate) {


        synchronized (___lock) {
            ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    ICLoggerHandler.logInfo(MOUDLE_NAME, "start scan...");

                    // Each request uses an empty service list.
                    ICBlePScanModel model = new ICBlePScanModel();

                    model.addServices(new ArrayList<String>());

                    // If a scan is already active, a stop is posted before the new start, with the
                    // same model. For example, scanDevice(a) then scanDevice(b) posts StartScan,
                    // then StopScan and StartScan, and later results go to b.
                    if (scanDelegate != null) {
                        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopScan, model);
                    }

                    scanDelegate = delegate;
                    postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStartScan, model);
                }
            });
        }

    }

    /**
     * 停止扫描
     */
    public void stopScan() {

        synchronized (___lock) {
            ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    // Calling this when no scan is active only logs, and no StopScan event is
                    // posted.
                    if (scanDelegate != null) {
                        ICLoggerHandler.logInfo(MOUDLE_NAME, "stop scan");
                        scanDelegate = null;
                        ICBlePScanModel model = new ICBlePScanModel();
                        model.addServices(new ArrayList<String>());
                        postBleEvent(ICBlePublishEvent.ICBlePublishEventType.ICBlePublishEventTypeStopScan, model);
                    } else {
                        ICLoggerHandler.logInfo(MOUDLE_NAME, "no start scan, so don't stop scan");
                    }
                }
            });
        }

    }

    /** 添加设备
     * @param device 设备
     * @param callBack 添加的结果
     */
    public void addDevice(final ICDevice device, final ICConstant.ICAddDeviceCallBack callBack) {

        // Validation runs on the caller's thread, but failures are reported on the main thread. A
        // valid device is wrapped in a one-element list for addDevices.
        synchronized (___lock) {
            if (device == null || device.getMacAddr() == null) {
                ICLoggerHandler.logWarn(MOUDLE_NAME, "add device failed, no mac");
                runInMainThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        if (callBack != null)
                            callBack.onCallBack(device, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError);
                    }
                });
                return;
            }

            ArrayList<ICDevice> list = new ArrayList<>();
            list.add(device);
            // Calling addDevices while holding ___lock is allowed because Java monitors are
            // re-entrant.
            addDevices(list, callBack);
        }

    }


    /** 添加设备
     * @param devices 设备
     * @param callBack 添加的结果
     */
    public void addDevices(final List<ICDevice> devices, final ICConstant.ICAddDeviceCallBack callBack) {

        synchronized (___lock) {
            // A null or empty list produces one parameter-error callback with a null device.
            if (devices == null || devices.size() == 0) {
                ICLoggerHandler.logWarn(MOUDLE_NAME, "add device failed, no device");
                runInMainThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        if (callBack != null)
                            callBack.onCallBack(null, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError);
                    }
                });
                return;
            }
            final ArrayList<ICDevice> temp = new ArrayList<>();

            for (ICDevice d : devices) {
                // Each invalid entry gets its own parameter-error callback with a null device,
                // while the valid ones go on. For example, [A, null, B] gives one error callback,
                // and A and B are posted.
                if (d == null || d.getMacAddr() == null) {
                    ICLoggerHandler.logWarn(MOUDLE_NAME, "add device failed, no mac");
                    runInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            if (callBack != null)
                                callBack.onCallBack(null, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndDeviceParamError);
                        }
                    });
                } else {
                    temp.add(d);
                }
            }

            // If every entry was invalid, the error callbacks are the only result.
            if (temp.size() == 0)
                return;

            ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    // The init state is checked on the work thread at run time, so a request made
                    // just before init completes still fails if it runs first. Each device then
                    // gets its own SDK-not-initialised callback.
                    if (isInitFinish == false) {
                        // 没初始化成功
                        ICLoggerHandler.logWarn(MOUDLE_NAME, "add device failed, sdk not init");
                        for (final ICDevice d: temp) {
                            if (callBack != null) {
                                runInMainThread(new ICThreadManager.ICThreadTask() {
                                    @Override
                                    public void onRun() {
                                        callBack.onCallBack(d, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndSDKNotInit);
                                    }
                                });
                            }
                        }
                        return;
                    }

                    ICLoggerHandler.logInfo(MOUDLE_NAME, "add devices: %s", temp);

                    // The devices and callback travel together in the model. The worker answers
                    // with DeviceOperate upload events, which onHandleWorkerEvent routes back to
                    // model.addCallback.
                    ICWPManagerDevicesModel model = new ICWPManagerDevicesModel();

                    model.devices = temp;
                    model.addCallback = callBack;

                    postWorkerEvent(ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeAddDevices, null, model);

                }
            });
        }
    }

    /**
     * 移除设备
     *
     * @param device 设备
     * @param callBack 删除结果
     */
    public void removeDevice(final ICDevice device, final ICConstant.ICRemoveDeviceCallBack callBack) {
        synchronized (___lock) {
            // Mirrors addDevice: a null device or missing MAC gets a parameter-error callback on
            // the main thread, and a valid device is passed on as a one-element list.
            if (device == null || device.getMacAddr() == null) {
                ICLoggerHandler.logWarn(MOUDLE_NAME, "remove device failed, no mac");
                runInMainThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        if (callBack != null)
                            callBack.onCallBack(device, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError);
                    }
                });
                return;
            }

            ArrayList<ICDevice> list = new ArrayList<>();

            list.add(device);
            removeDevices(list, callBack);
        }
    }

    /**
     * 移除设备
     *
     * @param devices 设备
     * @param callback 删除结果
     */
    public void removeDevices(final List<ICDevice> devices, final ICConstant.ICRemoveDeviceCallBack callback) {

        synchronized (___lock) {
            // A null or empty list produces one parameter-error callback with a null device.
            if (devices == null || devices.size() == 0) {
                ICLoggerHandler.logWarn(MOUDLE_NAME, "add device failed, no devices");
                runInMainThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        if (callback != null) {
                            callback.onCallBack(null, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError);
                        }
                    }
                });
                return;
            }

            final ArrayList<ICDevice> temp = new ArrayList<>();
            for (ICDevice d : devices) {
                // Invalid entries are reported one by one with a null device, and the valid ones
                // are kept in temp.
                if (d == null || d.getMacAddr() == null) {
                    ICLoggerHandler.logWarn(MOUDLE_NAME, "remove device failed, no mac");
                    runInMainThread(new ICThreadManager.ICThreadTask() {
                        @Override
                        public void onRun() {
                            if (callback != null)
                                callback.onCallBack(null, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndDeviceParamError);
                        }
                    });
                } else {
                    temp.add(d);
                }
            }

            if (temp.size() == 0)
                return;

            ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                @Override
                public void onRun() {
                    // As in addDevices, each valid device gets the SDK-not-initialised code when
                    // the BLE layer has not yet reported a state.
                    if (isInitFinish == false) {
                        // 没初始化成功
                        ICLoggerHandler.logWarn(MOUDLE_NAME, "remove device failed, sdk not init");
                        for (final ICDevice d : temp) {
                            if (callback != null)
                                runInMainThread(new ICThreadManager.ICThreadTask() {
                                    @Override
                                    public void onRun() {
                                        callback.onCallBack(d, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeFailedAndSDKNotInit);
                                    }
                                });
                        }
                        return;
                    }

                    ICLoggerHandler.logInfo(MOUDLE_NAME, "remove devices: %s", devices);

                    ICWPManagerDevicesModel model = new ICWPManagerDevicesModel();


                    model.devices = temp;
                    model.removeCallback = callback;

                    // The result comes back as a DeviceOperate upload event and reaches the caller
                    // through model.removeCallback.
                    postWorkerEvent(ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeDeleteDevices, null, model);
                }
            });
        }
    }



    // ================================== 版本号部分
    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public String version() {
        // Returns a fixed string literal and asks no other layer for it.
        return "1.0.4_build_10_d9c943a";
    }
}
