package peers.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * An ICDevice fat scale, in the framing chosen in cn.galvilio.icbleprotocol.ICBleProtocol. It advertises service FFB0 with
 * manufacturer data AC and its state byte: 0x20 for a scale that connects, 0xA0 for one that only broadcasts (bit 7; fat
 * scale, type 2, in bits 6-4). Connected, it offers FFB0 with FFB1 (written) and FFB2 (notified): it acknowledges each command
 * the app writes (204, state 1) and keeps the user (sex ordinal, age, height) and unit it is sent; asked for its
 * decimal points (5), it gives 2 for its raw weight and 1 for kg, lb and st. {@link #weigh} weighs: live weights, the stable
 * one and the impedance, as notifications (raw weights, 7, and impedance, 203) or as advertisements (weights in kg, 206
 * live and 202 stable, and impedance, 203).
 */
public class ICScalePeer extends GattPeer {
    public static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final boolean broadcast;
    /** What the app wrote: -1 until it does. */
    public volatile int sex = -1, age = -1, height = -1, unit = -1;
    /** The impedance measured, ohm. */
    public int impedance = 500;
    private volatile double weighing = -1;
    private volatile boolean pointsGiven;

    public ICScalePeer(String mac, boolean broadcast) {
        super(SERVICE, UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"));
        this.broadcast = broadcast;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** Advertises to every running LE scan, with packet (type and payload) after the state byte. */
    public void advertise(int... packet) {
        byte[] data = bytes(3, 0x03, 0xB0, 0xFF, packet.length + 3, 0xFF, 0xAC, broadcast ? 0xA0 : 0x20);
        byte[] record = Arrays.copyOf(data, data.length + packet.length);
        System.arraycopy(bytes(packet), 0, record, data.length, packet.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -55, System.nanoTime());
        for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(1, result);
        }
    }

    /** Weighs kg: a live weight, then (once the app knows the decimal points) another, the stable weight and the impedance. */
    public void weigh(double kg) {
        if (broadcast) {
            advertise(weight(206, kg / 2));
            advertise(weight(206, kg - 0.3));
            advertise(weight(202, kg));
            advertise(0xCB, 0, 0, 0xFD, 1, impedance >> 8, impedance);
            return;
        }
        weighing = kg;
        notifyApp(raw(1, kg / 2));
        if (pointsGiven) {
            finish();
        }
    }

    private synchronized void finish() {
        if (weighing < 0) {
            return;
        }
        notifyApp(raw(1, weighing - 0.3));
        notifyApp(raw(2, weighing));
        notifyApp(frame(203, 0, 0, 0xFD, 1, impedance >> 8, impedance));
        weighing = -1;
    }

    /** A raw weight (7), in hundredths of a kg. */
    private static byte[] raw(int state, double kg) {
        int hundredths = (int) Math.round(kg * 100);
        return frame(7, state, hundredths >> 8, hundredths, 0);
    }

    /** A weight in kg (206 live, 202 stable) with one decimal place, as advertised. */
    private static int[] weight(int type, double kg) {
        int tenths = (int) Math.round(kg * 10);
        return new int[]{type, 0, 1, 0, tenths >> 8, tenths};
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        int command = value[2];
        if (command == 2) {
            sex = value[4];
            age = value[5];
            height = value[6] & 0xFF;
        } else if (command == 4) {
            unit = value[4];
        } else if (command == 5) {
            notifyApp(frame(5, 2, 1, 1, 1));
            pointsGiven = true;
        }
        notifyApp(frame(204, command, 1));
        if (command == 5) {
            finish();
        }
    }

    /** Each notification as a value of its own: the SDK's Bluetooth layer reads the value later, on its work thread. */
    @Override
    public void notifyApp(byte[] value) {
        BluetoothGattCharacteristic sent = new BluetoothGattCharacteristic(notifyCharacteristic.getUuid(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(sent);
        sent.setValue(value);
        app.onCharacteristicChanged(gatt, sent, value);
    }

    /** A frame: A5, its length, type, payload, checksum (the low byte of the sum of the bytes before it). */
    static byte[] frame(int type, int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
        }
        for (int i = 0; i < frame.length - 1; i++) {
            frame[frame.length - 1] += frame[i];
        }
        return frame;
    }
}
