/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.ble.BleEvents;
import app.scale.BluetoothState;
import app.scale.ConnectionState;
import app.scale.IxdadexCompletionReason;
import app.scale.ScaleEvent;
import app.scale.SessionValueKey;
import ble.BlePeripheral;
import ble.BondOptions;
import ixdadex.DetailedState;
import ixdadex.IxdadexOptionKey;
import scan.ScanKeys;
import status.CompletionReason;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's single entry point: scans for devices and runs sessions with them, on the platform's Bluetooth. Every call and
 * every callback runs on its handler. A scan reports each device the platform's LE scanner finds. A session connects to the
 * device at an address over GATT, turns on the indications of the standard blood-pressure (0x2A35) and weight (0x2A9D)
 * measurements, keeps the records the device sends and, once the device drops the link, hands them over and ends with
 * Disconnected; with no link within the connection wait time (ms; 60 s if not given) it ends with ConnectionTimedOut.
 */
public class BluetoothScanner {

    /** Told of each device a scan finds: AddressKey, LocalNameKey and RSSIKey. */
    public interface ResultListener {
        void onDeviceFound(Map<ScanKeys, Object> data);
    }

    /** Told of a device's bond state. */
    public interface BondStateListener {
        default void onBondStateChanged(BlePeripheral.BondState state) {
        }
    }

    public interface DeviceFoundListener extends ResultListener, BondStateListener {
    }

    /** Told when an operation (a scan, a cancel) ends. */
    public interface SessionListener {
        void onCompleted(CompletionReason reason);
    }

    /** Told when a scan ends: stopped, Bluetooth off, or another scan running. */
    public interface StopListener extends SessionListener {
    }

    /** Told of the Bluetooth state once it is set with SetListenerTask, and of every change after. */
    public interface BluetoothStateListener {
        default void onBluetoothStateChanged(BluetoothState state) {
        }
    }

    /** Told of each value a session reads from the device. */
    public interface DataListener {
        void onDataReceived(device.DataType type, Object data);
    }

    public interface ScanListener {
        void onStateChanged();
    }

    public interface ConnectionListener {
        void onConnectionStateChanged(ConnectionState state);
    }

    public interface ConnectionStateListener extends ConnectionListener {
    }

    /** Told when a connection (connect) ends. */
    public interface IxdadexSessionListener {
        void onSessionCompleted(ixdadex.IxdadexCompletionReason reason);
    }

    /** Told of the device's states during a connection (connect). */
    public interface DeviceStateListener {
        void onPairingRequested();

        void onBondStateChanged(BlePeripheral.BondState newState);

        void onLinkStateChanged(BlePeripheral.LinkState newState);

        void onConnectionStateChanged(BlePeripheral.ConnectionState newState);

        void onDetailedStateChanged(DetailedState newState);
    }

    /** Told when a session (startSession) ends. */
    public interface SessionCompleteListener {
        void onSessionComplete(IxdadexCompletionReason reason);
    }

    /** Told of what a session (startSession) learns: the device's name and type, then its records (MeasurementRecordsKey). */
    public interface SessionDataListener {
        void onDataUpdated(SessionValueKey key, Object value);
    }

    /** Told of a session's (startSession) events; each one a listener leaves out is ignored. */
    public interface ScaleEventListener {
        default void onConnectionEvent(BleEvents.ConnectionEvent event) {
        }

        default void onScaleEvent(ScaleEvent event) {
        }

        default void onScanEvent(BleEvents.ScanEvent event) {
        }

        default void onReset() {
        }

        default void onPairingEvent(BleEvents.PairingEvent event) {
        }
    }

    static final UUID BLOOD_PRESSURE_MEASUREMENT = uuid16(0x2A35);
    static final UUID WEIGHT_MEASUREMENT = uuid16(0x2A9D);
    static final UUID CLIENT_CONFIGURATION = uuid16(0x2902);
    static final long DEFAULT_WAIT_MS = 60000L;

    public static BluetoothScanner instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The listener of the running scan, told when it ends or is cancelled. */
    public SessionListener sessionListener;
    public final Context context;
    protected Bundle options = new Bundle();
    BluetoothStateListener stateListener;
    ScanCallback scanCallback;
    Session session;

    public BluetoothScanner(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                handler.post(() -> {
                    if (stateListener != null) stateListener.onBluetoothStateChanged(getBluetoothState());
                });
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public static BluetoothScanner getInstance() {
        return instance;
    }

    BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** The adapter's state (BluetoothAdapter.STATE_*); STATE_OFF without an adapter. */
    public int getAdapterState() {
        BluetoothAdapter adapter = adapter();
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    public BluetoothState getBluetoothState() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) return BluetoothState.Unsupported;
        return adapter.isEnabled() ? BluetoothState.PoweredOn : BluetoothState.PoweredOff;
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        stateListener = listener;
        if (listener != null) listener.onBluetoothStateChanged(getBluetoothState());
    }

    /** Keeps the connection options (bond, PIN, retries); later connections use them. */
    public void applyOptions(Bundle bundle) {
        options = new Bundle(bundle);
    }

    public void handleBundle(Bundle bundle) {
        applyOptions(bundle);
    }

    public void startScan(List<devices.DeviceType> deviceTypes, ResultListener resultListener, StopListener stopListener) {
        if (getBluetoothState() != BluetoothState.PoweredOn) {
            stopListener.onCompleted(CompletionReason.PoweredOff);
            return;
        }
        if (sessionListener != null) {
            stopListener.onCompleted(CompletionReason.Busy);
            return;
        }
        sessionListener = stopListener;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Map<ScanKeys, Object> data = new HashMap<>();
                data.put(ScanKeys.AddressKey, result.getDevice().getAddress());
                data.put(ScanKeys.LocalNameKey, result.getDevice().getName());
                data.put(ScanKeys.RSSIKey, result.getRssi());
                handler.post(() -> resultListener.onDeviceFound(data));
            }
        };
        adapter().getBluetoothLeScanner().startScan(scanCallback);
    }

    /** Stops the running scan; its listener is told Canceled. */
    public void stopScan() {
        if (scanCallback != null) {
            BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
            if (scanner != null) scanner.stopScan(scanCallback);
            scanCallback = null;
        }
        SessionListener listener = sessionListener;
        sessionListener = null;
        if (listener != null) listener.onCompleted(CompletionReason.Canceled);
    }

    /** A connection with the blood-pressure monitor at address, with the options of applyOptions; its records go to the data listener before it ends. */
    public void connect(String address, DataListener dataListener, ConnectionListener connectionListener,
                        IxdadexSessionListener sessionListener, Map<IxdadexOptionKey, Object> sessionOptions,
                        DeviceStateListener deviceStateListener) {
        Object wait = sessionOptions.get(IxdadexOptionKey.ConnectionWaitTimeKey);
        Session s = new Session(address, wait instanceof Long ? (Long) wait : DEFAULT_WAIT_MS) {
            @Override
            void found(BluetoothDevice device) {
                if (!"UsedBeforeGattConnection".equals(String.valueOf(options.get("CreateBondOption")))
                        || device.getBondState() == BluetoothDevice.BOND_BONDED) return;
                deviceStateListener.onPairingRequested();
                String pin = options.getString("PinCode");
                if (options.getBoolean("AutoEnterThePinCodeEnabled") && pin != null) device.setPin(pin.getBytes());
                device.createBond();
                BlePeripheral.BondState bond = device.getBondState() == BluetoothDevice.BOND_BONDED
                        ? BlePeripheral.BondState.Bonded : BlePeripheral.BondState.Bonding;
                deviceStateListener.onBondStateChanged(bond);
            }

            @Override
            void state(ConnectionState state) {
                connectionListener.onConnectionStateChanged(state);
                deviceStateListener.onConnectionStateChanged(BlePeripheral.ConnectionState.values()[state.ordinal()]);
                deviceStateListener.onLinkStateChanged(BlePeripheral.LinkState.values()[state.ordinal()]);
                deviceStateListener.onDetailedStateChanged(DetailedState.values()[state.ordinal() + 1]);
            }

            @Override
            void completed(IxdadexCompletionReason reason) {
                deviceStateListener.onDetailedStateChanged(DetailedState.Unconnected);
                if (reason == IxdadexCompletionReason.Disconnected) {
                    dataListener.onDataReceived(device.DataType.DATA_LIST, keyed(records, ixdadex.IxdadexResultKey.class));
                }
                sessionListener.onSessionCompleted(ixdadex.IxdadexCompletionReason.valueOf(reason.name()));
            }
        };
        s.start();
    }

    /** A session with the scale at address: its name, type and records go to the data listener before it ends. */
    public void startSession(String address, ConnectionStateListener connectionListener, SessionDataListener dataListener,
                             SessionCompleteListener completeListener, Map<Object, Object> sessionOptions,
                             ScaleEventListener eventListener) {
        Object wait = null;
        for (Map.Entry<Object, Object> option : sessionOptions.entrySet()) {
            if ("ConnectionWaitTimeKey".equals(String.valueOf(option.getKey()))) wait = option.getValue();
        }
        Session s = new Session(address, wait instanceof Long ? (Long) wait : DEFAULT_WAIT_MS) {
            @Override
            void found(BluetoothDevice device) {
                eventListener.onScanEvent(BleEvents.ScanEvent.DeviceFound);
                dataListener.onDataUpdated(SessionValueKey.LocalNameKey, device.getName());
                dataListener.onDataUpdated(SessionValueKey.DeviceTypeKey, app.scale.DeviceType.BodyCompositionMonitor);
            }

            @Override
            void state(ConnectionState state) {
                connectionListener.onConnectionStateChanged(state);
                if (state == ConnectionState.Connected) eventListener.onConnectionEvent(BleEvents.ConnectionEvent.Connected);
                if (state == ConnectionState.Disconnected) eventListener.onConnectionEvent(BleEvents.ConnectionEvent.Disconnected);
            }

            @Override
            void completed(IxdadexCompletionReason reason) {
                if (reason == IxdadexCompletionReason.Disconnected) {
                    dataListener.onDataUpdated(SessionValueKey.MeasurementRecordsKey, keyed(records, app.scale.IxdadexResultKey.class));
                }
                completeListener.onSessionComplete(reason);
            }
        };
        s.start();
    }

    /** Cancels the running session (it ends with Canceled); with none, does nothing. */
    public void cancelSession() {
        if (session != null) session.finish(IxdadexCompletionReason.Canceled);
    }

    /** One session over GATT; subclasses pass on its steps to the listeners of the call that started it. */
    abstract class Session extends BluetoothGattCallback {
        final String address;
        final long waitMs;
        final List<Map<String, Object>> records = new LinkedList<>();
        final ArrayDeque<BluetoothGattDescriptor> toEnable = new ArrayDeque<>();
        BluetoothGatt gatt;
        boolean connected;
        final Runnable timeout = () -> finish(IxdadexCompletionReason.ConnectionTimedOut);

        Session(String address, long waitMs) {
            this.address = address;
            this.waitMs = waitMs;
        }

        abstract void found(BluetoothDevice device);

        abstract void state(ConnectionState state);

        abstract void completed(IxdadexCompletionReason reason);

        void start() {
            if (getBluetoothState() != BluetoothState.PoweredOn) {
                completed(IxdadexCompletionReason.PoweredOff);
                return;
            }
            if (session != null) {
                completed(IxdadexCompletionReason.Busy);
                return;
            }
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                completed(IxdadexCompletionReason.InvalidDeviceIdentifier);
                return;
            }
            session = this;
            BluetoothDevice device = adapter().getRemoteDevice(address);
            found(device);
            state(ConnectionState.Connecting);
            handler.postDelayed(timeout, waitMs);
            gatt = device.connectGatt(context, false, this);
            if (gatt == null) finish(IxdadexCompletionReason.FailedToConnect);
        }

        void finish(IxdadexCompletionReason reason) {
            if (session != this) return;
            session = null;
            handler.removeCallbacks(timeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            state(ConnectionState.Disconnected);
            completed(reason);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    handler.removeCallbacks(timeout);
                    state(ConnectionState.Connected);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    finish(connected ? IxdadexCompletionReason.Disconnected : IxdadexCompletionReason.FailedToConnect);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                for (BluetoothGattService service : g.getServices()) {
                    for (UUID uuid : new UUID[] {BLOOD_PRESSURE_MEASUREMENT, WEIGHT_MEASUREMENT}) {
                        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
                        BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(CLIENT_CONFIGURATION);
                        if (d == null) continue;
                        g.setCharacteristicNotification(c, true);
                        toEnable.add(d);
                    }
                }
                enableNext(g);
            });
        }

        void enableNext(BluetoothGatt g) {
            BluetoothGattDescriptor d = toEnable.poll();
            if (d == null) return;
            d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            g.writeDescriptor(d);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> enableNext(g));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            UUID uuid = c.getUuid();
            handler.post(() -> {
                if (BLOOD_PRESSURE_MEASUREMENT.equals(uuid)) records.add(bloodPressure(value));
                if (WEIGHT_MEASUREMENT.equals(uuid)) records.add(weight(value));
            });
        }
    }

    /** The records with their keys as the listener's enum. */
    static <K extends Enum<K>> LinkedList<Map<K, Object>> keyed(List<Map<String, Object>> records, Class<K> keys) {
        LinkedList<Map<K, Object>> list = new LinkedList<>();
        for (Map<String, Object> record : records) {
            Map<K, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : record.entrySet()) {
                map.put(Enum.valueOf(keys, e.getKey()), e.getValue());
            }
            list.add(map);
        }
        return list;
    }

    /** A Blood Pressure Measurement (flags; systolic, diastolic, mean as SFLOAT; time stamp if bit 1; pulse if bit 2). */
    static Map<String, Object> bloodPressure(byte[] v) {
        Map<String, Object> record = new HashMap<>();
        record.put("SystolicKey", sfloat(v, 1));
        record.put("DiastolicKey", sfloat(v, 3));
        int at = 7;
        if ((v[0] & 2) != 0) {
            record.put("TimeStampKey", timeStamp(v, at));
            at += 7;
        }
        if ((v[0] & 4) != 0) record.put("PulseRateKey", sfloat(v, at));
        return record;
    }

    /** A Weight Measurement (flags; weight in 0.005 kg; time stamp if bit 1; user id if bit 2; BMI in 0.1 if bit 3). */
    static Map<String, Object> weight(byte[] v) {
        Map<String, Object> record = new HashMap<>();
        record.put("WeightKey", BigDecimal.valueOf(uint16(v, 1) * 5L, 3));
        int at = 3;
        if ((v[0] & 2) != 0) {
            record.put("TimeStampKey", timeStamp(v, at));
            at += 7;
        }
        if ((v[0] & 4) != 0) at += 1;
        if ((v[0] & 8) != 0) record.put("BMIKey", BigDecimal.valueOf(uint16(v, at), 1));
        return record;
    }

    static int uint16(byte[] v, int at) {
        return (v[at] & 0xFF) | (v[at + 1] & 0xFF) << 8;
    }

    /** IEEE-11073 16-bit float: 12-bit mantissa, 4-bit exponent, both signed. */
    static BigDecimal sfloat(byte[] v, int at) {
        int raw = uint16(v, at);
        int mantissa = raw & 0x0FFF;
        if (mantissa >= 0x0800) mantissa -= 0x1000;
        int exponent = raw >> 12;
        if (exponent >= 0x8) exponent -= 0x10;
        return BigDecimal.valueOf(mantissa).scaleByPowerOfTen(exponent);
    }

    /** A Date Time (year LE, month, day, hours, minutes, seconds) as "yyyy-MM-dd HH:mm:ss". */
    static String timeStamp(byte[] v, int at) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", uint16(v, at), v[at + 2], v[at + 3], v[at + 4],
                v[at + 5], v[at + 6]);
    }

    static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
