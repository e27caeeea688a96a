/*
 * Turns a byte stream into decoded packets. decode gathers bytes into a fixed 64-byte buffer and,
 * at each full packet, calls read, which dispatches on the code byte. 0xE0 sets recordCount, 0xE1
 * opens a new measurement, 0xD0 fills its raw data segment by segment and 0xF3 sets params. The
 * progress counters received and percentage belong to the measurement the last 0xE1 opened.
 */
package ecgdevice;

import java.util.Arrays;

/**
 * Cuts the byte stream of the PM10 ECG device into its 64-byte packets and decodes them. Only byte
 * 0 (the code) has its high bit set, so a packet starts at the first byte above 0x7F; bytes before
 * it are dropped. Fields of the last decoded packet stay in recordCount, measurement, percentage and
 * params until the next one of the same kind.
 */
public class EcgDeviceState {
    public static final int PACKET_SIZE = 64;
    public static final int SEGMENT_SIZE = 50;

    public int recordCount;
    public EcgMeasurementData measurement;
    public int percentage;
    public EcgParamsPacket params;

    /**
     * Bytes of the packet being gathered; pendingLength survives between calls, so one packet may
     * span several chunks.
     */
    private final byte[] pending = new byte[PACKET_SIZE];
    private int pendingLength;
    private int received;

    /**
     * Adds length bytes of buffer to the packet being gathered. Returns the packet once it is
     * complete, null before. The 0xD0 segment that completes a record's raw data is returned with
     * code 0xFF, and measurement.rawData then holds the whole data.
     */
    public byte[] decode(byte[] buffer, int length) {
        byte[] packet = null;
        for (int i = 0; i < length; i++) {
            byte b = buffer[i];
            // Only the first byte of a packet is checked for the high bit; later bytes are taken
            // as they come.
            if (pendingLength == 0 && (b & 0x80) == 0) {
                continue;
            }
            pending[pendingLength++] = b;
            if (pendingLength == PACKET_SIZE) {
                // The copy is what gets returned, so pending can be refilled at once. When one
                // chunk completes two packets, both are read, but only the second is returned.
                packet = Arrays.copyOf(pending, PACKET_SIZE);
                pendingLength = 0;
                packet = read(packet);
            }
        }
        return packet;
    }

    private byte[] read(byte[] packet) {
        switch (packet[0] & 0xFF) {
            case 0xE0:
                // A 14-bit value with the low 7 bits in byte 1: byte 1 = 0x05 and byte 2 = 0x01
                // give 128 + 5 = 133.
                recordCount = (packet[2] & 0x7F) << 7 | (packet[1] & 0x7F);
                break;
            case 0xE1:
                readMeasurement(packet);
                break;
            case 0xD0:
                if (readSegment(packet)) {
                    packet[0] = (byte) 0xFF;
                }
                break;
            case 0xF3:
                readParams(packet);
                break;
            default:
                break;
        }
        return packet;
    }

    private void readMeasurement(byte[] packet) {
        EcgMeasurementData data = new EcgMeasurementData();
        data.index = (packet[2] & 0x7F) << 7 | (packet[1] & 0x7F);
        // The year puts its high byte first, unlike the index: 0x0F and 0x68 give 15 * 128 + 104 =
        // 2024.
        data.year = (packet[3] & 0x7F) << 7 | (packet[4] & 0x7F);
        data.month = packet[5];
        data.day = packet[6];
        data.hour = packet[7];
        data.minute = packet[8];
        data.second = packet[9];
        // Four 7-bit groups, highest first.
        data.dataSize = (packet[10] & 0x7F) << 21 | (packet[11] & 0x7F) << 14
                | (packet[12] & 0x7F) << 7 | (packet[13] & 0x7F);
        data.heartbeatRate = (packet[14] & 0x7F) << 7 | (packet[15] & 0x7F);
        data.typeBytes = new byte[]{packet[16]};
        // The whole record's buffer is sized here and the progress counters restart, so segments
        // arriving after a new 0xE1 fill the new record.
        data.rawData = new byte[data.dataSize];
        measurement = data;
        received = 0;
        percentage = 0;
    }

    /**
     * A segment: bytes 1-2 its number (from 1), bytes 3-9 the high bits of data bytes 11-59 (bit j
     * of byte 3 + i belongs to byte 11 + 7 * i + j), bit 0 of byte 10 the high bit of byte 60, and
     * bytes 11-60 the 50 data bytes. Returns whether the record's data is complete.
     */
    private boolean readSegment(byte[] packet) {
        if (measurement == null) {
            return false;
        }
        int number = (packet[2] & 0x7F) << 7 | (packet[1] & 0x7F);
        byte[] segment = new byte[SEGMENT_SIZE];
        for (int k = 0; k < SEGMENT_SIZE; k++) {
            // For example, k = 10 takes bit 3 of byte 4 as the high bit of data byte 21, and k =
            // 49 takes bit 0 of byte 10 for byte 60.
            int flags = k < 49 ? packet[3 + k / 7] >> (k % 7) : packet[10];
            segment[k] = (byte) ((packet[11 + k] & 0x7F) | ((flags & 1) << 7));
        }
        int offset = (number - 1) * SEGMENT_SIZE;
        // The last segment is cut to what remains: with dataSize 144, segment 3 starts at offset
        // 100 and copies 44 bytes.
        int count = Math.max(0, Math.min(SEGMENT_SIZE, measurement.dataSize - offset));
        System.arraycopy(segment, 0, measurement.rawData, offset, count);
        received += count;
        // After that segment received is 144 and percentage 100; a record with dataSize 0 reads as
        // 100 at once.
        percentage = measurement.dataSize == 0 ? 100 : received * 100 / measurement.dataSize;
        return received >= measurement.dataSize;
    }

    private void readParams(byte[] packet) {
        EcgParamsPacket p = new EcgParamsPacket();
        p.operation = packet[1];
        p.language = packet[2];
        p.antialias = packet[3] != 0;
        p.filter = packet[4] != 0;
        p.measurementMode = packet[5] != 0;
        p.timeInterval = packet[6];
        // Sound is on when byte 7 is 0, the reverse of the other flags.
        p.sound = packet[7] == 0;
        p.shield = packet[8] != 0;
        params = p;
    }
}
