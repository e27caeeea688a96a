package peers.devices;

import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A Finetest Lite / VivaChek glucose meter as ble.device.VendorGlucoseMeterProtocol speaks to it: 20-byte frames
 * 80 0F F0 op; op 01 record count, 02 record (index big-endian in [4..5], from 1), 03 delete all, 04 get clock, 05 set
 * clock ([4..9] Y-2000 M D h m s). Each reply is a 20-byte frame 80 0F F0 with the request's op in byte 3 (the
 * protocol's parseSequenceNumber reads only that byte; the header and the echoed op are chosen here): count
 * big-endian in [4..5]; clock in [4..9]; record [4..5] number, [6..11] time, [12] flag (1 before meal, 2 after
 * meal, ...), [13..14] mg/dL big-endian, [15] value type (0, blood). The app looks the notify characteristic up as a
 * service of its own (gatt.getService(getMeasurementUuid()) = 0xFFE4) and writes commands to 0xFFE5 in service 0xFFE0,
 * so the meter offers them that way. It keeps a clock and a memory of readings, and answers later, as over the air.
 */
public class GlucoseMeterPeer extends GattPeer {
    public static final UUID SERVICE = uuid(0xFFE0);
    public static final UUID COMMAND = uuid(0xFFE5);
    public static final UUID DATA = uuid(0xFFE4);

    public final BluetoothGattService dataService = new BluetoothGattService(DATA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    public LocalDateTime clock;
    /** Readings in memory: time, mg/dL, meal flag. */
    public final List<LocalDateTime> recordTimes = new ArrayList<>();
    public final List<int[]> records = new ArrayList<>();

    public GlucoseMeterPeer(LocalDateTime clock) {
        super(SERVICE, COMMAND, DATA);
        dataService.addCharacteristic(notifyCharacteristic);
        answerLater = true;
        this.clock = clock;
    }

    public void addRecord(LocalDateTime time, int mgdl, int flag) {
        recordTimes.add(time);
        records.add(new int[]{mgdl, flag});
    }

    @Override
    protected void offer(ShadowBluetoothGatt shadow) {
        shadow.addDiscoverableService(dataService);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        int op = value[3] & 0xFF;
        byte[] reply = bytes(0x80, 0x0F, 0xF0, op, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        switch (op) {
            case 0x01:
                reply[4] = (byte) (records.size() >> 8);
                reply[5] = (byte) records.size();
                break;
            case 0x02: {
                int index = ((value[4] & 0xFF) << 8) | (value[5] & 0xFF);
                int[] r = records.get(index - 1);
                reply[4] = value[4];
                reply[5] = value[5];
                putTime(reply, 6, recordTimes.get(index - 1));
                reply[12] = (byte) r[1];
                reply[13] = (byte) (r[0] >> 8);
                reply[14] = (byte) r[0];
                break;
            }
            case 0x03:
                records.clear();
                recordTimes.clear();
                break;
            case 0x04:
                putTime(reply, 4, clock);
                break;
            case 0x05:
                clock = LocalDateTime.of(2000 + value[4], value[5], value[6], value[7], value[8], value[9]);
                putTime(reply, 4, clock);
                break;
            default:
                return;
        }
        notifyApp(reply);
    }

    static void putTime(byte[] frame, int at, LocalDateTime t) {
        frame[at] = (byte) (t.getYear() - 2000);
        frame[at + 1] = (byte) t.getMonthValue();
        frame[at + 2] = (byte) t.getDayOfMonth();
        frame[at + 3] = (byte) t.getHour();
        frame[at + 4] = (byte) t.getMinute();
        frame[at + 5] = (byte) t.getSecond();
    }

    /** A 16-bit UUID on the Bluetooth base. */
    static UUID uuid(int short16) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", short16));
    }
}
