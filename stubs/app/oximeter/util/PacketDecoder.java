/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.util;

import java.util.Locale;

import app.oximeter.data.FrameInfo;
import app.oximeter.data.Message2;
import app.oximeter.data.Packet;
import app.oximeter.data.TouchRegion;

/**
 * Field layouts of the device's replies (byte 0 the reply code, byte 1 the sequence and flags in
 * the record replies); the values are 7 bits a byte, wider values low group first. Shared with the
 * device stand-in.
 */
public final class PacketDecoder {

    private PacketDecoder() {
    }

    public static int value(byte[] data, int index) {
        return data[index] & 0x7F | (data[index + 1] & 0x7F) << 7;
    }

    /** 0xD2/0xD3 signal block: one sample a byte in bytes 2 to 19. */
    public static short[] unpackSamples(byte[] data) {
        short[] samples = new short[18];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (data[i + 2] & 0x7F);
        }
        return samples;
    }

    /** 0xEB 0: wave point: [2] signal (low 4 bits) and heartbeat sound (bit 6), [3] wave, [4] bar, [5] finger out (bit 0). */
    public static FrameInfo readFrameInfo(byte[] data) {
        FrameInfo info = new FrameInfo();
        info.first = data[2] & 0x0F;
        info.second = data[2] >> 6 & 1;
        info.third = data[3] & 0x7F;
        info.fourth = data[4] & 0x0F;
        info.fifth = data[5] & 1;
        return info;
    }

    /** 0xEB 1: reading: [2] PI error, [3..4] heart rate, [5] SpO2, [6..7] PI; 127 in [5] means none. */
    public static TouchRegion readTouchRegion(byte[] data) {
        TouchRegion reading = new TouchRegion();
        reading.first = data[2] & 0x7F;
        boolean none = (data[5] & 0x7F) == 127;
        reading.second = none ? -1 : value(data, 3);
        reading.third = none ? -1 : data[5] & 0x7F;
        reading.fourth = value(data, 6);
        return reading;
    }

    /** Date-time at [from..from+5]: year - 2000, month, day, hour, minute, second. */
    public static String readTime(byte[] data, int from) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + (data[from] & 0x7F), data[from + 1] & 0x7F,
                data[from + 2] & 0x7F, data[from + 3] & 0x7F, data[from + 4] & 0x7F, data[from + 5] & 0x7F);
    }

    /** 0xD0 signal header: start time in bytes 2 to 7. */
    public static String readName(byte[] data) {
        return readTime(data, 2);
    }

    /** 0xE1 record: time in bytes 2 to 7, SpO2 in 8, heart rate in 9 and 10. */
    public static Message2 readMessage(byte[] data) {
        Message2 record = new Message2();
        record.time = readTime(data, 2);
        record.spo2 = data[8] & 0x7F;
        record.heartRate = value(data, 9);
        return record;
    }

    /** 0xE4: six values in bytes 2 to 13. */
    public static short[] readShorts(byte[] data) {
        short[] values = new short[6];
        for (int i = 0; i < values.length; i++) {
            values[i] = (short) value(data, 2 + 2 * i);
        }
        return values;
    }

    /** 0xE5 ECG record header: number of values in bytes 2 and 3. */
    public static Packet readPacket(byte[] data) {
        Packet packet = new Packet();
        packet.count = value(data, 2);
        return packet;
    }

    /** 0xE6: six values in bytes 2 to 13. */
    public static int[] readIndexes(byte[] data) {
        int[] values = new int[6];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(data, 2 + 2 * i);
        }
        return values;
    }
}
