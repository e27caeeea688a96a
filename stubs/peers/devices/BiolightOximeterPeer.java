/*
 * Simulates a pulse oximeter. measure streams the set reading for the given number of frames, then
 * two frames with SpO2 127 and heart rate 255. Each 58-byte frame goes out as notifications of at
 * most 20 bytes, and anything the app writes is ignored.
 */
package peers.devices;

import java.util.UUID;

/**
 * A Biolight BLT_M70C pulse oximeter: service 0xFFE0, one characteristic 0xFFE1 that only notifies
 * (nothing is written to it). With a finger in it streams measurement frames of 58 bytes, AA 55 41 LEN
 * CNT, 30 pleth samples (5..34), PI x10 (35), SpO2 (36), heart rate (37), respiration (38), four int16
 * LE (39..46: IR, red, IR ac, red ac), ten wave samples (47..56) and a checksum, the sum of the bytes
 * before it in 7 bits (bytes 1, 3, 4 and the checksum chosen here; the app reads none of them). A frame
 * goes out as notifications of 20 bytes at most; no byte but the header's first is 0xAA. Once the finger
 * is out the frames carry SpO2 127 and heart rate 255 ("no reading").
 */
public class BiolightOximeterPeer extends GattPeer {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /** The reading the device measures. */
    public int spo2 = 98, heartRate = 70;
    private int counter;

    public BiolightOximeterPeer() {
        super(SERVICE, CHARACTERISTIC, CHARACTERISTIC);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
    }

    /** A finger measured for some frames, then taken out: the device streams two frames of "no reading". */
    public void measure(int frames) {
        for (int i = 0; i < frames; i++) {
            send(frame(spo2, heartRate));
        }
        send(frame(127, 255));
        send(frame(127, 255));
    }

    private byte[] frame(int spo2, int heartRate) {
        byte[] f = new byte[58];
        f[0] = (byte) 0xAA;
        f[1] = 0x55;
        f[2] = 0x41;
        f[3] = (byte) f.length;
        f[4] = (byte) (counter++ % 10);
        for (int i = 0; i < 30; i++) {
            f[5 + i] = (byte) (64 + 40 * Math.sin(i * Math.PI / 15));
        }
        f[35] = 45;
        f[36] = (byte) spo2;
        f[37] = (byte) heartRate;
        f[38] = 16;
        f[39] = 0x34;
        f[40] = 0x12;
        for (int i = 41; i < 47; i++) {
            f[i] = 0x21;
        }
        for (int i = 47; i < 57; i++) {
            f[i] = f[5 + i - 47];
        }
        int sum = 0;
        for (int i = 0; i < 57; i++) {
            sum += f[i] & 0xFF;
        }
        f[57] = (byte) (sum & 0x7F);
        return f;
    }

    private void send(byte[] frame) {
        for (int from = 0; from < frame.length; from += 20) {
            notifyApp(java.util.Arrays.copyOfRange(frame, from, Math.min(from + 20, frame.length)));
        }
    }
}
