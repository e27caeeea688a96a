package peers.devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import app.bluetooth2.BluetoothScanner;
import app.bluetooth2.ServiceUuids;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;
import static peers.devices.GlucoseMeterPeer.uuid;

/**
 * An Ixdadex "BLEsmart" device over GATT, as the SDK's stand-in (app.bluetooth2.BluetoothScanner) speaks to it, in the
 * standard layouts. Both kinds offer their model number (Device Information 0x2A24), battery level (0x2A19) and clock
 * (Current Time 0x2A2B, Exact Time 256) to read.
 * <ul>
 * <li>Blood-pressure monitor (service 0x1810): once the app turns on the indications of the Blood Pressure Measurement
 * (0x2A35) it sends every reading in its memory (flags 0x06: systolic, diastolic and mean pressure as SFLOAT in mmHg, time
 * of the reading, pulse rate) and drops the link.</li>
 * <li>Body-composition scale with one user slot (index 1): the User Data service's control point (0x2A9F) takes Register New
 * User {0x01, consent code u16} into the free slot, Consent {0x02, index, code} and Delete User(s) {0x05, index} and
 * answers {0x20, op, result (1 success, 4 operation failed, 5 user not authorized), the index of a registered user}; the
 * consented user's height (0x2A8E, cm) is kept. The Record Access Control Point (0x2A52) of the Ixdadex service reports
 * the consented user's records from a sequence number ({0x01, 0x03, 0x01, u16}) or all ({0x01, 0x01}): each as a Weight
 * Measurement (flags 0x0E: weight in 0.005 kg, time, user index, BMI in 0.1 and height in mm), a Body Composition
 * Measurement (flags 0x0018: fat in 0.1 %, basal metabolism in kJ, muscle in 0.1 %) and the Ixdadex extended record
 * (BluetoothScanner.EXTENDED_RECORD: visceral-fat level); then it answers {0x06, 0x00, 0x01, 1 success or 6 none}.</li>
 * </ul>
 */
public class IxdadexPeer extends GattPeer {
    static final UUID BLOOD_PRESSURE = uuid(0x1810), MEASUREMENT = uuid(0x2A35), USER_DATA = uuid(0x181C),
            CONTROL_POINT = uuid(0x2A9F), HEIGHT = uuid(0x2A8E), RECORD_ACCESS = uuid(0x2A52);

    public final String model;
    public final boolean scale;
    public LocalDateTime clock = LocalDateTime.now().withNano(0);
    public int battery = 80;
    /** The monitor's memory, as it indicates it. */
    final List<byte[]> readings = new ArrayList<>();

    /** The scale's user slot (null: free), its consent code and height (cm), and the user's records (weight, body composition, extended record). */
    public Integer userIndex;
    public Integer consentCode;
    public int height;
    final List<byte[][]> records = new ArrayList<>();
    boolean consented;

    final List<BluetoothGattService> services = new ArrayList<>();
    final BluetoothGattCharacteristic modelNumber, batteryLevel, currentTime;
    BluetoothGattCharacteristic recordAccess;
    final List<BluetoothGattCharacteristic> recordParts = new ArrayList<>();

    public IxdadexPeer(String model, boolean scale) {
        super(scale ? USER_DATA : BLOOD_PRESSURE, scale ? CONTROL_POINT : MEASUREMENT, scale ? CONTROL_POINT : MEASUREMENT);
        this.model = model;
        this.scale = scale;
        int read = BluetoothGattCharacteristic.PROPERTY_READ, write = BluetoothGattCharacteristic.PROPERTY_WRITE,
                indicate = BluetoothGattCharacteristic.PROPERTY_INDICATE;
        modelNumber = add(newService(0x180A), uuid(0x2A24), read);
        batteryLevel = add(newService(0x180F), uuid(0x2A19), read);
        currentTime = add(newService(0x1805), uuid(0x2A2B), read);
        if (scale) {
            for (int id : new int[]{0x2A85, 0x2A8C, 0x2A8E}) add(service, uuid(id), write);
            recordParts.add(add(newService(0x181D), uuid(0x2A9D), indicate));
            recordParts.add(add(newService(0x181B), uuid(0x2A9C), indicate));
            BluetoothGattService ixdadex = new BluetoothGattService(UUID.fromString(ServiceUuids.getServiceUuidString(39)),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.add(ixdadex);
            recordParts.add(add(ixdadex, UUID.fromString(BluetoothScanner.EXTENDED_RECORD), indicate));
            recordAccess = add(ixdadex, RECORD_ACCESS, write | indicate);
        }
    }

    BluetoothGattService newService(int id) {
        BluetoothGattService s = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(s);
        return s;
    }

    static BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** A reading taken on the monitor at its clock, kept in its memory. */
    public void measure(int systolic, int diastolic, int pulse) {
        ByteBuffer b = le(16).put((byte) 0x06).putShort((short) systolic).putShort((short) diastolic)
                .putShort((short) (diastolic + (systolic - diastolic) / 3));
        readings.add(dateTime(b, clock).putShort((short) pulse).array());
    }

    /** The registered user steps on the scale at its clock: weight in kg, fat and muscle in %, visceral-fat level, basal metabolism in kcal. */
    public void weigh(double weight, double bodyFat, double visceralFat, double muscle, double basalMetabolism) {
        double metres = height / 100.0;
        ByteBuffer w = dateTime(le(15).put((byte) 0x0E).putShort((short) Math.round(weight / 0.005)), clock)
                .put(userIndex.byteValue()).putShort((short) Math.round(weight / (metres * metres) * 10)).putShort((short) (height * 10));
        ByteBuffer b = le(8).putShort((short) 0x18).putShort((short) Math.round(bodyFat * 10))
                .putShort((short) Math.round(basalMetabolism * 4.184)).putShort((short) Math.round(muscle * 10));
        records.add(new byte[][]{w.array(), b.array(), le(2).putShort((short) Math.round(visceralFat * 10)).array()});
    }

    @Override
    protected void offer(ShadowBluetoothGatt shadow) {
        services.forEach(shadow::addDiscoverableService);
        modelNumber.setValue(model.getBytes(StandardCharsets.UTF_8));
        batteryLevel.setValue(new byte[]{(byte) battery});
        currentTime.setValue(dateTime(le(10), clock).put((byte) clock.getDayOfWeek().getValue()).array());
        consented = false;
    }

    @Override
    protected void onSubscribe(UUID characteristic) {
        if (scale || !characteristic.equals(MEASUREMENT)) return;
        readings.forEach(this::notifyApp);
        shadowOf(gatt).notifyDisconnection(gatt.getDevice().getAddress());
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        ByteBuffer v = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        if (characteristic.equals(CONTROL_POINT)) {
            int op = value[0], result = 1;
            if (op == 0x01 && userIndex == null) {
                userIndex = 1;
                consentCode = (int) v.getShort(1);
                consented = false;
                notifyApp(bytes(0x20, op, result, userIndex));
                return;
            } else if (op == 0x01) {
                result = 4;
            } else if (op == 0x02) {
                consented = userIndex != null && userIndex == value[1] && consentCode == v.getShort(2);
                result = consented ? 1 : 5;
            } else if (op == 0x05 && userIndex != null && userIndex == value[1]) {
                userIndex = consentCode = null;
                records.clear();
            }
            notifyApp(bytes(0x20, op, result));
        } else if (characteristic.equals(HEIGHT) && consented) {
            height = v.getShort(0);
        } else if (characteristic.equals(RECORD_ACCESS)) {
            int from = consented ? (value[1] == 0x03 ? v.getShort(3) - 1 : 0) : records.size();
            for (int i = from; i < records.size(); i++) {
                for (int part = 0; part < 3; part++) send(recordParts.get(part), records.get(i)[part]);
            }
            send(recordAccess, bytes(0x06, 0x00, 0x01, from < records.size() ? 1 : 6));
        }
    }

    void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic, value);
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A Date Time: year, month, day, hours, minutes, seconds. */
    static ByteBuffer dateTime(ByteBuffer b, LocalDateTime t) {
        return b.putShort((short) t.getYear()).put((byte) t.getMonthValue()).put((byte) t.getDayOfMonth())
                .put((byte) t.getHour()).put((byte) t.getMinute()).put((byte) t.getSecond());
    }
}
