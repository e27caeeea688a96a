/*
 * Simulates the ECG device over a Bluetooth serial socket. answer reads each 64-byte command by
 * its first byte and then does one of these: sets clock, reads or stores the seven params, reports
 * records, sends a record's rawData as 0xD0 segments of 50 bytes (the last padded with zeros), or
 * clears records. Numbers are split into 7-bit bytes: the low part comes first in indices and the
 * record count, the high part first in year, size and heart rate. Record indices from the app
 * start at 1.
 */
package peers.devices;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the PM10 ECG device on the serial port profile, at the other end of Robolectric's
 * Bluetooth socket. It answers the app's 64-byte commands (app.helpers.PacketDecoder) with the
 * packets app/ecg/device's decoder reads: 0xF2 time set, 0xF3 params, 0xE0 record count, 0xE1 record,
 * 0xD0 raw data segments (7-bit bytes with their high bits in bytes 3-10) and 0xC0 deleted.
 */
public class EcgDevicePeer extends SppDevicePeer {
    /** A stored record: its time, heart rate, type and samples (sent as 16-bit little-endian). */
    public static class Record {
        public final Calendar time;
        public final int heartRate;
        public final int type;
        public final byte[] rawData;

        public Record(Calendar time, int heartRate, int type, short[] samples) {
            this.time = time;
            this.heartRate = heartRate;
            this.type = type;
            rawData = new byte[samples.length * 2];
            for (int i = 0; i < samples.length; i++) {
                rawData[2 * i] = (byte) samples[i];
                rawData[2 * i + 1] = (byte) (samples[i] >> 8);
            }
        }
    }

    public final List<Record> records = new ArrayList<>();
    public Calendar clock;
    private final byte[] params = {1, 1, 1, 1, 1, 0, 0};

    public EcgDevicePeer(BluetoothDevice device) throws IOException {
        super(device);
    }

    @Override
    protected int commandSize() {
        return 64;
    }

    @Override
    protected void answer(byte[] c, OutputStream out) throws IOException {
        switch (c[0] & 0xFF) {
            case 0x82:
                clock = Calendar.getInstance();
                clock.set((c[1] << 7) | c[2], c[3] - 1, c[4], c[5], c[6], c[7]);
                send(out, packet(0xF2));
                break;
            case 0x83: {
                byte[] p = packet(0xF3);
                p[1] = c[1];
                if (c[1] == 1) {
                    System.arraycopy(c, 2, params, 0, params.length);
                }
                System.arraycopy(params, 0, p, 2, params.length);
                send(out, p);
                break;
            }
            case 0x90:
                if (c[1] == 1) {
                    byte[] p = packet(0xE0);
                    p[1] = (byte) (records.size() & 0x7F);
                    p[2] = (byte) (records.size() >> 7);
                    send(out, p);
                } else {
                    send(out, recordPacket(index(c), records.get(index(c) - 1)));
                }
                break;
            case 0xA0: {
                byte[] data = records.get(index(c) - 1).rawData;
                for (int n = 1; (n - 1) * 50 < data.length; n++) {
                    send(out, segment(n, data));
                }
                break;
            }
            case 0xB0:
                records.clear();
                send(out, packet(0xC0));
                break;
            default:
                break;
        }
    }

    // 0x90 carries the record index in bytes 2-3, 0xA0 in bytes 1-2 (low 7 bits first).
    private static int index(byte[] c) {
        int at = c[0] == (byte) 0xA0 ? 1 : 2;
        return c[at + 1] << 7 | c[at];
    }

    private static byte[] recordPacket(int index, Record r) {
        byte[] p = packet(0xE1);
        int year = r.time.get(Calendar.YEAR);
        int size = r.rawData.length;
        p[1] = (byte) (index & 0x7F);
        p[2] = (byte) (index >> 7);
        p[3] = (byte) (year >> 7);
        p[4] = (byte) (year & 0x7F);
        p[5] = (byte) (r.time.get(Calendar.MONTH) + 1);
        p[6] = (byte) r.time.get(Calendar.DAY_OF_MONTH);
        p[7] = (byte) r.time.get(Calendar.HOUR_OF_DAY);
        p[8] = (byte) r.time.get(Calendar.MINUTE);
        p[9] = (byte) r.time.get(Calendar.SECOND);
        p[10] = (byte) (size >> 21 & 0x7F);
        p[11] = (byte) (size >> 14 & 0x7F);
        p[12] = (byte) (size >> 7 & 0x7F);
        p[13] = (byte) (size & 0x7F);
        p[14] = (byte) (r.heartRate >> 7);
        p[15] = (byte) (r.heartRate & 0x7F);
        p[16] = (byte) r.type;
        return p;
    }

    private static byte[] segment(int number, byte[] data) {
        byte[] p = packet(0xD0);
        p[1] = (byte) (number & 0x7F);
        p[2] = (byte) (number >> 7);
        for (int k = 0; k < 50; k++) {
            int at = (number - 1) * 50 + k;
            int b = at < data.length ? data[at] & 0xFF : 0;
            p[11 + k] = (byte) (b & 0x7F);
            int flagByte = k < 49 ? 3 + k / 7 : 10;
            int bit = k < 49 ? k % 7 : 0;
            p[flagByte] |= (byte) ((b >> 7) << bit);
        }
        return p;
    }

    private static byte[] packet(int code) {
        byte[] p = new byte[64];
        p[0] = (byte) code;
        return p;
    }

    private static void send(OutputStream out, byte[] p) throws IOException {
        out.write(p);
    }
}
