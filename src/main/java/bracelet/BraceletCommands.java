package bracelet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * UUIDs and stateless factories for the command byte arrays sent to the bracelet.
 *
 * <p>UUID namespace: {@code <CCCC>-0000-1000-8000-00805f9b34fb} where CCCC is a
 * 16-bit identifier.</p>
 */
public class BraceletCommands {

    /** Client characteristic configuration descriptor (0x2902). */
    public static final UUID clientConfigUuid =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Service UUID 0x3E01. */
    public static final UUID dataServiceUuid =
            UUID.fromString("00003e01-0000-1000-8000-00805f9b34fb");

    /** Characteristic UUID 0x3E03. */
    public static final UUID dataWriteUuid =
            UUID.fromString("00003e03-0000-1000-8000-00805f9b34fb");

    /** UUID 0x0001. */
    public static final UUID uuidOne   = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");

    /** UUID 0x0002. */
    public static final UUID uuidTwo   = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");

    /** UUID 0x0003. */
    public static final UUID uuidThree = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");

    /** UUID 0x2C01. */
    public static final UUID uuid2c01  = UUID.fromString("00002c01-0000-1000-8000-00805f9b34fb");

    /** UUID 0x2C03. */
    public static final UUID uuid2c03  = UUID.fromString("00002c03-0000-1000-8000-00805f9b34fb");

    /**
     * Converts a single uppercase hexadecimal character to its 0–15 integer value.
     *
     * <p>Looks up the character in {@code "0123456789ABCDEF"}; the index equals the
     * numeric value.</p>
     *
     * @param c a character in the set {@code [0-9A-F]}
     * @return the numeric value 0–15, or -1 if the character is not a valid hex digit
     */
    public static byte parseHexDigit(char c) {
        // Digits '0' to '9' map to 0 to 9, so this also parses decimal digits. Lowercase a to f
        // and other characters give -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

// ── Bracelet command factories ───────────────────────────────────────────────

    /**
     * Builds the time-synchronisation command carrying the current date and time.
     *
     * <p>Packet layout (byte indices):</p>
     * <pre>
     * [0]  0xAB      — packet header
     * [3]  0x09
     * [8]  0x01
     * [10] 0x01
     * [12] 0x04      — payload length
     * [13..16] bit-packed date/time fields (year, month, day, hour, minute, second)
     * </pre>
     *
     * <ul>
     *   <li>Byte 13 = {@code (year << 2) | (month >> 2)}</li>
     *   <li>Byte 14 = {@code ((month & 3) << 6) | (day << 1) | (hour >> 4)}</li>
     *   <li>Byte 15 = {@code ((hour & 0x0F) << 4) | (minute >> 2)}</li>
     *   <li>Byte 16 = {@code ((minute & 3) << 6) | second}</li>
     * </ul>
     *
     * @return 17-byte command array
     */
    public static byte[] buildTimeSyncCommand() {
        // Bytes not set below stay 0. The 0xAB header is written as -85 because Java bytes are
        // signed.
        byte[] data = new byte[17];
        data[0]  = -85;  // 0xAB header
        data[3]  = 9;
        data[8]  = 1;
        data[10] = 1;
        data[12] = 4;    // payload length

        // Uses the default time zone. Characters 2 and 3 give the year modulo 100, and every field
        // is two decimal digits.
        char[] dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())).toCharArray();
        // dateStr characters: [0..3]=year, [4..5]=month, [6..7]=day, [8..9]=hour, [10..11]=min, [12..13]=sec

        int year   = parseHexDigit(dateStr[2]) * 10 + parseHexDigit(dateStr[3]);
        int month  = parseHexDigit(dateStr[4]) * 10 + parseHexDigit(dateStr[5]);
        int day    = parseHexDigit(dateStr[6]) * 10 + parseHexDigit(dateStr[7]);
        int hour   = parseHexDigit(dateStr[8]) * 10 + parseHexDigit(dateStr[9]);
        int minute = parseHexDigit(dateStr[10]) * 10 + parseHexDigit(dateStr[11]);
        int second = parseHexDigit(dateStr[12]) * 10 + parseHexDigit(dateStr[13]);

        // Pack year (6 bits) + upper 2 bits of month into byte 13
        data[13] = (byte) (year << 2 | month >> 2);
        // Pack remaining 2 bits of month + day (5 bits) + upper 4 bits of hour into byte 14
        data[14] = (byte) ((month & 3) << 6 | day << 1 | hour >> 4);
        // Pack lower 4 bits of hour + upper 4 bits of minute into byte 15
        data[15] = (byte) ((hour & 0xF) << 4 | minute >> 2);
        // Pack lower 2 bits of minute + 6-bit second into byte 16
        data[16] = (byte) ((minute & 3) << 6 | second);
        // Example: hour 13, minute 45, second 30 gives byte 15 = 0xD0 | 11 = 0xDB and byte 16 = 64
        // | 30 = 0x5E.
        return data;
    }

    /**
     * Builds a one-byte command with sub-command {@code 0x08}.
     *
     * <p>Packet layout: {@code [0]=0xAB, [3]=0x05, [8]=0x01, [10]=0x08, [12]=0x01, [13]=mode}</p>
     *
     * @param mode value byte
     * @return 14-byte command array
     */
    public static byte[] buildModeCommand(int mode) {
        byte[] data = new byte[14];
        data[0] = -85;
        data[3] = 5;
        data[8] = 1;
        data[10] = 8;
        data[12] = 1;  // payload length: 1 byte
        // The cast keeps only the low 8 bits of mode, so 256 is sent as 0.
        data[13] = (byte) mode;
        return data;
    }

    /**
     * Builds the command carrying the calibration systolic pressure and heart rate.
     *
     * <p>Both values are clamped to the range {@code [0, 250]} before encoding.</p>
     *
     * <p>Packet layout: {@code [10]=0x1F, [13]=systolic, [14]=second value} in a 15-byte array.</p>
     *
     * @param systolic calibration systolic pressure (clamped to 0–250)
     * @param diastolic calibration heart rate (clamped to 0–250)
     * @return 15-byte command array
     */
    public static byte[] buildHeartRateRangeCommand(int systolic, int diastolic) {
        // Values of 0 or less become 0 and values above 250 become 250, so each fits one unsigned
        // byte.
        if (systolic > 250) systolic = 250; else if (systolic <= 0) systolic = 0;
        if (diastolic > 250) diastolic = 250; else if (diastolic <= 0) diastolic = 0;

        byte[] data = new byte[15];
        data[0] = -85;
        data[3] = 5;
        data[8] = 1;
        data[10] = 31;
        data[12] = 2;  // payload: 2 bytes
        // 200 is stored as -56 in Java but goes out on the wire as 0xC8.
        data[13] = (byte) systolic;
        data[14] = (byte) diastolic;
        return data;
    }

    /**
     * Builds a one-byte command with sub-command {@code 0x09}.
     *
     * <p>Packet layout: {@code [0]=0xAB, [3]=0x05, [8]=0x01, [10]=0x09, [12]=0x01, [13]=flag}</p>
     *
     * @param flag value byte
     * @return 14-byte command array
     */
    public static byte[] buildSwitchCommand(int flag) {
        // Same 14-byte layout as buildModeCommand; only byte 10 differs.
        byte[] data = new byte[14];
        data[0] = -85;
        data[3] = 5;
        data[8] = 1;
        data[10] = 9;
        data[12] = 1;
        data[13] = (byte) flag;
        return data;
    }

    /**
     * Builds the measurement switch, sub-command {@code 0x0B} (the key of the bracelet's
     * blood-pressure packets). The code holds no such command: its key and layout are chosen here,
     * framed as the photo-control commands, and the bracelet stand-in (stubs/peers/devices) answers
     * them.
     *
     * <p>Packet layout: {@code [0]=0xAB, [3]=0x06, [8]=0x01, [10]=0x0B, [12]=0x01, [13]=on}</p>
     *
     * @param on 1 starts a measurement, 0 stops it
     * @return 14-byte command array
     */
    public static byte[] buildMeasurementCommand(int on) {
        byte[] data = new byte[14];
        data[0] = -85;
        data[3] = 6;
        data[8] = 1;
        data[10] = 11;
        data[12] = 1;
        data[13] = (byte) on;
        return data;
    }

    /**
     * Builds a one-byte command with sub-command {@code 0x0A}.
     *
     * <p>Packet layout: {@code [10]=0x0A, [13]=type}</p>
     *
     * @param type value byte
     * @return 14-byte command array
     */
    public static byte[] buildTypeCommand(int type) {
        // Same 14-byte layout as buildModeCommand, with byte 10 set to 0x0A.
        byte[] data = new byte[14];
        data[0] = -85;
        data[3] = 5;
        data[8] = 1;
        data[10] = 10;
        data[12] = 1;
        data[13] = (byte) type;
        return data;
    }

    /**
     * Builds a one-byte command with sub-command {@code 0x20} (32).
     *
     * @param flag value byte
     * @return 14-byte command array
     */
    public static byte[] buildFlagCommand(int flag) {
        // Same 14-byte layout as buildModeCommand, with byte 10 set to 0x20.
        byte[] data = new byte[14];
        data[0] = -85;
        data[3] = 5;
        data[8] = 1;
        data[10] = 32;
        data[12] = 1;
        data[13] = (byte) flag;
        return data;
    }

    /**
     * Builds the language selection command.
     *
     * @param language language value byte
     * @return 15-byte command array
     */
    public static byte[] buildLanguageCommand(int language) {
        byte[] data = new byte[15];
        data[0] = -85;
        data[3] = 7;
        data[8] = 1;
        data[10] = 27;
        // Two-byte payload: byte 13 stays 0 and the value goes in byte 14.
        data[12] = 2;
        data[14] = (byte) language;
        return data;
    }
}
