package peers.devices;

import android.content.Context;

import app.ble.BleEvents;
import app.bluetooth2.BluetoothScanner;
import app.scale.BluetoothState;
import app.scale.ConnectionState;
import app.scale.IxdadexCompletionReason;
import app.scale.IxdadexResultKey;
import app.scale.SessionValueKey;
import ble.BlePeripheral;
import device.DataType;
import ixdadex.DetailedState;
import ixdadex.IxdadexOptionKey;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An Ixdadex "BLEsmart" device at the SDK's API level: put in as the SDK's scanner (BluetoothScanner.instance) before a
 * screen opens, it answers the app's connect and startSession calls for its own address with the callbacks the SDK gives,
 * on the scanner's handler, from the values it holds; a call for another address ends as with no device in reach
 * (ConnectionTimedOut). Scans stay the stand-in's (the LE scanner). Times are "yyyy-MM-dd HH:mm:ss" of its clock.
 * <ul>
 * <li>Blood-pressure monitor (connect): with the PIN of applyOptions equal to its own it bonds and connects; the data
 * listener gets its model name, device type, battery level (DataType.PULSE_RATE, which the app keeps as the battery),
 * clock (FIRMWARE_VERSION, kept as the current time) and its memory (DATA_LIST: SystolicKey, DiastolicKey, PulseRateKey
 * as BigDecimal, TimeStampKey); then it drops the link: Disconnected. Another PIN: FailedToConnect.</li>
 * <li>Body-composition scale (startSession), one user slot: DeleteUserDataKey frees it (DeletedUserIndexKey);
 * RegisterNewUserKey registers the user of UserIndexKey with its UserDataKey and ConsentCodeKey (RegisteredUserIndexKey);
 * otherwise UserIndexKey with the slot's consent code authenticates (AuthenticatedUserIndexKey), another code gives
 * ErrorCodeKey 1 (chosen here). With ReadMeasurementRecordsKey the user gets its records from
 * SequenceNumberOfFirstRecordToReadKey on (MeasurementRecordsKey). weigh() stores a record for the registered user:
 * WeightKey, BMIKey from the weight and the registered HeightKey (cm), BodyFatPercentageKey and
 * SkeletalMusclePercentageKey as fractions, VisceralFatLevelKey, BasalMetabolismKey.</li>
 * </ul>
 */
public class IxdadexPeer extends BluetoothScanner {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final String address;
    public final String name;
    public LocalDateTime clock = LocalDateTime.now().withNano(0);

    /** The monitor's PIN and battery level (%), and its memory: systolic, diastolic, pulse and time of each reading. */
    public String pin = "123456";
    public int battery = 80;
    public final List<Map<ixdadex.IxdadexResultKey, Object>> readings = new ArrayList<>();

    /** The scale's user slot (null: free), its consent code and height (cm), and the slot's records. */
    public Integer userIndex;
    public Integer consentCode;
    public BigDecimal height;
    public final List<Map<IxdadexResultKey, Object>> records = new ArrayList<>();

    public IxdadexPeer(Context context, String address, String name) {
        super(context);
        this.address = address;
        this.name = name;
    }

    /** A reading taken on the monitor, kept in its memory. */
    public void measure(int systolic, int diastolic, int pulse) {
        Map<ixdadex.IxdadexResultKey, Object> reading = new HashMap<>();
        reading.put(ixdadex.IxdadexResultKey.SystolicKey, BigDecimal.valueOf(systolic));
        reading.put(ixdadex.IxdadexResultKey.DiastolicKey, BigDecimal.valueOf(diastolic));
        reading.put(ixdadex.IxdadexResultKey.PulseRateKey, BigDecimal.valueOf(pulse));
        reading.put(ixdadex.IxdadexResultKey.TimeStampKey, TIME.format(clock));
        readings.add(reading);
    }

    /** The registered user steps on the scale: weight in kg, fat and muscle in %, visceral-fat level, basal metabolism in kcal. */
    public void weigh(double weight, double bodyFat, double visceralFat, double skeletalMuscle, double basalMetabolism) {
        BigDecimal kg = BigDecimal.valueOf(weight);
        BigDecimal metres = height.movePointLeft(2);
        Map<IxdadexResultKey, Object> record = new HashMap<>();
        record.put(IxdadexResultKey.TimeStampKey, TIME.format(clock));
        record.put(IxdadexResultKey.WeightKey, kg);
        record.put(IxdadexResultKey.BMIKey, kg.divide(metres.multiply(metres), 1, RoundingMode.HALF_UP));
        record.put(IxdadexResultKey.BodyFatPercentageKey, BigDecimal.valueOf(bodyFat).movePointLeft(2));
        record.put(IxdadexResultKey.VisceralFatLevelKey, BigDecimal.valueOf(visceralFat));
        record.put(IxdadexResultKey.SkeletalMusclePercentageKey, BigDecimal.valueOf(skeletalMuscle).movePointLeft(2));
        record.put(IxdadexResultKey.BasalMetabolismKey, BigDecimal.valueOf(basalMetabolism));
        records.add(record);
    }

    @Override
    public void connect(String address, DataListener dataListener, ConnectionListener connectionListener,
                        IxdadexSessionListener sessionListener, Map<IxdadexOptionKey, Object> sessionOptions,
                        DeviceStateListener deviceStateListener) {
        answer(address, () -> sessionListener.onSessionCompleted(ixdadex.IxdadexCompletionReason.ConnectionTimedOut), () -> {
            deviceStateListener.onPairingRequested();
            if (!pin.equals(options.getString("PinCode"))) {
                deviceStateListener.onBondStateChanged(BlePeripheral.BondState.None);
                sessionListener.onSessionCompleted(ixdadex.IxdadexCompletionReason.FailedToConnect);
                return;
            }
            deviceStateListener.onBondStateChanged(BlePeripheral.BondState.Bonded);
            connectionListener.onConnectionStateChanged(ConnectionState.Connected);
            deviceStateListener.onDetailedStateChanged(DetailedState.Connected);
            dataListener.onDataReceived(DataType.MODEL_NAME, name);
            dataListener.onDataReceived(DataType.DEVICE_TYPE, device.DeviceType.BloodPressureMonitor);
            dataListener.onDataReceived(DataType.PULSE_RATE, battery);
            dataListener.onDataReceived(DataType.FIRMWARE_VERSION, TIME.format(clock));
            if (Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.ReadMeasurementRecordsKey))) {
                dataListener.onDataReceived(DataType.DATA_LIST, new LinkedList<>(readings));
            }
            connectionListener.onConnectionStateChanged(ConnectionState.Disconnected);
            deviceStateListener.onDetailedStateChanged(DetailedState.Unconnected);
            sessionListener.onSessionCompleted(ixdadex.IxdadexCompletionReason.Disconnected);
        });
    }

    @Override
    public void startSession(String address, ConnectionStateListener connectionListener, SessionDataListener dataListener,
                             SessionCompleteListener completeListener, Map<Object, Object> sessionOptions,
                             ScaleEventListener eventListener) {
        answer(address, () -> completeListener.onSessionComplete(IxdadexCompletionReason.ConnectionTimedOut), () -> {
            connectionListener.onConnectionStateChanged(ConnectionState.Connected);
            eventListener.onConnectionEvent(BleEvents.ConnectionEvent.Connected);
            dataListener.onDataUpdated(SessionValueKey.LocalNameKey, name);
            dataListener.onDataUpdated(SessionValueKey.DeviceTypeKey, app.scale.DeviceType.BodyCompositionMonitor);
            Integer index = (Integer) sessionOptions.get(IxdadexOptionKey.UserIndexKey);
            Object consent = sessionOptions.get(IxdadexOptionKey.ConsentCodeKey);
            boolean user = false;
            if (Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.DeleteUserDataKey))) {
                userIndex = consentCode = null;
                records.clear();
                dataListener.onDataUpdated(SessionValueKey.DeletedUserIndexKey, index);
            } else if (Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.RegisterNewUserKey))) {
                userIndex = index;
                consentCode = (Integer) consent;
                height = (BigDecimal) ((Map<?, ?>) sessionOptions.get(IxdadexOptionKey.UserDataKey)).get(ixdadex.IxdadexUserDataKey.HeightKey);
                dataListener.onDataUpdated(SessionValueKey.RegisteredUserIndexKey, index);
                user = true;
            } else if (index != null && index.equals(userIndex) && consentCode.equals(consent)) {
                dataListener.onDataUpdated(SessionValueKey.AuthenticatedUserIndexKey, index);
                user = true;
            } else {
                dataListener.onDataUpdated(SessionValueKey.ErrorCodeKey, 1);
            }
            if (user && Boolean.TRUE.equals(sessionOptions.get(IxdadexOptionKey.ReadMeasurementRecordsKey))) {
                Object first = sessionOptions.get(IxdadexOptionKey.SequenceNumberOfFirstRecordToReadKey);
                int from = first == null ? 0 : (Integer) first - 1;
                dataListener.onDataUpdated(SessionValueKey.MeasurementRecordsKey, new LinkedList<>(records.subList(from, records.size())));
            }
            connectionListener.onConnectionStateChanged(ConnectionState.Disconnected);
            eventListener.onConnectionEvent(BleEvents.ConnectionEvent.Disconnected);
            completeListener.onSessionComplete(IxdadexCompletionReason.Disconnected);
        });
    }

    /** Runs the session on the handler if the call is for this device and Bluetooth is on, else ends it timed out. */
    void answer(String address, Runnable timedOut, Runnable session) {
        handler.post(this.address.equals(address) && getBluetoothState() == BluetoothState.PoweredOn ? session : timedOut);
    }
}
