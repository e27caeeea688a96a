/*
 * Every builder starts from createPacket and then writes only its own argument bytes, leaving the
 * rest zero. Integer arguments wider than 7 bits are split by masking with 0x7F and shifting right
 * by 7, so each split value carries at most 14 bits. getPackageName stands apart: it reads the
 * static context held by MeterRootHelper.
 */
package app.helpers;

import android.content.Context;

import app.device.MeterRootHelper;

import java.util.Calendar;

import records.EcgParamsRecord;

/**
 * Builds the 64-byte command packets of the PM10 ECG device (the same packets its GATT profile
 * writes). Byte 0 is the command code; every other byte carries 7 bits, so values above 127 are
 * split into 7-bit groups, low group first unless said otherwise.
 */
public final class PacketDecoder {
    public static final int PACKET_SIZE = 64;

    public static final int CODE_TIME = 0x82;
    public static final int CODE_PARAMS = 0x83;
    public static final int CODE_RECORDS = 0x90;
    public static final int CODE_RAW_DATA = 0xA0;
    // The device answers a delete with 0xC0 (done) or 0xC1 (failed); the command code 0xB0 is
    // chosen here and shared with the device stand-in.
    public static final int CODE_DELETE = 0xB0;

    private PacketDecoder() {
    }

    public static byte[] createPacket(int code) {
        // Java zero-fills new arrays, so unused bytes are always 0. A code above 127 wraps to a
        // negative byte; for example, 0x82 is stored as -126.
        byte[] packet = new byte[PACKET_SIZE];
        packet[0] = (byte) code;
        return packet;
    }

    /**
     * 0x82 with the phone's time: year high and low 7 bits, month (1-12), day, hour, minute, second.
     */
    public static byte[] createSyncRequest() {
        Calendar now = Calendar.getInstance();
        byte[] packet = createPacket(CODE_TIME);
        // Here the high group comes first. For 2024, 2024 >> 7 = 15 goes in byte 1 and 2024 & 0x7F
        // = 104 goes in byte 2, since 15 * 128 + 104 = 2024.
        packet[1] = (byte) (now.get(Calendar.YEAR) >> 7 & 0x7F);
        packet[2] = (byte) (now.get(Calendar.YEAR) & 0x7F);
        // Calendar months count from 0, so the +1 gives 1 for January.
        packet[3] = (byte) (now.get(Calendar.MONTH) + 1);
        packet[4] = (byte) now.get(Calendar.DAY_OF_MONTH);
        packet[5] = (byte) now.get(Calendar.HOUR_OF_DAY);
        packet[6] = (byte) now.get(Calendar.MINUTE);
        packet[7] = (byte) now.get(Calendar.SECOND);
        return packet;
    }

    /**
     * 0x83 with operation 1 (set) and the settings in bytes 2 to 8; sound is sent as 0 when on.
     */
    public static byte[] createSetParamsRequest(EcgParamsRecord params) {
        byte[] packet = createPacket(CODE_PARAMS);
        packet[1] = 1;
        packet[2] = (byte) params.language;
        packet[3] = (byte) (params.antialias ? 1 : 0);
        packet[4] = (byte) (params.filter ? 1 : 0);
        packet[5] = (byte) (params.measurementMode ? 1 : 0);
        packet[6] = (byte) params.timeInterval;
        packet[7] = (byte) (params.sound ? 0 : 1);
        packet[8] = (byte) (params.shield ? 1 : 0);
        return packet;
    }

    /**
     * 0x90 with a record request kind (1 record count, 2 record information) and a record index.
     */
    public static byte[] createParamsRequest(int kind, int index) {
        return buildPacket(kind, index);
    }

    public static byte[] buildPacket(int kind, int index) {
        byte[] packet = createPacket(CODE_RECORDS);
        packet[1] = (byte) kind;
        // Low group first, then high. Index 300 gives 300 & 0x7F = 44 in byte 2 and 300 >> 7 = 2
        // in byte 3. Indexes above 16383 lose their upper bits.
        packet[2] = (byte) (index & 0x7F);
        packet[3] = (byte) (index >> 7 & 0x7F);
        return packet;
    }

    /**
     * 0xA0 asks for the raw data of the record at index; the device answers with 0xD0 segments.
     */
    public static byte[] createMeasurementRequest(int index) {
        byte[] packet = createPacket(CODE_RAW_DATA);
        packet[1] = (byte) (index & 0x7F);
        packet[2] = (byte) (index >> 7 & 0x7F);
        return packet;
    }

    /**
     * 0xB0 deletes records; index 0 with count 0 deletes them all.
     */
    public static byte[] createDeleteRequest(int index, int count) {
        byte[] packet = createPacket(CODE_DELETE);
        // Index goes in bytes 1 and 2 and count in bytes 3 and 4, each low group first, as in
        // buildPacket.
        packet[1] = (byte) (index & 0x7F);
        packet[2] = (byte) (index >> 7 & 0x7F);
        packet[3] = (byte) (count & 0x7F);
        packet[4] = (byte) (count >> 7 & 0x7F);
        return packet;
    }

    /**
     * The package of the location SDK's application context (MeterRootHelper.appContext), or
     * fallback while it holds none.
     */
    public static String getPackageName(String fallback) {
        Context context = MeterRootHelper.appContext;
        // The static field is read at call time and nothing is cached, so the result changes once
        // that context is set.
        return context == null ? fallback : context.getPackageName();
    }
}
