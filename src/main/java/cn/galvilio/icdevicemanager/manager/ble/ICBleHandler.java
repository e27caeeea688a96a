/*
 * Connects Android's Bluetooth LE stack to the notification center. ICBlePublishEvent requests
 * (scan, search, connect, discovery, read, write, notify, RSSI) come in through
 * onNotificationCallBack and are dispatched by onHandleEvent. Results and errors go back out as
 * ICBleUploadEvent posts on ICNotificationCenter. Scanning is reference counted across callers and
 * merges their service filters. Each accepted scan result is classified by onDiscoverPeripheral,
 * stored in _periperals under a generated identifier and persisted through ICCacheManager. Request
 * methods arm one timeout timer per identifier, and the GATT callbacks, most of which move to the
 * work thread, map the device back to that identifier by MAC and cancel it.
 */
package cn.galvilio.icdevicemanager.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCacheManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICConfigManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICScanRecord;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.err.ICErrorCode;
import cn.galvilio.icdevicemanager.manager.err.ICErrorManager;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSearchModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSetNotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUConnectModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUReadRSSIModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanServiceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUSetNotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUWriteDataResultModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙接口类
 */
public class ICBleHandler implements ICNotificationCenter.ICNotificationCallBack {

    /**
     * handler单例
     */
    private static ICBleHandler ___gBleHandler;
    /**
     * Monitor for shared(). The null check and the creation of ___gBleHandler happen under it, so
     * initHandler runs at most once even when several threads ask for the handler at the same
     * time.
     */
    private static final Integer ___lock = 1;

    /**
     * Builds the singleton lazily and runs initHandler on it; later calls return the same
     * instance. The public constructor does no setup of its own, so an instance made with new has
     * no adapter, collections or subscriptions.
     */
    public static ICBleHandler shared() {
        synchronized (___lock) {
            if(___gBleHandler == null) {
                ___gBleHandler = new ICBleHandler();
                ___gBleHandler.initHandler();
            }
        }
        return ___gBleHandler;
    }

    // 模块名字
    private final String MOUDLE_NAME = "BleHanlder";
    // 默认超时时间
    private static final Integer BLE_DEFAULT_TIMEOUT_TIME = 15000;
    // 蓝牙状态广播接收器
    private BluetoothStateBroadcastReceiver _bleStateReceiver;
    // 扫描状态
    private boolean _isScanning;
    // 扫描引用计数, 用于防止多个地方调用stopscan会提前停止
    private Integer _scanRefCount;

    /**
     * Number of active scan requests made with no service list. While it is above zero,
     * getScanServiceUUIDs returns null and the scanner runs without filters, so one unfiltered
     * caller widens scanning for every caller.
     */
    private Integer _scanAllRefCount;
    // android 蓝牙库
    private BluetoothAdapter _bleAdapter;

    /**
     * Decoder for manufacturer data that begins 0xbc 0x05. It is created once in initHandler and
     * fed each such advertisement in onDiscoverPeripheral.
     */
    private ICBleProtocol _bm15Protocol;
    // android 蓝牙扫描器
    private BluetoothLeScanner _bleScanner;
    // 扫描回调接口
    private BluetoothAdapter.LeScanCallback _scanCallback;

    /**
     * The ScanCallback passed to the scanner by startScan and stopScan. Android matches a stop to
     * a running scan by callback instance, so a scan can only be stopped with the object it was
     * started with.
     */
    private ScanCallback _scanCallback2;
    // gatt 连接回调接口
    private BluetoothGattCallback _gattCallback;

    /**
     * System BluetoothManager. It is null when the device offers no Bluetooth service, in which
     * case initHandler returns early and _bleAdapter stays unset.
     */
    private BluetoothManager _bleManager;
    // 扫描的所有的service
    private ArrayList<List<String>> _scanServices;
    // 查找设备的mac地址
    private ArrayList<String> _searchMacList;
    // 查找到的设备
    private HashMap<String, ICPeripheral> _periperals;
    // 蓝牙状态
    private ICConstant.ICBleState _bleState;

    /**
     * Pending timeout timers keyed by peripheral identifier. There is at most one per identifier:
     * arming a new one cancels the previous one, so overlapping requests on one peripheral share a
     * single timeout slot.
     */
    private HashMap<String, ICTimer> _timeOutList;

    /**
     * Cache key for the persisted peripheral list, written by refreshBLECache and read back by
     * readBLECache.
     */
    private String CACHE_NAME = "ICBLE";
    private String ICBLE_VER_CACHE_NAME = "ICBLE_VER";
    /**
     * Format number stored under ICBLE_VER_CACHE_NAME. readBLECache ignores the stored list when
     * the saved number differs from this value, so changing it drops every cached peripheral on
     * the next start.
     */
    private Integer BLE_HANDLER_VER = 3;
    /**
     * ble 总入口
     */
    public ICBleHandler() {}

    /**
     * 初始化
     */
    private void initHandler() {
        // Subscriptions and the state receiver are set up before the support check, so even
        // without Bluetooth the handler receives events. onHandleEvent then drops them because the
        // state is not powered on.
        initEvent();
        _isScanning = false;
        _scanRefCount = 0;
        _scanAllRefCount = 0;
        _scanAllRefCount = 0;
        // Fresh collections: pending search MACs, one service list per filtered scan caller,
        // discovered peripherals by identifier, and timeout timers by identifier.
        _searchMacList = new ArrayList<String>();
        _scanServices = new ArrayList<List<String>>();
        _periperals = new HashMap<String, ICPeripheral>();
        _timeOutList = new HashMap<String, ICTimer>();
        _bm15Protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15);

        // getSystemService returns null on hardware without a Bluetooth service.
        _bleManager = (BluetoothManager) ICConfigManager.shared().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (_bleManager == null) {
            ICLoggerHandler.logWarn(MOUDLE_NAME, "ble not support");
            _bleState = ICConstant.ICBleState.ICBleStateUnsupported;
            // Posts Unsupported and returns before any adapter use, so the scanner, the callbacks
            // and the cached peripherals are never set up.
            postBleState(_bleState);
            return;
        }
        _bleAdapter = _bleManager.getAdapter();
        // The scanner and both callbacks must exist before the state is read and before any
        // request can start a scan or a connection.
        this.refreshBluetooth();
        // The initial state is read from the adapter directly; later changes arrive through
        // BluetoothStateBroadcastReceiver.
        _bleState = getBleState(_bleAdapter.getState());
        postBleState(_bleState);
        ICLoggerHandler.logInfo(MOUDLE_NAME, "BleHandler Init");
        // Persisted peripherals are loaded last. searchDevice can then answer known MACs from the
        // cache without scanning, and their identifiers match those issued before the restart.
        readBLECache();
    }

    /**
     * 重置状态
     */
    public void reInit() {
        // Drops all scan bookkeeping and stops every pending timeout without posting timeout
        // errors. _periperals and the gatt objects held in it are kept. onUpdateBleState calls
        // this whenever the adapter state really changes.
        ICLoggerHandler.logInfo(MOUDLE_NAME,"re-init");
        _scanRefCount = 0;
        _scanAllRefCount = 0;
        _isScanning = false;
        _searchMacList = new ArrayList<String>();
        _scanServices = new ArrayList<List<String>>();
        // Timers are stopped before the map is cleared, so none of their callbacks can fire
        // afterwards.
        Iterator<ICTimer> it = _timeOutList.values().iterator();
        while (it.hasNext()) {
            it.next().stop();
        }
        _timeOutList.clear();
    }

    /**
     * 刷新蓝牙
     */
    private void refreshBluetooth() {

        // Rebuilds the scanner and both callback objects from the current adapter.
        // getBluetoothLeScanner returns null while the adapter is off, so a working scanner only
        // exists after this runs with the adapter on.
        ICLoggerHandler.logInfo(MOUDLE_NAME, "refresh bluetooth");
        _bleScanner = _bleAdapter.getBluetoothLeScanner();
        _scanCallback2 = new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Batch results are not handled. The settings built in startScan set no report
                // delay, so results arrive one by one through onScanResult.
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Scan failures are only logged. No event is posted, and _isScanning and the
                // reference counts are left unchanged.
                ICLoggerHandler.logDebug(MOUDLE_NAME, "scan device failed " + errorCode);
                super.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The name and service UUIDs come from the parsed ScanRecord. The raw record bytes
                // are passed on and parsed again by onDiscoverPeripheral through ICScanRecord. An
                // advertisement without service UUIDs yields null here, not an empty list.
                BluetoothDevice btDevice = result.getDevice();
                String manufacturerName = result.getScanRecord().getDeviceName();
                List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
                List<String> uuid_2 = convertUUIDList2StringList(uuids);
                byte[] data = result.getScanRecord().getBytes();
                onDiscoverPeripheral(btDevice, manufacturerName, uuid_2, result.getRssi(), data);
            }
        };

        _gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                // Handling moves off the Bluetooth callback thread onto ICThreadManager's work
                // thread, where the peripheral and timer maps are also read and changed by
                // onDiscoverPeripheral.
                ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        ICPeripheral peripheral = getICPeripheral(identifier);
                        // State recorded before this change; it decides below whether the gatt
                        // still needs closing.
                        ICConstant.ICDeviceConnectState state = peripheral.connectState;
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            ICLoggerHandler.logInfo(peripheral.macAddr, "connected, gatt=%d, lastState=%s", status, state);
                        }else if(newState == BluetoothProfile.STATE_CONNECTING){
                            ICLoggerHandler.logInfo(peripheral.macAddr, "connecting, gatt=%d, lastState=%s", status, state);
                            // Connecting and disconnecting are only logged. They leave the pending
                            // timeout armed and post nothing.
                            return;
                        }else if(newState == BluetoothProfile.STATE_DISCONNECTING){
                            ICLoggerHandler.logInfo(peripheral.macAddr, "disconnecting, gatt=%d, lastState=%s", status, state);
                            return;
                        }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                            ICLoggerHandler.logInfo(peripheral.macAddr, "disconnected, gatt=%d, lastState=%s", status, state);
                        }
                        // A connected or disconnected outcome, successful or not, ends the pending
                        // connect or disconnect timeout for this identifier.
                        delTimeOutCheckList(identifier);

                        if(status == BluetoothGatt.GATT_SUCCESS){
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                peripheral.connectState = ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected;
                                // The gatt delivered to the callback is stored, so later
                                // discovery, reads and writes go through it.
                                peripheral.gatt = gatt;
                            }else{
                                // Closes only when the peripheral was not already recorded as
                                // Disconnected, so a repeated disconnected callback does not close
                                // the same gatt twice. Example: last state Connected and a clean
                                // disconnect lead to disconnect, close and state Disconnected.
                                if (state != ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected) {
                                    gatt.disconnect();
                                    gatt.close();
                                    ICLoggerHandler.logInfo(peripheral.macAddr, "close gatt");
                                }
                                peripheral.gatt = null;
                                peripheral.connectState = ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                            }
                        }else{
                            // Any non-success status ends the link whatever newState says: the
                            // gatt is disconnected and closed, and the event reports Disconnected
                            // even when newState was STATE_CONNECTED.
                            gatt.disconnect();
                            gatt.close();
                            ICLoggerHandler.logInfo(peripheral.macAddr, "close gatt");
                            peripheral.connectState = ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                        }
                        // One event type serves both directions; it carries the peripheral's
                        // resulting state rather than the raw newState.
                        ICBleUConnectModel model = new ICBleUConnectModel();
                        model.state = peripheral.connectState;
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged, identifier, model, null));
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        // Any discovery result cancels the discoverServices timeout before
                        // reporting. On success the service UUID strings are posted in the order
                        // gatt.getServices returns them; on failure a system error carries the
                        // GATT status.
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        delTimeOutCheckList(identifier);

                        ICPeripheral peripheral = getICPeripheral(identifier);
                        ICBleUploadEvent event;
                        if(status == BluetoothGatt.GATT_SUCCESS){
                            List<BluetoothGattService> services = gatt.getServices();
                            ArrayList<String> datas = new ArrayList<String>();
                            for (BluetoothGattService s:services){
                                datas.add(uuid2string(s.getUuid()));
                            }
                            ICLoggerHandler.logInfo(peripheral.macAddr, "upload discover services, %s", ICCommon.convertArrayToString(datas));
                            ICBleUScanServiceModel dataModel = new ICBleUScanServiceModel();
                            dataModel.services = datas;
                            event = ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverService, identifier, dataModel, null);
                        }else{
                            ICLoggerHandler.logWarn(peripheral.macAddr, "upload discover services err=%d", status);
                            Exception error = ICErrorManager.createSystemError(status, "GATT Exception:" + status);
                            event = ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverService, identifier, null, error);
                        }
                        ICNotificationCenter.post(event);
                    }
                });
            }

            @Override
            public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
                ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        byte[] data_ = characteristic.getValue();
                        // The bytes are copied so the event keeps its own snapshot. The
                        // characteristic's value array is shared with later reads, notifications
                        // and the setValue call in writeValue.
                        byte[] datas = Arrays.copyOf(data_, data_.length);
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        ICPeripheral peripheral = getICPeripheral(identifier);
                        String service = uuid2string(characteristic.getService().getUuid());
                        String cha = uuid2string(characteristic.getUuid());
                        Exception error = null;
                        ICBleUReadDataModel model = new ICBleUReadDataModel();
                        ICBleCharacteristicModel characteristicModel = new ICBleCharacteristicModel();
                        characteristicModel.characteristic = cha;
                        characteristicModel.property = getCharacteristicProperty(characteristic.getProperties());

                        model.characteristic = characteristicModel;
                        model.service = service;
                        // On failure the model still names the service and characteristic, but its
                        // data stays unset and the error carries the GATT status.
                        if(status == BluetoothGatt.GATT_SUCCESS){
                            model.data = datas;
                            ICLoggerHandler.logInfo(peripheral.macAddr, "upload data: %s", ICCommon.byte2hex(datas));
                        }else{
                            ICLoggerHandler.logWarn(peripheral.macAddr, "upload data error: %d", status);
                            error = ICErrorManager.createSystemError(status, "GATT Exception:"+status);
                        }
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, model, error));
                    }
                });
            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        // Notifications and indications are posted with the same ReadData event
                        // type as explicit reads, never with an error.
                        byte[] data_ = characteristic.getValue();
                        byte[] datas = Arrays.copyOf(data_, data_.length);
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        String service = uuid2string(characteristic.getService().getUuid());
                        String cha = uuid2string(characteristic.getUuid());
                        ICBleUReadDataModel model = new ICBleUReadDataModel();
                        ICBleCharacteristicModel characteristicModel = new ICBleCharacteristicModel();
                        characteristicModel.characteristic = cha;
                        characteristicModel.property = getCharacteristicProperty(characteristic.getProperties());

                        model.characteristic = characteristicModel;
                        model.service = service;
                        model.data = datas;
                        ICPeripheral peripheral1 = getICPeripheral(identifier);
                        ICLoggerHandler.logInfo(peripheral1.macAddr, "upload data2: %s", ICCommon.byte2hex(datas));
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, model, null));
                    }
                });

            }

            @Override
            public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
                ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        // Delivers the result of readRSSI. On failure the model is still posted,
                        // with rssi unset, next to the error.
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        ICPeripheral peripheral = getICPeripheral(identifier);
                        Exception error = null;
                        ICBleUReadRSSIModel model = new ICBleUReadRSSIModel();
                        if(status == BluetoothGatt.GATT_SUCCESS){
                            model.rssi = rssi;
                            ICLoggerHandler.logInfo(peripheral.macAddr, "upload rssi: %d", rssi);
                        }else{
                            ICLoggerHandler.logWarn(peripheral.macAddr, "upload rssi error: %d", status);
                            error = ICErrorManager.createSystemError(status, "GATT Exception:"+status);
                        }
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadRSSI, identifier, model, error));
                    }
                });

            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
                // Unlike the other GATT callbacks this one runs directly on the callback thread,
                // not on the work thread. It cancels no timer because writeValue arms none.
                String service = uuid2string(characteristic.getService().getUuid());
                ICBleUWriteDataResultModel model = new ICBleUWriteDataResultModel();
                ICBleCharacteristicModel characteristicModel = new ICBleCharacteristicModel();
                characteristicModel.characteristic = uuid2string(characteristic.getUuid());
                characteristicModel.property = getCharacteristicProperty(characteristic.getProperties());

                model.characteristic = characteristicModel;
                model.service = service;
                String identifier = getPeripheralIdentifier(gatt.getDevice());
                ICPeripheral peripheral = getICPeripheral(identifier);
                Exception error = null;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    ICLoggerHandler.logWarn(peripheral.macAddr, "write data error:%d", status);
                    // Reflection failures are printed and otherwise ignored; the error event below
                    // is posted either way.
                    try {
                        // 刷新gatt缓存(隐藏接口)
                        java.lang.reflect.Method localMethod = gatt.getClass().getMethod( "refresh", new Class[0]);
                        localMethod.invoke(gatt , new Object[0]);
                    }catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    error = ICErrorManager.createSystemError(status, "GATT Exception:" + status);
                }else {
                    ICLoggerHandler.logInfo(peripheral.macAddr, "write data success");
                }

                String identity = getPeripheralIdentifier(gatt.getDevice());
                ICNotificationCenter.post(ICBleUploadEvent.create(
                        ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData,
                        identity,
                        model,
                        error
                ));
            }
        };
    }

    /**
     * 扫描回调
     * @param device 扫描到设备
     * @param local_Name
     * @param services
     */
    final void onDiscoverPeripheral(final BluetoothDevice device, final String local_Name, final List<String> services, final Integer rssi, final byte[] manfactureData_) {
        // Runs on the work thread. It rejects devices that match neither the configured services
        // nor the manufacturer-data protocol, works out the device type and communication type,
        // and registers the device. It then answers any pending search and posts a ScanDevice
        // event. Rejected devices return without any event; only unknown types are logged.
        ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
            @Override
            public void onRun() {
                String name = local_Name;
                // Name fallback order: the advertised name, then the device name, then the literal
                // "galvilio" when both are null or empty.
                if (name == null) {
                    name = device.getName();
                }
                if(name == null || name.length() == 0){
                    name = "galvilio";
                }
                // Set when a configured service UUID is advertised or when the manufacturer data
                // decodes as a _bm15Protocol packet. Anything else returns at the check below.
                boolean is_am_device = false;
                String mac =  device.getAddress();
                // Uppercased MAC, used as the model's macAddr and for matching pending searches.
                String manfactureData = mac.toUpperCase();

                ICScanRecord scanRecordModel = ICScanRecord.parse(manfactureData_);

                boolean isBM15Prod = false;
                boolean is_temperature = true;
                // With service UUIDs, the device is accepted if any advertised UUID equals,
                // ignoring case, any service listed by ICConfigManager. The two breaks stop at the
                // first match.
                if (services != null && services.size() > 0) {
                    List<String> cServices = ICConfigManager.shared().getServices();
                    for (String s:cServices){
                        for (String ts:services) {
                            if (s.equalsIgnoreCase(ts)) {
                                is_am_device = true;
                                break;
                            }
                        }
                        if (is_am_device) {
                            break;
                        }
                    }
                }
                else {
                    // This branch is only used when no service UUIDs were advertised. The data
                    // must be longer than five bytes and begin 0xbc, 0x05, and the protocol must
                    // report a complete packet that decodes to at least one record.
                    if (scanRecordModel.manfactureData != null && scanRecordModel.manfactureData.length > 5
                            && scanRecordModel.manfactureData[0] == (byte)0xbc && scanRecordModel.manfactureData[1] == 0x05) {
                        ICBleProtocolPacketData ret = _bm15Protocol.addData(scanRecordModel.manfactureData);
                        if ( ret.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
                            List<Map<String, Object>> list = _bm15Protocol.decodeData(ret.data, 0);
                            if (list != null && list.size() > 0) {
                                // A nonzero temp in the first decoded record marks the scale as
                                // temperature capable; zero selects the plain fat scale type.
                                int temp = (int) list.get(0).get("temp");
                                if (temp != 0) {
                                    is_temperature = true;
                                } else {
                                    is_temperature = false;
                                }
                                is_am_device = true;
                                isBM15Prod = true;
                            }
                        }
                    }
                }
                if (is_am_device == false) {
                    return;
                }

                ICBleUScanDeviceModel deviceModel = new ICBleUScanDeviceModel();
                deviceModel.broadcastName = name;
                deviceModel.rssi = rssi;
                deviceModel.services = services;
                deviceModel.manfactureData = scanRecordModel.manfactureData;
                // Devices found through the protocol path are broadcast only and get subType 1.
                // Every other device gets subType 0 and is classified from its manufacturer data
                // below.
                if (isBM15Prod) {
                    deviceModel.subType = 1;
                    deviceModel.communication_type = ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast;
                    if (is_temperature) {
                        deviceModel.type = ICDeviceType.ICDeviceTypeFatScaleWithTemperature;
                    } else {
                        deviceModel.type = ICDeviceType.ICDeviceTypeFatScale;
                    }
                }else {
                    ICStreamBuffer buffer = ICStreamBuffer.createWithData(deviceModel.manfactureData);
                    Integer mac_magic = buffer.ReadByte();
                    // Service-matched devices must also carry manufacturer data whose first byte
                    // is 0xAC; without it they are dropped even though a service matched.
                    if (mac_magic != 0xAC) {
                        return;
                    }
                    // The second byte packs the classification: bit 7 is the protocol bit, bits 4
                    // to 6 the device type and bits 0 to 3 the device id. Example 0xA1: bit 7 is
                    // 1, (0xA1 & 0x70) >> 4 = 2 and the id is 1, giving a broadcast fat scale with
                    // temperature.
                    Integer state = buffer.ReadByte() & 0xFF;
                    Integer protocol_bit = ICCommon.GetBit(state, 7);
                    Integer dev_type = (state & 0x70) >> 4;
                    Integer dev_id = state & 0x0f;
                    // Device type 0 uses a fixed table on the whole byte. 0x00 and 0x01 are
                    // broadcast fat scales, 0x01 with temperature, and 0x02 and 0x03 the connect
                    // versions. 0x04 is a kitchen scale and 0x0A a ruler. Any other value is a
                    // connect device of unknown type and is dropped below.
                    if (dev_type == 0) {
                        if (state == 0x0a) {
                            // For 0x0A the three bytes after the state byte are passed over.
                            buffer.Skip(3);
                        }
                        if (state == 0x00 || state == 0x01) {
                            deviceModel.communication_type = ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast;
                        } else if (state == 0x02 || state == 0x03) {
                            deviceModel.communication_type = ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect;
                        } else {
                            deviceModel.communication_type = ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect;
                        }

                        if (state == 0x00 || state == 0x02) {
                            deviceModel.type = ICDeviceType.ICDeviceTypeFatScale;
                        } else if (state == 0x01 || state == 0x03) {
                            deviceModel.type = ICDeviceType.ICDeviceTypeFatScaleWithTemperature;
                        } else if (state == 0x0A) {
                            deviceModel.type = ICDeviceType.ICDeviceTypeRuler;
                        } else if (state == 0x04) {
                            deviceModel.type = ICDeviceType.ICDeviceTypeKitchenScale;
                        }
                        else {
                            deviceModel.type = ICDeviceType.ICDeviceTypeUnKnown;
                        }
                    } else {
                        // Nonzero device types take the communication type from bit 7 alone: 0
                        // means connect and 1 means broadcast.
                        if (protocol_bit == 0) {
                            deviceModel.communication_type = ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect;
                        } else {
                            deviceModel.communication_type = ICDeviceCommunicationType.ICDeviceCommunicationTypeBroadcast;
                        }
                        // The low nibble is kept as deviceSubType. Only type 2 reads it here,
                        // where id 1 selects the temperature variant.
                        deviceModel.deviceSubType = dev_id;
                        switch (dev_type) {
                            case 0x01:
                                deviceModel.type = ICDeviceType.ICDeviceTypeWeightScale;
                                break;
                            case 0x02:
                                deviceModel.type = ICDeviceType.ICDeviceTypeFatScale;
                                if (dev_id == 0x01) {
                                    deviceModel.type = ICDeviceType.ICDeviceTypeFatScaleWithTemperature;
                                }
                                break;
                            case 0x03:
                                deviceModel.type = ICDeviceType.ICDeviceTypeBalance;
                                break;
                            case 0x04:
                                deviceModel.type = ICDeviceType.ICDeviceTypeKitchenScale;
                                break;
                            case 0x05:
                                deviceModel.type = ICDeviceType.ICDeviceTypeRuler;
                                break;
                            default:
                                deviceModel.type = ICDeviceType.ICDeviceTypeUnKnown;
                                break;
                        }
                    }
                    deviceModel.subType = 0;
                }
                // Unclassified devices never reach _periperals or any subscriber.
                if (deviceModel.type == null || deviceModel.type == ICDeviceType.ICDeviceTypeUnKnown) {
                    ICLoggerHandler.logWarn(MOUDLE_NAME, "scan result[unknown], name=%s, manfacture=%s, services=%s", name, ICCommon.byte2hex(manfactureData_), ICCommon.convertArrayToString(services));
                    return;
                }
                deviceModel.macAddr = manfactureData;
                ICLoggerHandler.logInfo(
                        MOUDLE_NAME, "scan result, name=%s,mac=%s,type=%s,com_type=%s,rssi=%d, manfacture=%s, services=%s, bm15=%d",
                        name,
                        mac,
                        deviceModel.type,
                        deviceModel.communication_type,
                        deviceModel.rssi,
                        ICCommon.byte2hex(manfactureData_),
                        ICCommon.convertArrayToString(services),
                        deviceModel.subType);

                // addPeripheral returns the existing identifier when the MAC is already known, so
                // one device keeps the same identifier across scans and, through the cache, across
                // restarts.
                String identifier = addPeripheral(device, services, mac, name, deviceModel.type, deviceModel.communication_type, deviceModel.subType, deviceModel.deviceSubType);
                deviceModel.identifier = identifier;
                // A pending search for this MAC is answered at most once. The entry is removed,
                // one scan reference is released through stopScan, and a Search event is posted
                // before the ScanDevice event. The break right after remove keeps the for-each
                // iterator from throwing ConcurrentModificationException.
                for (String mac_:_searchMacList){
                    if(ICCommon.isEqualMac(manfactureData, mac_)) {
                        _searchMacList.remove(mac_);
                        ICLoggerHandler.logInfo(MOUDLE_NAME, "already search device:%s", mac);
                        stopScan(ICConfigManager.shared().getServices());
                        // 搜索回调也是扫描的回调
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSearch, deviceModel.identifier, deviceModel, null));
                        break;
                    }
                }

                // Posted for every accepted device, including one that has just satisfied a
                // search.
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeScanDevice, identifier, deviceModel, null));
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        // Both event classes are routed to onNotificationCallBack. The receiver forwards adapter
        // state broadcasts to onUpdateBleState.
        ICNotificationCenter.subscribe(ICBlePublishEvent.class, this);
        ICNotificationCenter.subscribe(ICGPublishEvent.class, this);

        _bleStateReceiver = new BluetoothStateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ICConfigManager.shared().getContext().registerReceiver(_bleStateReceiver, filter);
    }

    @Override
    public void onNotificationCallBack(ICBaseEvent event) {
        // Routes by event class; events of any other class are ignored.
        if (event instanceof ICBlePublishEvent) {
            onHandleEvent((ICBlePublishEvent) event);
        }else if (event instanceof ICGPublishEvent) {
            onHandleGlobalEvent((ICGPublishEvent)event);
        }
    }

    /**
     * 处理生命周期事件
     * @param event
     */
    private void onHandleGlobalEvent (ICGPublishEvent event) {
        // Only the memory warning is handled, and onReceiveMemoryWarning has an empty body.
        if (event.type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeMemoryWaring) {
            onReceiveMemoryWarning();
        }
    }

    /**
     * 处理蓝牙事件
     * @param event
     */
    private void onHandleEvent (ICBlePublishEvent event) {
        // While the adapter is not powered on, every request is dropped without an error event, so
        // a caller waiting on a result receives nothing.
        if (_bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
            return;
        }
        ICBlePBaseModel model = event.model;
        String identifier = event.identifier;
        switch (event.type) {
            case ICBlePublishEventTypeStartScan:
                // A null model means scan for everything. It becomes an empty list, which
                // startScan and stopScan count as an unfiltered request.
                ICBlePScanModel m2 = (ICBlePScanModel)model;
                if(m2 == null) {
                    startScan(new ArrayList<String>());
                }else{
                    startScan(m2.services());
                }
                break;
            case ICBlePublishEventTypeStopScan:
                m2 = (ICBlePScanModel)model;
                if(m2 == null) {
                    stopScan(new ArrayList<String>());
                }else {
                    stopScan(m2.services());
                }
                break;
            case ICBlePublishEventTypeSearch:
                ICBlePSearchModel m = (ICBlePSearchModel) model;
                String mac = m.macAddr;
                // The MAC is normalised with prettyMacAddr before it is stored or compared, so
                // search and stop-search use the same form.
                mac = ICCommon.prettyMacAddr(mac);
                searchDevice(mac);
                break;
            case ICBlePublishEventTypeStopSearch:
                m = (ICBlePSearchModel) model;
                mac = m.macAddr;
                mac = ICCommon.prettyMacAddr(mac);
                stopSerachDevice(mac);
                break;
            case ICBlePublishEventTypeConnect:
                // Identifier-based requests take the identifier issued by addPeripheral. The
                // methods below post an identifier-not-found error when the identifier is unknown.
                connectPeripheral(identifier);
                break;
            case ICBlePublishEventTypeDisconnect:
                disConnectPeripheral(identifier);
                break;
            case ICBlePublishEventTypeDiscoverService:
                ICBlePScanModel m3 = (ICBlePScanModel)model;
                if (m3 == null) {
                    discoverServices(identifier);
                }else{
                    discoverServices(identifier);

                }
                break;
            case ICBlePublishEventTypeDiscoverCharacteristic:
                ICBlePScanModel m4 = (ICBlePScanModel)model;
                // Only one service is looked up: the first key, in map iteration order, whose list
                // is non-null. When every list is null the key left is the last one iterated, and
                // an empty map leaves it null.
                Map<String, List<String>> map = m4.characteristics();
                Iterator<String> keys = map.keySet().iterator();
                String key = null;
                List<String> characteristics = null;
                while(keys.hasNext()){
                    key = keys.next();
                    if (map.get(key) != null) {
                        characteristics = map.get(key);
                        break;
                    }
                }
                int len = 0;
                if (characteristics != null) {
                    len = characteristics.size();
                }
                discoverCharacteristics(identifier, key);
                break;
            case ICBlePublishEventTypeReadValue:
                ICBlePReadDataModel readModel = (ICBlePReadDataModel)model;
                if (readModel == null) {
                    // A missing model is answered with an error event instead of a call, so the
                    // requester still gets a ReadData result.
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_READDATA_MODEL_NIL);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, null, error));
                }else{
                    readValue(identifier, readModel.service, readModel.characteristic);
                }
                break;
            case ICBlePublishEventTypeWriteValue:
                ICBlePWriteDataModel writeModel = (ICBlePWriteDataModel)model;
                if (writeModel == null) {
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_READDATA_MODEL_NIL);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, error));
                }else{
                    writeValue(writeModel.data, identifier, writeModel.service, writeModel.characteristic, writeModel.type);
                }
                break;
            case ICBlePublishEventTypeSetNotify:
                ICBlePSetNotifyModel notifyModel = (ICBlePSetNotifyModel)model;
                if (notifyModel == null) {
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_WRITEDATA_MODEL_NIL);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, error));
                }else{
                    setNotify(notifyModel.enable, identifier, notifyModel.service, notifyModel.characteristic);
                }
                break;
            case ICBlePublishEventTypeReadRSSI:
                readRSSI(identifier);
                break;
            default:
                break;
        }
    }

    public void onReceiveMemoryWarning() {

    }

    /**
     * Posted with no identifier because the state belongs to the adapter, not to a peripheral. It
     * is sent at start and on each real state change.
     */
    public void postBleState(ICConstant.ICBleState state){
        ICBleUStateModel model = new ICBleUStateModel();
        model.state = state;
        ICBleUploadEvent e = new ICBleUploadEvent();
        e.type = ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeStateChanged;
        e.model = model;
        ICNotificationCenter.post(e);
    }

    /**
     * 蓝牙状态变化
     * @param state
     */
    public void onUpdateBleState(int state) {
        // getBleState collapses the raw states, so turning-on and turning-off compare equal to
        // PoweredOff and are ignored here. Example: OFF, TURNING_ON, ON produces a single event,
        // PoweredOn, at ON.
        ICConstant.ICBleState new_state = getBleState(state);
        ICLoggerHandler.logInfo(MOUDLE_NAME, "ble state changed: old %s, new %d", _bleState, state);
        if (new_state == _bleState) {
            return;
        }
        _bleState = new_state;
        // 刷新蓝牙
        reInit();
        // A new scanner is fetched because one obtained while the adapter was off is null. reInit
        // has already zeroed the counts, so callers must start their scans again.
        refreshBluetooth();
        postBleState(new_state);
    }

    /**
     * 扫描设备
     * @param services
     */
    private void startScan(List<String> services) {
        // Negative counts are clamped to zero before they are used.
        if (_scanRefCount < 0) {
            _scanRefCount = 0;
        }
        if (_scanAllRefCount < 0) {
            _scanAllRefCount = 0;
        }
        // Each filtered request adds its own list, so identical lists from two callers are stored
        // twice and each needs its own stopScan. Unfiltered requests only increase
        // _scanAllRefCount.
        if(services != null && services.size() > 0){
            _scanServices.add(services);
        }else{
            _scanAllRefCount+=1;
        }
        // Filters are computed after the new request is recorded, so they include it. Null means
        // at least one unfiltered request is active.
        UUID[] scanServices = getScanServiceUUIDs();
        if (_isScanning == true) {
            // A running scan is stopped and restarted so the new filter set takes effect, because
            // filters of a running Android scan cannot be changed.
            _bleScanner.stopScan(_scanCallback2);
        }
        // _scanRefCount counts every request, filtered or not, and the scanner stops only when it
        // returns to zero. Example: startScan([A]), startScan([]), stopScan([]) leaves refCount 1
        // and the scan running.
        _scanRefCount +=1;
        _isScanning = true;
        if (services == null || services.size() == 0) {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "start scan1, refCount=%d", _scanRefCount);
            // An unfiltered request always scans with an empty filter list, so every advertisement
            // is delivered to _scanCallback2.
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            ICLoggerHandler.logInfo(MOUDLE_NAME, "start scan2, refCount=%d", _scanRefCount);
            _bleScanner.startScan(filters, settings, _scanCallback2);
        }else{
            // One filter per UUID; the scanner delivers a result matching any of them. Example:
            // registered lists [A] and [A, B] give filters for A and B. With an unfiltered request
            // active, scanServices is null and the list stays empty.
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            // 正在扫描所有设备时不加过滤
            if (scanServices != null) {
                for(UUID uuid:scanServices){
                    filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuid.toString())).build());
                }
            }
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            ICLoggerHandler.logInfo(MOUDLE_NAME, "start scan2, refCount=%d", _scanRefCount);
            _bleScanner.startScan(filters, settings, _scanCallback2);
        }
    }

    /**
     * 停止扫描
     * @param services
     */
    public void stopScan(List<String> services) {
        // A stop without a matching start is ignored, apart from resetting the count to zero.
        if (_scanRefCount <= 0) {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "no start scan, so no stop scan");
            _scanRefCount = 0;
            return;
        }
        // A null or empty list releases an unfiltered reference.
        if(services == null || services.size() == 0){
            _scanAllRefCount -= 1;
        }else {
            int cur = -1;
            boolean matched = false;
            // Looks for a stored list of the same size whose every entry occurs in it, ignoring
            // case, and removes only the first such list. Example: stored [[A, B]] and a stop for
            // [b, a] match and remove it; a stop for [A] does not. A stop with no matching list
            // still decrements _scanRefCount.
            for(List<String> serviceList:_scanServices){
                cur +=1;
                if(services.size() != serviceList.size()){
                    continue;
                }
                boolean isEqual = true;
                for (String s:services){
                    boolean isC = false;
                    for(String sc:serviceList){
                        if(s.equalsIgnoreCase(sc.toString())) {
                            isC = true;
                            break;
                        }
                    }
                    if (!isC) {
                        isEqual = false;
                        break;
                    }
                }
                if(isEqual){
                    matched = true;
                    break;
                }
            }
            // cur is the index of the matched list because the loop breaks as soon as it finds
            // one.
            if (matched && cur >= 0) {
                _scanServices.remove(cur);
            }
        }
        _scanRefCount -= 1;
        ICLoggerHandler.logInfo(MOUDLE_NAME, "stop scan, ref count = %d", _scanRefCount);
        if (_scanAllRefCount <=0 ) {
            _scanAllRefCount = 0;
        }
        // Only the last reference stops the scanner; reaching zero also clears the unfiltered
        // count. The stored service lists are left as they are here.
        if (_scanRefCount <= 0) {
            _scanRefCount = 0;
            _scanAllRefCount= 0;
            _bleScanner.stopScan(_scanCallback2);
            _isScanning = false;
            ICLoggerHandler.logInfo(MOUDLE_NAME, "no scan ref count , so stop scan");
        }
    }

    /**
     * 连接设备
     * @param identifier ICPeripheral 的identifier
     */
    private void connectPeripheral(String identifier) {
        ICPeripheral peripheral = getICPeripheral(identifier);
        if(peripheral != null) {
            ICLoggerHandler.logInfo(peripheral.macAddr, "start connect...");
            // lastConnectTime is kept in whole seconds. A request within five seconds of the
            // previous attempt is not run now; the timeout timer runs it again later. Example:
            // last attempt at 1000 s and now 1003 s give diff 3, so the attempt is deferred.
            int diff = (int)(System.currentTimeMillis()/1000) - peripheral.lastConnectTime;
            if (diff <=5) {
                // The deferred retry replaces any timer pending for this identifier, including the
                // previous attempt's connect timeout.
                addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                    @Override
                    public void onCallBack() {
                        connectPeripheral(identifier);
                    }
                });
                return;
            }
            // Armed before connectGatt so that a callback which never arrives still produces an
            // error; onConnectionStateChange cancels it on connected or disconnected.
            addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    // On timeout any half-open gatt is disconnected, closed and cleared so the
                    // next attempt starts fresh. The error event carries no model.
                    if (peripheral.gatt != null) {
                        ICLoggerHandler.logInfo(peripheral.macAddr, "close gatt");
                        peripheral.gatt.disconnect();
                        peripheral.gatt.close();
                        peripheral.gatt = null;
                    }
                    ICLoggerHandler.logWarn(peripheral.macAddr, "connect timeout...");
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_TIMEOUT);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged, identifier, null, error));
                }
            });
            BluetoothDevice device = peripheral.peripheral;
            peripheral.lastConnectTime = (int)(System.currentTimeMillis()/1000);
            // autoConnect false requests a direct connection. The outcome arrives through
            // _gattCallback and is handled on the work thread.
            peripheral.gatt = device.connectGatt(ICConfigManager.shared().getContext(), false, _gattCallback);
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, "connect mac=%@ not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged, identifier, null, error));
        }
    }

    /**
     * 断开连接 ICPeripheral
     * @param identifier
     */
    private void disConnectPeripheral(String identifier) {
        ICPeripheral peripheral = getICPeripheral(identifier);
        if (peripheral != null) {
            // Armed first; it is cancelled on the early-return paths here or by
            // onConnectionStateChange.
            addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    ICLoggerHandler.logWarn(peripheral.macAddr, "disconnect timeout");
                    Exception error =ICErrorManager.createError(ICErrorCode.BLE_ERROR_DISCONNECT_TIMEOUT);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged, identifier, null, error));
                }
            });
            // Without a gatt there is no link to end, so the timer is removed and a not-connected
            // error is posted.
            if (peripheral.gatt == null) {
                ICLoggerHandler.logWarn(peripheral.macAddr, "gatt is null");
                Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_NO_CONNECT);
                delTimeOutCheckList(identifier);
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged, identifier, null, error));
                return;
            }
            ICLoggerHandler.logInfo(peripheral.macAddr, "disconnect...");
            BluetoothGatt gatt = peripheral.gatt;
            // The state is read before disconnecting. Only a peripheral that was not Connected is
            // closed and gets its Disconnected event posted here; a Connected one leaves closing
            // and the event to onConnectionStateChange.
            ICConstant.ICDeviceConnectState lastState = peripheral.connectState;
            gatt.disconnect();
            if(lastState != ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected){
                gatt.close();
                ICLoggerHandler.logInfo(peripheral.macAddr, "close gatt");
                delTimeOutCheckList(identifier);
                ICBleUConnectModel model = new ICBleUConnectModel();
                model.state = ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged,
                        identifier, model, null));
            }
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, " disconnect mac=%s not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeConnectChanged, identifier, null, error));
        }
    }

    /**
     * 查找设备的服务
     * @param identifier ICPeripheral的标识
     */
    private void discoverServices(String identifier) {
        ICPeripheral peripheral = getICPeripheral(identifier);
        if (peripheral != null) {
            // The timeout error is posted as a DiscoverService event; onServicesDiscovered cancels
            // the timer on any result.
            addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    ICLoggerHandler.logWarn(peripheral.macAddr, "discover services timeout");
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_DISCOVER_SERVICE_TIMEOUT);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverService, identifier, null, error));
                }
            });
            if (peripheral.gatt == null) {
                ICLoggerHandler.logWarn(peripheral.macAddr, "gatt is null");
                Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_NO_CONNECT);
                delTimeOutCheckList(identifier);
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverService, identifier, null, error));
                return;
            }
            ICLoggerHandler.logInfo(peripheral.macAddr, "discover services");
            // The outcome comes back through onServicesDiscovered. If no callback arrives, the
            // timer above posts the timeout error.
            peripheral.gatt.discoverServices();
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, "discover services, mac=%s not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverService, identifier, null, error));
        }
    }

    /**
     * 获取设备的服务列表
     * @param identifier ICPeripheral Identifier
     * @return 服务列表
     */
    private List<BluetoothGattService> geServices(String identifier){
        // Returns the services the gatt holds from its last discovery, or null when the peripheral
        // is unknown or has no gatt.
        ICPeripheral peripheral = getICPeripheral(identifier);
        if (peripheral == null || peripheral.gatt == null) {
            return null;
        }
        BluetoothGatt gatt = peripheral.gatt;
        return gatt.getServices();
    }

    /**
     * 查询服务对应的特征
     * @param identifier ICPeripheral的标识
     * @param service 服务的UUID标识
     */
    private void discoverCharacteristics(String identifier, String service){
        ICPeripheral peripheral_ = getICPeripheral(identifier);
        if(peripheral_ != null){
            final ICPeripheral peripheral = peripheral_;
            // Characteristics are read from services held by the gatt since a prior
            // discoverServices, so this work is synchronous. Every path that reaches the lookup
            // removes the timer again before returning.
            addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    ICLoggerHandler.logWarn(peripheral.macAddr, "discover services timeout");
                    Exception timeoutError = ICErrorManager.createError(ICErrorCode.BLE_ERROR_DISCOVER_CHARACTERISTIC_TIMEOUT);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic, identifier, null, timeoutError));
                }
            });

            // string2uuid2 uses UUID.fromString, which throws IllegalArgumentException for a
            // malformed service string.
            BluetoothGattService serviceO = peripheral.gatt.getService(string2uuid2(service));
            // A null service also results when discovery has not completed, since the gatt only
            // knows services it has discovered.
            if (serviceO == null) {
                ICLoggerHandler.logWarn(peripheral.macAddr, "gatt is null");
                delTimeOutCheckList(identifier);
                Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_NOT_FOUND_SERVICE);
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic, identifier, null, error));
                return;
            }
            ICLoggerHandler.logInfo(peripheral.macAddr, "discover characteristics");
            List<BluetoothGattCharacteristic> characteristics = serviceO.getCharacteristics();
            ArrayList<ICBleCharacteristicModel> res = new ArrayList<ICBleCharacteristicModel>();
            for(BluetoothGattCharacteristic c:characteristics){
                ICBleCharacteristicModel characteristicModel = new ICBleCharacteristicModel();
                characteristicModel.characteristic = uuid2string(c.getUuid());
                characteristicModel.property = getCharacteristicProperty(c.getProperties());
                res.add(characteristicModel);
            }
            ICBleUScanCharacteristicModel dataModel = new ICBleUScanCharacteristicModel();
            dataModel.service = uuid2string(serviceO.getUuid());
            dataModel.characteristics = res;
            delTimeOutCheckList(identifier);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic, identifier, dataModel, null));
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, "discover characteristics, mac=%s not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic, identifier, null, error));
        }
    }

    /**
     * 读取信号强度
     * @param identifier
     */
    private void readRSSI(String identifier) {
        ICPeripheral peripheral = getICPeripheral(identifier);
        if(peripheral != null) {
            ICLoggerHandler.logInfo(peripheral.macAddr, "read rssi");
            // The value arrives later through onReadRemoteRssi; no timeout is armed for it.
            if (peripheral.gatt != null) {
                peripheral.gatt.readRemoteRssi();
            }else{
                ICLoggerHandler.logInfo(peripheral.macAddr, "read rssi error");
                Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_NO_CONNECT);
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadRSSI, identifier, null, error));
            }
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, "read rssi failed, mac=%s not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadRSSI, identifier, null, error));
        }
    }

    /**
     * 读取特定服务的特征值
     * @param identifier ICPeripheral的标识
     * @param service 服务UUID
     * @param characteristic 服务的特征UUID
     */
    private void readValue(String identifier, String service, String characteristic) {
        ICPeripheral peripheral = getICPeripheral(identifier);
        if(peripheral != null) {
            ICLoggerHandler.logInfo(peripheral.macAddr, "read value ,service=%s, characteristic=%s", service, characteristic);
            // getCharacteristic returns null for an unknown service, an unknown characteristic, or
            // a peripheral without a gatt, and all three are reported as not found.
            BluetoothGattCharacteristic c = getCharacteristic(identifier, service, characteristic);
            if(c != null) {
                // Only characteristics with the read property are read. The result comes back
                // through onCharacteristicRead, and no timeout is armed.
                int properValue = c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ;
                if (properValue > 0) {
                    // A false return means the stack did not start the read, for example while
                    // another GATT operation is still outstanding. This is reported at once with a
                    // custom error and a model naming the characteristic.
                    if (peripheral.gatt.readCharacteristic(c) == false) {
                        ICLoggerHandler.logWarn(peripheral.macAddr, "read value error");
                        String characteristicData = uuid2string(c.getUuid());
                        ICBleUReadDataModel model = new ICBleUReadDataModel();
                        ICBleCharacteristicModel characteristicModel = new ICBleCharacteristicModel();
                        characteristicModel.characteristic = characteristicData;
                        characteristicModel.property = getCharacteristicProperty(c.getProperties());

                        model.characteristic = characteristicModel;
                        model.service = service;
                        model.data = null;
                        Exception code = ICErrorManager.createCustomError(-15663102, "Read Exception:-15663102");
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, model, code));
                    }
                }else{
                    ICLoggerHandler.logWarn(peripheral.macAddr, "read value error, not support read");
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_READDATA_CHARACTERISTIC_NOT_READ);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, null, error));
                }
            }else{
                ICLoggerHandler.logWarn(peripheral.macAddr, "read value error, not found");
                Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_NOT_FOUND_CHARACTERISTIC);
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, null, error));
                return;
            }
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, "read value, mac=%s not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, null, error));
            return;
        }

    }

    /**
     * 写入value 值
     * @param data 数据包
     * @param identifier ICPeripheral 标识
     * @param service 服务uuid
     * @param characteristic 服务下的特征uuid
     * @param dataType 数据类型
     */
    private void writeValue(byte[] data, String identifier, String service, String characteristic, ICBlePWriteDataModel.ICBlePWriteDataType dataType) {
        // Null or empty data is rejected before any peripheral lookup.
        if (data == null || data.length == 0) {
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_WRITEDATA_DATA_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, error));
            return;
        }
        ICPeripheral peripheral = getICPeripheral(identifier);
        if(peripheral != null) {
            ICLoggerHandler.logInfo(peripheral.macAddr, "write value ,service=%s, characteristic=%s", service, characteristic);
            BluetoothGattCharacteristic c = getCharacteristic(identifier, service, characteristic);
            if(c != null) {
                // Either write property is enough; the characteristic's write type is left
                // unchanged.
                if (((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                        || ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0)) {
                    BluetoothGatt gatt = peripheral.gatt;
                    // setValue stores the bytes on the characteristic object that
                    // writeCharacteristic then sends.
                    c.setValue(data);
                    // A false return is reported at once; otherwise the outcome arrives through
                    // onCharacteristicWrite.
                    if (gatt.writeCharacteristic(c) == false) {
                        ICLoggerHandler.logWarn(peripheral.macAddr, "write value error");
                        ICBleUWriteDataResultModel model = new ICBleUWriteDataResultModel();
                        ICBleCharacteristicModel characteristicModel = new ICBleCharacteristicModel();
                        characteristicModel.characteristic = uuid2string(c.getUuid());
                        characteristicModel.property = getCharacteristicProperty(c.getProperties());

                        model.characteristic = characteristicModel;
                        model.service = service;
                        Exception error = ICErrorManager.createCustomError(-15663103, "Write Exception:-15663103");
                        ICNotificationCenter.post(
                                ICBleUploadEvent.create(
                                        ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData,
                                        getPeripheralIdentifier(gatt.getDevice()),
                                        model,
                                        error
                                )
                        );
                    }
                }else{
                    ICLoggerHandler.logWarn(peripheral.macAddr, "write value error, not support write");
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_WRITEDATA_CHARACTERISTIC_NOT_WRITE);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, error));
                }
            }else{
                ICLoggerHandler.logWarn(peripheral.macAddr, "write value error, not found");
                Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_NOT_FOUND_CHARACTERISTIC);
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, error));
                return;
            }
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, "write value, mac=%s not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, error));
        }
    }

    /**
     * 通知开关
     * @param enable 开关开启
     * @param identifier ICPeripheral 标识
     * @param service 服务uuid
     * @param characteristic_ 服务下的特征uuid
     */
    private void setNotify(boolean enable, String identifier, String service, String characteristic_) {
        ICPeripheral peripheral = getICPeripheral(identifier);
        if(peripheral != null) {
            ICLoggerHandler.logInfo(peripheral.macAddr, "set notify failed, no characteristic:%s", characteristic_);
            BluetoothGattCharacteristic characteristic = getCharacteristic(identifier, service, characteristic_);
            if (characteristic != null) {
                // The model is built before the property check, so the not-supported and timeout
                // paths can name the characteristic.
                ICBleUSetNotifyModel model = new ICBleUSetNotifyModel();
                ICBleCharacteristicModel characteristicModel = new ICBleCharacteristicModel();
                characteristicModel.characteristic = characteristic_;
                characteristicModel.property = getCharacteristicProperty(characteristic.getProperties());
                model.characteristic = characteristicModel;
                model.service = service;
                model.enable = enable;
                // Either the notify or the indicate property qualifies.
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    final ICPeripheral peripheral_ = peripheral;
                    // setCharacteristicNotification returns synchronously, so this timer is
                    // removed right after the call. Arming it still replaces any other timer
                    // pending for this identifier.
                    addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                        @Override
                        public void onCallBack() {
                            ICLoggerHandler.logInfo(peripheral_.macAddr, "set notify timeout, characteristic:%s", characteristic_);
                            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_SETNOTIFY_TIMEOUT);
                            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, model, error));
                        }
                    });
                    boolean ret = peripheral.gatt.setCharacteristicNotification(characteristic, enable);
                    delTimeOutCheckList(identifier);
                    model.enable = enable;
                    // Success is judged from the local return value alone; the posted model echoes
                    // the requested enable flag.
                    if (ret) {
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, model, null));
                    } else {
                        ICLoggerHandler.logWarn(peripheral.macAddr, "set notify error");
                        Exception error = ICErrorManager.createSystemError(-15663104, "GATT Exception:-15663104");
                        ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, null, error));
                    }
                } else {
                    ICLoggerHandler.logWarn(peripheral.macAddr, "set notify error, not support");
                    Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NOT_SUPPORT);
                    ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, model, error));
                }
            } else {
                ICLoggerHandler.logWarn(peripheral.macAddr, "set notify error, not found");
                Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NIL);
                ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, null, error));
            }
        }else{
            ICLoggerHandler.logWarn(MOUDLE_NAME, "set notify failed, mac=%@ not found", identifier);
            Exception error = ICErrorManager.createError(ICErrorCode.BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, null, error));
        }
    }

    /**
     * 获取需要扫描的services 列表
     * @return 需要扫描的services 列表
     */
    private UUID[] getScanServiceUUIDs() {
        // Null tells startScan to scan without filters.
        if (_scanAllRefCount > 0) {
            return null;
        }
        // A set merges all callers' lists, so a UUID string requested by two callers yields one
        // filter. UUID.fromString throws on a malformed string.
        HashSet<Object> ids = new HashSet<Object>();
        for(List<String> serviceList:_scanServices){
            ids.addAll(serviceList);
        }
        int i = 0;
        UUID res[] = new UUID[ids.size()];
        for(Object o:ids){
            UUID t = UUID.fromString(o.toString());
            if (t != null) {
                res[i] = t;
                i =i + 1;
            }
        }
        return res;
    }

    /**
     * 添加进扫描到的设备中
     * @param peripheral 发现的peripheral
     * @param services 所拥有的服务
     * @param macAddr macAddr
     * @param broadcastName 广播名
     * @param deviceType 设备类型
     * @param com_type 协议类型
     * @param subType 子类型
     * @param deviceSubType 设备子类型
     * @return identifier
     */
    private String addPeripheral(
            BluetoothDevice peripheral,
            List<String> services,
            String macAddr,
            String broadcastName,
            ICDeviceType deviceType,
            ICDeviceCommunicationType com_type,
            int subType,
            int deviceSubType)
    {
        // Linear search by MAC with isEqualMac. A known device keeps its identifier and stored
        // fields, and none of them are updated from the new scan.
        ICPeripheral p = null;
        String identifier = null;
        Iterator<String> keys = _periperals.keySet().iterator();
        while(keys.hasNext()) {
            String key = keys.next();
            ICPeripheral cached = _periperals.get(key);
            if (ICCommon.isEqualMac(cached.macAddr, macAddr)) {
                p = cached;
                identifier = key;
                break;
            }
        }
        if (p != null) {
            return identifier;
        }

        // A new device gets a generated identifier and starts Disconnected.
        identifier = ICCommon.generateUUID();
        String peripheralName;
        // A null name falls back to the device's own name.
        if (broadcastName == null) {
            peripheralName = peripheral.getName();
        }else {
            peripheralName = broadcastName;
        }
        p = new ICPeripheral();
        p.broadcastName = peripheralName;
        p.macAddr = macAddr;
        p.identifier = identifier;
        p.services = services;
        p.deviceType = deviceType;
        p.subType = subType;
        p.communication_type = com_type;
        p.peripheral = peripheral;
        p.deviceSubType = deviceSubType;
        p.connectState = ICDeviceConnectState.ICDeviceConnectStateDisconnected;

        _periperals.put(identifier, p);
        // Each new device rewrites the whole persisted list.
        refreshBLECache();
        return identifier;
    }

    /**
     * 查找设备
     * @param macAddr
     */
    private void searchDevice(String macAddr) {
        ICLoggerHandler.logInfo(MOUDLE_NAME, "start search %s", macAddr);
        // A MAC already being searched is ignored, so a second request for it gets no event of its
        // own.
        Iterator<String> keys = _searchMacList.iterator();
        while(keys.hasNext()) {
            String k = keys.next();
            if (ICCommon.isEqualMac(macAddr, k)) {
                ICLoggerHandler.logWarn(MOUDLE_NAME, "%s already in cache", macAddr);
                return;
            }
        }
        // A device known from an earlier scan or from the cache is answered at once, without
        // scanning, by a Search event built from stored fields, with rssi 0 and no manufacturer
        // data.
        ICPeripheral peripheral = getPeripheralCacheByMacAddr(macAddr);
        if (peripheral != null) {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "already search device:%s", macAddr);
            ICBleUScanDeviceModel deviceModel = new ICBleUScanDeviceModel();
            deviceModel.identifier = peripheral.identifier;
            deviceModel.services = peripheral.services;
            deviceModel.broadcastName = peripheral.broadcastName;
            deviceModel.macAddr = peripheral.macAddr;
            deviceModel.type = peripheral.deviceType;
            deviceModel.communication_type = peripheral.communication_type;
            deviceModel.rssi = 0;
            deviceModel.subType = peripheral.subType;
            deviceModel.deviceSubType = peripheral.deviceSubType;
            deviceModel.manfactureData = null;
            ICNotificationCenter.post(ICBleUploadEvent.create(ICBleUploadEvent.ICBleUploadEventType.ICBleUploadEventTypeSearch, peripheral.identifier, deviceModel, null));
        }else{
            ICLoggerHandler.logInfo(MOUDLE_NAME, "cache no device:%s, start scan", macAddr);
            // Otherwise the MAC is queued and an unfiltered scan reference is taken.
            // onDiscoverPeripheral answers the search and releases a reference when the device
            // appears.
            _searchMacList.add(macAddr);
            startScan(new ArrayList<String>());
        }
    }

    /**
     * 停止查找
     * @param macAddr
     */
    private void stopSerachDevice(String macAddr) {
        ICLoggerHandler.logInfo(MOUDLE_NAME, "stop search %s", macAddr);
        // Removes the first matching pending MAC and releases a scan reference; the break after
        // remove keeps the for-each iterator valid. A MAC that is not pending changes nothing.
        for (String mac:_searchMacList){
            if(ICCommon.isEqualMac(macAddr, mac)) {
                _searchMacList.remove(mac);
                ICLoggerHandler.logInfo(MOUDLE_NAME, "remove search %s", macAddr);
                stopScan(ICConfigManager.shared().getServices());
                break;
            }
        }
    }

    /**
     * 获取扫描到设备的缓存
     * @param identifier
     * @return
     */
    private ICPeripheral getICPeripheral(String identifier) {
        if (identifier == null) {
            return null;
        }
        // Each lookup refreshes the stored BluetoothDevice from the adapter by MAC. Peripherals
        // restored from the cache get their device object this way before connectPeripheral uses
        // it.
        ICPeripheral p = _periperals.get(identifier);
        if (p != null) {
            BluetoothDevice device = _bleAdapter.getRemoteDevice(ICCommon.prettyMacAddr(p.macAddr));
            if(device != null) {
                p.peripheral = device;
                return p;
            }
        }
        return null;
    }


    /**
     * 获取设备的蓝牙类
     * @param identifier
     * @return
     */
    private BluetoothDevice getPeripheral(String identifier) {
        if (identifier == null) {
            return null;
        }
        // Same lookup as getICPeripheral, but returns the refreshed BluetoothDevice itself.
        ICPeripheral p = _periperals.get(identifier);
        if (p != null) {
            BluetoothDevice device = _bleAdapter.getRemoteDevice(ICCommon.prettyMacAddr(p.macAddr));
            if(device != null) {
                p.peripheral = device;
                return device;
            }
        }
        return null;
    }

    /**
     * 从缓存的获取设备
     * @param macAddr
     * @return
     */
    private ICPeripheral getPeripheralCacheByMacAddr(String macAddr) {
        if (macAddr == null) {
            return null;
        }
        // Linear scan of _periperals using isEqualMac; the match then gets its BluetoothDevice
        // refreshed as in getICPeripheral.
        Iterator<String> keys = _periperals.keySet().iterator();
        ICPeripheral peripheral = null;
        while(keys.hasNext()) {
            String identifier = keys.next();
            ICPeripheral cached = _periperals.get(identifier);
            if (ICCommon.isEqualMac(cached.macAddr, macAddr)) {
                peripheral = cached;
                break;
            }
        }
        if (peripheral == null) {
            return null;
        }
        BluetoothDevice device = _bleAdapter.getRemoteDevice(ICCommon.prettyMacAddr(macAddr));
        if(device != null) {
            peripheral.peripheral = device;
            return peripheral;
        }
        return null;
    }

    /**
     * 根据Bluetooth类找到相应peripheral的identifier
     * @param peripheral
     * @return
     */
    private String getPeripheralIdentifier(BluetoothDevice peripheral) {
        // GATT callbacks use this to map a device back to the identifier subscribers know; the
        // device must already be in _periperals.
        ICPeripheral pp = getPeripheralCacheByMacAddr(peripheral.getAddress());
        return pp.identifier;
    }
    /**
     * 获取特征
     * @param identifier
     * @param service_
     * @param characteristic
     * @return
     */
    private BluetoothGattCharacteristic getCharacteristic(String identifier, String service_, String characteristic) {
        BluetoothGattService bluetoothGattService = getService(identifier, service_);
        if (bluetoothGattService == null) {
            return null;
        }
        // UUID.fromString throws on a malformed characteristic string.
        return bluetoothGattService.getCharacteristic(UUID.fromString(characteristic));
    }

    private int getCharacteristicProperty(int property) {
        // Translates Android property bits into the library's flags, starting from the UnSupport
        // value and OR-ing in each match. Notify and indicate both map to Notify. Example:
        // PROPERTY_READ | PROPERTY_INDICATE gives UnSupport | Read | Notify.
        int res = 0;
        res = ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyUnSupport.getValue();
        if ((property & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            res |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyRead.getValue();
        }
        if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            res |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue();
        }
        if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
            res |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse.getValue();
        }
        if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0
                || (property & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            res |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyNotify.getValue();
        }
        return res;
    }

    /**
     * 根据ICPeripheral的identifier返回相对应的特征集合
     * @param identifier
     * @param service
     * @return
     */
    private List<BluetoothGattCharacteristic> getCharacteristics(String identifier, String service) {
        BluetoothGattService bluetoothGattService = getService(identifier, service);
        if (bluetoothGattService == null) {
            return null;
        }
        return bluetoothGattService.getCharacteristics();
    }


    /**
     * 获取服务
     * @param identifier
     * @param service
     * @return
     */
    private BluetoothGattService getService(String identifier, String service) {
        ICPeripheral peripheral = getICPeripheral(identifier);
        if(peripheral != null) {
            BluetoothGatt gatt = peripheral.gatt;
            if(gatt != null) {
                // Only services from a finished discovery are found. A missing gatt or an unknown
                // identifier returns null.
                return gatt.getService(UUID.fromString(service));
            }
        }
        return null;
    }


    private boolean isExistTimeOutCheckList(String identifier) {
        ICTimer timer = _timeOutList.get(identifier);
        if(timer != null){
            return true;
        }else{
            return false;
        }
    }

    private void addToTimeOutCheckList(final String identifier, final ICTimer.ICTimerCallBack callback){
        // At most one timer per identifier: an existing one is stopped and replaced, so only the
        // latest request's timeout can fire.
        if (isExistTimeOutCheckList(identifier)) {
            delTimeOutCheckList(identifier);
        }
        ICTimer timer = ICTimer.create(BLE_DEFAULT_TIMEOUT_TIME, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // The firing timer removes itself from _timeOutList before running the callback. A
                // callback that arms a new timer, such as the deferred connect retry, therefore
                // keeps its new entry.
                _timeOutList.get(identifier).stop();
                _timeOutList.remove(identifier);
                if (callback != null) {
                    callback.onCallBack();
                }
            }
        });
        _timeOutList.put(identifier, timer);
        timer.start();
    }

    private void delTimeOutCheckList(String identifier) {
        // Does nothing when no timer is pending. Every GATT callback that completes a timed
        // request calls it.
        ICTimer timer = _timeOutList.get(identifier);
        if (timer != null) {
            timer.stop();
            _timeOutList.remove(identifier);
        }
    }

    private ParcelUuid string2uuid(String s){
        return ParcelUuid.fromString(s);
    }

    private UUID string2uuid2(String s) {
        return UUID.fromString(s);
    }

    private String uuid2string(ParcelUuid uuid){
        return uuid.toString();
    }
    private String uuid2string(UUID uuid){
        return uuid.toString();
    }

    private List<ParcelUuid> convertStringList2UUIDList(List<String> services) {
        // Null or empty input gives null rather than an empty list.
        if (services == null || services.size() == 0) {
            return null;
        }
        ArrayList<ParcelUuid> res = new ArrayList<ParcelUuid>();
        for(String s:services){
            res.add(string2uuid(s));
        }
        return res;
    }

    private List<String> convertUUIDList2StringList(List<ParcelUuid> uuids) {
        // Null or empty input gives null. A scan result without service UUIDs therefore reaches
        // onDiscoverPeripheral with services null and takes the manufacturer-data path.
        if (uuids == null || uuids.size() == 0) {
            return null;
        }
        ArrayList<String> res = new ArrayList<String>();
        for(ParcelUuid p:uuids){
            res.add(uuid2string(p));
        }
        return  res;
    }

    private ICConstant.ICBleState getBleState(int state) {
        // Only STATE_ON maps to PoweredOn. Every other value, including the turning states and
        // BluetoothAdapter.ERROR from the receiver, yields PoweredOff.
        ICConstant.ICBleState new_state = ICConstant.ICBleState.ICBleStatePoweredOff;
        if (BluetoothAdapter.STATE_ON == state) {
            new_state = ICConstant.ICBleState.ICBleStatePoweredOn;
        }else if(BluetoothAdapter.STATE_OFF == state){
            new_state = ICConstant.ICBleState.ICBleStatePoweredOff;
        }
        return new_state;
    }

    private void refreshBLECache(){
        ArrayList<Object> list = new ArrayList<Object>();
        for(ICPeripheral p:_periperals.values()) {
            // Entries missing an identifier, a name, a MAC or a service list are skipped. Devices
            // whose scan result had no service UUIDs, and so a null list, are not persisted.
            if (p.identifier != null && p.broadcastName != null && p.macAddr != null && p.services != null) {
                HashMap<String, Object> t = new HashMap<String, Object>();
                t.put("identifier", p.identifier);
                // Enums are stored by ordinal, so a reordered ICDeviceType or
                // ICDeviceCommunicationType would restore different values. Changing
                // BLE_HANDLER_VER makes readBLECache ignore the old entries.
                t.put("deviceType", p.deviceType.ordinal());
                t.put("name", p.broadcastName);
                t.put("macAddr", p.macAddr);
                t.put("subType", p.subType);
                t.put("deviceSubType", p.deviceSubType);
                t.put("communicationType", p.communication_type.ordinal());
                t.put("services", p.services);
                list.add(t);
            }
        }
        // The whole list is written together with the version number that readBLECache checks.
        ICCacheManager.shared().setArrayValue(CACHE_NAME, list);
        ICCacheManager.shared().setIntValue(ICBLE_VER_CACHE_NAME, BLE_HANDLER_VER);
    }

    private void readBLECache() {
        int localVer = ICCacheManager.shared().getIntValue(ICBLE_VER_CACHE_NAME);
        // A stored version other than BLE_HANDLER_VER skips loading; the old list stays until the
        // next refreshBLECache overwrites it.
        if (localVer != BLE_HANDLER_VER){
            ICLoggerHandler.logInfo(MOUDLE_NAME, "refresh ble cache");
            return;
        }
        List<Object> cahe = ICCacheManager.shared().getArrayValue(CACHE_NAME);
        if(cahe == null){
            return;
        }
        // Each entry becomes an ICPeripheral under its saved identifier, so identifiers stay
        // stable across restarts. Neither the BluetoothDevice nor a gatt is restored;
        // getICPeripheral fills in the device on first lookup.
        for(Object o:cahe){
            Map<String, Object> m = (Map<String, Object>)o;
            int com_type_int = Integer.parseInt(m.get("communicationType").toString());
            ICDeviceCommunicationType com_type = ICDeviceCommunicationType.values()[com_type_int];
            int device_type_int = Integer.parseInt(m.get("deviceType").toString());
            ICPeripheral p = new ICPeripheral();
            p.broadcastName = m.get("name").toString();
            p.macAddr = m.get("macAddr").toString();
            p.identifier = m.get("identifier").toString();
            p.deviceType = ICDeviceType.values()[device_type_int];
            p.communication_type = com_type;
            p.services = (List<String>)m.get("services");
            p.subType = Integer.parseInt(m.get("subType").toString());
            p.deviceSubType = Integer.parseInt(m.get("deviceSubType").toString());
            _periperals.put(p.identifier, p);
        }
    }

    /**
     * Passes the adapter's state changes to onUpdateBleState.
     */
    class BluetoothStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to BluetoothAdapter.ERROR, which getBleState treats as
            // powered off.
            onUpdateBleState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }
}
