/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import app.ble.BleEvents;
import app.scale.BluetoothState;
import app.scale.ConnectionState;
import app.scale.IxdadexCompletionReason;
import app.scale.ScaleEvent;
import app.scale.SessionValueKey;
import ble.BlePeripheral;
import ble.BleUuid;
import ble.CentralManager;
import device.DataType;
import ixdadex.DetailedState;
import ixdadex.IxdadexOptionKey;
import scan.ScanKeys;
import status.CompletionReason;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The SDK's single entry point: scans for devices (ConnectAction, on its central manager) and runs sessions with them, on
 * the platform's Bluetooth. Every call and every callback runs on its handler. A session connects over GATT to the device
 * at an address, finds its services by the SDK's numbers (ServiceUuids; the client configuration descriptor from
 * DescriptorUuids) and runs its steps one GATT operation at a time, with the standard characteristics' layouts:
 * <ul>
 * <li>Blood-pressure monitor (connect): reads the model number (0x2A24), the battery level (0x2A19) and the device's clock
 * (Current Time 0x2A2B), then turns on the indications of the Blood Pressure Measurement (0x2A35), upon which the monitor
 * sends the readings in its memory and drops the link.</li>
 * <li>Body-composition monitor (startSession): reads the model number and turns on the indications of the User Data
 * service's control point (0x2A9F), the Weight (0x2A9D) and Body Composition (0x2A9C) Measurements, the Ixdadex extended
 * record (with AllowAccessToIxdadexExtendedMeasurementRecordsKey) and the Record Access Control Point (0x2A52) of the
 * Ixdadex service; then on the control point it deletes the user of UserIndexKey (Delete User(s) {0x05, index}), or
 * registers a new user with ConsentCodeKey ({0x01, code}) and consents as it, or consents as the user of UserIndexKey
 * ({0x02, index, code}); a consented user gets the UserDataKey data written (date of birth 0x2A85, gender 0x2A8C, height
 * 0x2A8E in cm) and, with ReadMeasurementRecordsKey, the records from SequenceNumberOfFirstRecordToReadKey on (RACP
 * {0x01, 0x03 at least, 0x01 sequence number, u16}; all {0x01, 0x01} without it) as a Weight Measurement followed by its
 * Body Composition Measurement and extended record. Then it drops the link. A control point's failure ends the steps
 * (ErrorCodeKey: the response's result code).</li>
 * </ul>
 * Once the link is down the session hands over the records and ends with Disconnected; with no link within the connection
 * wait time (ms; 60 s if not given) it ends with ConnectionTimedOut.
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

    /** The SDK's numbers of the services a session uses (ServiceUuids) and of the client configuration descriptor (DescriptorUuids). */
    static final int CURRENT_TIME = 6, DEVICE_INFORMATION = 11, BATTERY = 14, BLOOD_PRESSURE = 15, BODY_COMPOSITION = 25,
            USER_DATA = 26, WEIGHT_SCALE = 27, IXDADEX = 39, CLIENT_CONFIGURATION = 3;
    /** The Ixdadex extended record, a characteristic of the Ixdadex service; uuid and layout chosen here: the record's
     * visceral-fat level, uint16 LE in 0.1, indicated after its Body Composition Measurement. */
    public static final String EXTENDED_RECORD = "5DF5E817-A945-4F81-89C0-3D4E9759C07D";
    static final BigDecimal KJ_PER_KCAL = new BigDecimal("4.184");
    static final long DEFAULT_WAIT_MS = 60000L;

    public static BluetoothScanner instance;

    public final Context context;
    public final CentralManager centralManager;
    public final Handler handler;
    /** The listener of the running scan (ConnectAction), told when it ends or is cancelled. */
    public SessionListener sessionListener;
    /** The running scan's listeners (ConnectAction). */
    public DialogCallbacks dialogCallbacks;
    protected Bundle options = new Bundle();
    BluetoothStateListener stateListener;
    Session session;

    public BluetoothScanner(Context context) {
        this.context = context.getApplicationContext();
        centralManager = new CentralManager(this.context, result -> {
            if (dialogCallbacks != null) dialogCallbacks.onDeviceFound(result);
        });
        handler = centralManager.handler;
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

    public BluetoothState getBluetoothState() {
        return BluetoothState.valueOf(centralManager.getState().name());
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

    /** A connection with the blood-pressure monitor at address, with the options of applyOptions; what it reads goes to the data listener, its records before it ends. */
    public void connect(String address, DataListener dataListener, ConnectionListener connectionListener,
                        IxdadexSessionListener sessionListener, Map<IxdadexOptionKey, Object> sessionOptions,
                        DeviceStateListener deviceStateListener) {
        Session s = new Session(address, sessionOptions.get(IxdadexOptionKey.ConnectionWaitTimeKey)) {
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
            void discovered() {
                read(DEVICE_INFORMATION, "2A24", v -> dataListener.onDataReceived(DataType.MODEL_NAME, new String(v, StandardCharsets.UTF_8)));
                if (service(BLOOD_PRESSURE) != null) dataListener.onDataReceived(DataType.DEVICE_TYPE, device.DeviceType.BloodPressureMonitor);
                // The app keeps PULSE_RATE as the battery level and FIRMWARE_VERSION as the device's current time.
                read(BATTERY, "2A19", v -> dataListener.onDataReceived(DataType.PULSE_RATE, v[0] & 0xFF));
                read(CURRENT_TIME, "2A2B", v -> dataListener.onDataReceived(DataType.FIRMWARE_VERSION, timeStamp(v, 0)));
                if (Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.ReadMeasurementRecordsKey))) {
                    subscribe(BLOOD_PRESSURE, "2A35", v -> records.add(bloodPressure(v)));
                }
            }

            @Override
            void completed(IxdadexCompletionReason reason) {
                deviceStateListener.onDetailedStateChanged(DetailedState.Unconnected);
                if (reason == IxdadexCompletionReason.Disconnected) {
                    dataListener.onDataReceived(DataType.DATA_LIST, keyed(records, ixdadex.IxdadexResultKey.class));
                }
                sessionListener.onSessionCompleted(ixdadex.IxdadexCompletionReason.valueOf(reason.name()));
            }
        };
        s.start();
    }

    /** A session with the scale at address: what it learns goes to the data listener, its records before it ends. */
    public void startSession(String address, ConnectionStateListener connectionListener, SessionDataListener dataListener,
                             SessionCompleteListener completeListener, Map<Object, Object> sessionOptions,
                             ScaleEventListener eventListener) {
        boolean delete = Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.DeleteUserDataKey));
        boolean register = Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.RegisterNewUserKey));
        Integer consent = (Integer) sessionOptions.get(IxdadexOptionKey.ConsentCodeKey);
        Integer first = (Integer) sessionOptions.get(IxdadexOptionKey.SequenceNumberOfFirstRecordToReadKey);
        Session s = new Session(address, sessionOptions.get(IxdadexOptionKey.ConnectionWaitTimeKey)) {
            /** The user the session acts as: UserIndexKey's, or the one the scale registered. */
            int user = (Integer) sessionOptions.get(IxdadexOptionKey.UserIndexKey);

            @Override
            void found(BluetoothDevice device) {
                eventListener.onScanEvent(BleEvents.ScanEvent.DeviceFound);
                dataListener.onDataUpdated(SessionValueKey.LocalNameKey, device.getName());
            }

            @Override
            void state(ConnectionState state) {
                connectionListener.onConnectionStateChanged(state);
                if (state == ConnectionState.Connected) eventListener.onConnectionEvent(BleEvents.ConnectionEvent.Connected);
                if (state == ConnectionState.Disconnected) eventListener.onConnectionEvent(BleEvents.ConnectionEvent.Disconnected);
            }

            @Override
            void discovered() {
                read(DEVICE_INFORMATION, "2A24", v -> dataListener.onDataUpdated(SessionValueKey.ModelNameKey, new String(v, StandardCharsets.UTF_8)));
                if (service(BODY_COMPOSITION) != null) dataListener.onDataUpdated(SessionValueKey.DeviceTypeKey, app.scale.DeviceType.BodyCompositionMonitor);
                // The control point's response: {0x20, request op, result (1 success), the index of a registered user}.
                subscribe(USER_DATA, "2A9F", v -> {
                    if (v[2] != 1) {
                        dataListener.onDataUpdated(SessionValueKey.ErrorCodeKey, v[2] & 0xFF);
                        steps.clear();
                        steps.add(() -> gatt.disconnect());
                    } else if (v[1] == 0x01) {
                        user = v[3] & 0xFF;
                        dataListener.onDataUpdated(SessionValueKey.RegisteredUserIndexKey, user);
                    } else if (v[1] == 0x05) {
                        dataListener.onDataUpdated(SessionValueKey.DeletedUserIndexKey, user);
                    } else if (!register) {
                        dataListener.onDataUpdated(SessionValueKey.AuthenticatedUserIndexKey, user);
                    }
                });
                subscribe(WEIGHT_SCALE, "2A9D", v -> records.add(weight(v)));
                subscribe(BODY_COMPOSITION, "2A9C", v -> lastRecord(bodyComposition(v)));
                if (Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.AllowAccessToIxdadexExtendedMeasurementRecordsKey))) {
                    subscribe(IXDADEX, EXTENDED_RECORD, v -> lastRecord(Map.of("VisceralFatLevelKey", BigDecimal.valueOf(uint16(v, 0), 1))));
                }
                subscribe(IXDADEX, "2A52", v -> {
                });
                if (delete) {
                    write(USER_DATA, "2A9F", () -> bytes(0x05, user), true);
                } else {
                    if (register) write(USER_DATA, "2A9F", () -> bytes(0x01, consent, consent >> 8), true);
                    write(USER_DATA, "2A9F", () -> bytes(0x02, user, consent, consent >> 8), true);
                    Map<?, ?> userData = (Map<?, ?>) sessionOptions.get(IxdadexOptionKey.UserDataKey);
                    if (userData != null) {
                        for (Map.Entry<?, ?> data : userData.entrySet()) writeUserData(String.valueOf(data.getKey()), data.getValue());
                    }
                    if (Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.ReadMeasurementRecordsKey))) {
                        write(IXDADEX, "2A52", () -> first == null ? bytes(0x01, 0x01) : bytes(0x01, 0x03, 0x01, first, first >> 8), true);
                    }
                }
                steps.add(() -> gatt.disconnect());
            }

            /** The user's date of birth ("yyyy-MM-dd"), gender and height (cm) in the User Data service's layouts. */
            void writeUserData(String key, Object value) {
                if ("DateOfBirthKey".equals(key)) {
                    LocalDate birth = LocalDate.parse((String) value);
                    write(USER_DATA, "2A85", () -> bytes(birth.getYear(), birth.getYear() >> 8, birth.getMonthValue(), birth.getDayOfMonth()), false);
                } else if ("GenderKey".equals(key)) {
                    write(USER_DATA, "2A8C", () -> bytes("Male".equals(String.valueOf(value)) ? 0 : 1), false);
                } else if ("HeightKey".equals(key)) {
                    int cm = ((BigDecimal) value).intValue();
                    write(USER_DATA, "2A8E", () -> bytes(cm, cm >> 8), false);
                }
            }

            /** Adds values to the last record. */
            void lastRecord(Map<String, Object> values) {
                if (!records.isEmpty()) records.getLast().putAll(values);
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

    /** One session over GATT; subclasses queue its steps and pass them on to the listeners of the call that started it. */
    abstract class Session extends BluetoothGattCallback {
        final String address;
        final long waitMs;
        final LinkedList<Map<String, Object>> records = new LinkedList<>();
        /** The GATT operations still to run, one at a time, and what to do with the values read or indicated, by characteristic. */
        final ArrayDeque<Runnable> steps = new ArrayDeque<>();
        final Map<UUID, Consumer<byte[]>> handlers = new HashMap<>();
        /** The control point whose indication answers the last write (null: the write's confirmation does). */
        UUID awaited;
        BluetoothGatt gatt;
        boolean connected;
        final Runnable timeout = () -> finish(IxdadexCompletionReason.ConnectionTimedOut);

        Session(String address, Object waitMs) {
            this.address = address;
            this.waitMs = waitMs instanceof Long ? (Long) waitMs : DEFAULT_WAIT_MS;
        }

        abstract void found(BluetoothDevice device);

        abstract void state(ConnectionState state);

        /** Queues the steps, once the device's services are known. */
        abstract void discovered();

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
            BluetoothDevice device = centralManager.adapter().getRemoteDevice(address);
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

        void next() {
            Runnable step = steps.poll();
            if (step != null && session == this) step.run();
        }

        BluetoothGattService service(int service) {
            return gatt.getService(ServiceUuids.getServiceUuid(service).uuid);
        }

        BluetoothGattCharacteristic characteristic(int service, String id) {
            BluetoothGattService s = service(service);
            return s == null ? null : s.getCharacteristic(new BleUuid(id).uuid);
        }

        void read(int service, String id, Consumer<byte[]> handler) {
            steps.add(() -> {
                BluetoothGattCharacteristic c = characteristic(service, id);
                if (c != null) handlers.put(c.getUuid(), handler);
                if (c == null || !gatt.readCharacteristic(c)) next();
            });
        }

        /** Turns on the indications of a characteristic. */
        void subscribe(int service, String id, Consumer<byte[]> handler) {
            steps.add(() -> {
                BluetoothGattCharacteristic c = characteristic(service, id);
                BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(DescriptorUuids.getDescriptorUuid(CLIENT_CONFIGURATION).uuid);
                if (d == null) {
                    next();
                    return;
                }
                handlers.put(c.getUuid(), handler);
                gatt.setCharacteristicNotification(c, true);
                d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(d);
            });
        }

        /** Writes a characteristic; a control point's (answered) step ends with its indicated response. */
        void write(int service, String id, Supplier<byte[]> value, boolean answered) {
            steps.add(() -> {
                BluetoothGattCharacteristic c = characteristic(service, id);
                if (c == null) {
                    next();
                    return;
                }
                awaited = answered ? c.getUuid() : null;
                c.setValue(value.get());
                gatt.writeCharacteristic(c);
            });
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
                discovered();
                next();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            Consumer<byte[]> read = handlers.get(c.getUuid());
            handler.post(() -> {
                read.accept(value);
                next();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(this::next);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> {
                if (awaited == null) next();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            UUID uuid = c.getUuid();
            handler.post(() -> {
                if (handlers.containsKey(uuid)) handlers.get(uuid).accept(value);
                if (uuid.equals(awaited)) {
                    awaited = null;
                    next();
                }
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

    /** A Weight Measurement (flags; weight in 0.005 kg; time stamp if bit 1; user id if bit 2; BMI in 0.1 and height if bit 3). */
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

    /** A Body Composition Measurement (16-bit flags; body fat in 0.1 %; time stamp if bit 1; user id if bit 2; basal
     * metabolism in kJ if bit 3; muscle in 0.1 % if bit 4): fat and muscle as fractions, basal metabolism in kcal. */
    static Map<String, Object> bodyComposition(byte[] v) {
        Map<String, Object> record = new HashMap<>();
        int flags = uint16(v, 0);
        record.put("BodyFatPercentageKey", BigDecimal.valueOf(uint16(v, 2), 3));
        int at = 4 + ((flags & 2) != 0 ? 7 : 0) + ((flags & 4) != 0 ? 1 : 0);
        if ((flags & 8) != 0) {
            record.put("BasalMetabolismKey", BigDecimal.valueOf(uint16(v, at)).divide(KJ_PER_KCAL, 0, RoundingMode.HALF_UP));
            at += 2;
        }
        if ((flags & 16) != 0) record.put("SkeletalMusclePercentageKey", BigDecimal.valueOf(uint16(v, at), 3));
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

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
