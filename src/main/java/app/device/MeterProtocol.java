/*
 * Builds and checks the eight-value meter frames and decodes their fields. Every request goes
 * through buildFrame, which appends the checksum to seven values. Every reply goes through
 * verifyResponses, which checks the start byte, the checksum and the echoed command before the
 * parse methods read fields by fixed index. A stored record takes two replies for the same index,
 * one to 0x25 and one to 0x26, which parseReadingA checks and decodes together; the other
 * parseReading methods differ only in whether checksums are skipped. createMessage builds a byte
 * frame of another layout, and format renders frames as hex for messages and logs.
 */
package app.device;

import android.content.Context;

import app.meter.error.ChecksumException;
import app.meter.error.UnexpectedCommandException;

import detection.DetectResult;

import model.UserType;

import response.BloodPressureReading;
import response.RecordReading;

import heart.IHBType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Frames of the TaiDoc meters: 8 values, 0x51 CMD D0 D1 D2 D3 0xA3 CS. A reply carries the request's
 * command byte in [1], ends 0xA5 CS and has the request's length.
 * <p>
 * Chosen here (the code holds no checksum): CS is the sum of the seven values before it, modulo 256.
 * The device stand-ins (stubs/peers/devices) compute it the same way.
 */
public final class MeterProtocol {
    public static final int START = 0x51;
    public static final int END = 0xA3;

    // wake-up, read model (identify) and read project code (probe)
    public static final int CMD_WAKE_UP = 0x22;
    public static final int CMD_READ_MODEL = 0x24;
    public static final int CMD_READ_PROJECT = 0x27;
    /**
     * Record count, record date and flags, record values and power-off requests; verifyResponses
     * expects each reply to carry the same code in [1].
     */
    public static final int CMD_RECORD_COUNT = 0x2B;
    public static final int CMD_RECORD_TIME = 0x25;
    public static final int CMD_RECORD_VALUES = 0x26;
    public static final int CMD_POWER_OFF = 0x50;

    private MeterProtocol() {
    }

    /** Sum of frame[from..to] (both included), modulo 256. */
    public static int checksum(int[] frame, int from, int to) {
        // Values are summed as plain ints and masked once at the end, so only the low 8 bits of
        // each matter: for 51 22 00 00 00 00 A3 the sum is 0x116 and the checksum 0x16.
        int sum = 0;
        for (int i = from; i <= to; i++) {
            sum += frame[i];
        }
        return sum & 0xFF;
    }

    /** The seven values of a frame with its checksum appended. */
    public static int[] buildFrame(int[] values) {
        // The frame is one value longer than the input and the checksum covers the whole input, so
        // seven values give the eight-value frame; an empty array yields the single value 0.
        int[] frame = new int[values.length + 1];
        System.arraycopy(values, 0, frame, 0, values.length);
        frame[values.length] = checksum(values, 0, values.length - 1);
        return frame;
    }

    public static int[] encodeCommand(int[] values) {
        return buildFrame(values);
    }

    /** A request of one command byte with no data: 1 wakes the meter up, 2 asks for its project code. */
    public static int[] buildCommand(int kind) {
        // Any kind other than 1, including 0, asks for the project code.
        int command = kind == 1 ? CMD_WAKE_UP : CMD_READ_PROJECT;
        return buildFrame(new int[]{START, command, 0, 0, 0, 0, END});
    }

    public static int[] buildIdentifyCommand() {
        return buildFrame(new int[]{START, CMD_READ_MODEL, 0, 0, 0, 0, END});
    }

    public static int[] buildPowerOffCommand() {
        return buildFrame(new int[]{START, CMD_POWER_OFF, 0, 0, 0, 0, END});
    }

    public static int[] buildRecordRequest(UserType user) {
        // user.code goes in [2]; the other data bytes stay 0.
        return buildFrame(new int[]{START, CMD_RECORD_COUNT, user.code, 0, 0, 0, END});
    }

    /** First half of a record: its date and flags. Records are numbered from 0, in two bytes, low first. */
    public static int[] buildPrimaryRequest(int index, UserType user) {
        // Index goes in [2] as its low byte and in [3] as its high byte, user.code in [5]: index
        // 300 gives 2C 01. Only the low 16 bits of the index reach the frame.
        return buildFrame(new int[]{START, CMD_RECORD_TIME, firstByte(index), secondByte(index), 0, user.code, END});
    }

    /** Second half of a record: its values. */
    public static int[] buildSecondaryRequest(int index, UserType user) {
        return buildFrame(new int[]{START, CMD_RECORD_VALUES, firstByte(index), secondByte(index), 0, user.code, END});
    }

    public static void checkIndex(int index) {
        // 0xFFFF is the largest index the two index bytes can carry.
        if (index < 0 || index > 0xFFFF) {
            throw new IllegalArgumentException("record index out of range: " + index);
        }
    }

    public static int firstByte(int value) {
        return value & 0xFF;
    }

    public static int secondByte(int value) {
        return (value >> 8) & 0xFF;
    }

    /** A reply is whole when it starts with 0x51 and its last value is the checksum of the others. */
    public static void checkResponse(int[] response) {
        // Only [0] and the checksum are checked. An empty array throws
        // ArrayIndexOutOfBoundsException on [0], and a last value outside 0..255 never matches the
        // masked sum.
        int last = response.length - 1;
        if (response[0] != START || checksum(response, 0, last - 1) != response[last]) {
            throw new ChecksumException();
        }
    }

    /**
     * Each frame must be whole and answer the command at the same place in codes; with
     * skipChecksum only the command byte is checked.
     */
    public static void verifyResponses(List<int[]> frames, List<Integer> codes, boolean skipChecksum) {
        // frames and codes are walked in step, so codes must be at least as long as frames or get
        // throws IndexOutOfBoundsException. The checksum is checked before the command byte, so a
        // corrupt frame raises ChecksumException even when [1] is wrong too.
        for (int i = 0; i < frames.size(); i++) {
            int[] frame = frames.get(i);
            if (!skipChecksum) {
                checkResponse(frame);
            }
            if (frame[1] != codes.get(i)) {
                throw new UnexpectedCommandException("expected cmd " + format(new int[]{codes.get(i)}) + ": " + format(frame));
            }
        }
    }

    /**
     * Date of a clock or record reply, packed as the 0x33 request packs it: [2] month's low 3 bits
     * above the day, [3] year - 2000 above the month's high bit, [4] minute (low 6 bits), [5] hour
     * (low 5 bits).
     */
    public static Date parseDate(int[] response) {
        // Example: [2] = 0x4F gives day 15 and month low bits 2; [3] = 0x31 gives month high bit
        // 1, so month 10, and year offset 24.
        int day = response[2] & 0x1F;
        int month = ((response[3] & 0x01) << 3) | (response[2] >> 5);
        int year = 2000 + (response[3] >> 1);
        int minute = response[4] & 0x3F;
        int hour = response[5] & 0x1F;
        // clear() zeroes every field first, milliseconds included, which set() leaves alone; the
        // time is read in the device's default zone. month - 1 suits Calendar's 0-based months,
        // and the default lenient calendar rolls a month field of 0 back to December of the
        // previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTime();
    }

    /**
     * A blood-pressure record from its two halves. Chosen here (the code holds the layout only in
     * BloodPressureReadCommand, which reads the same): 0x25 holds the date, the irregular beat in
     * [4] bits 6-7 (raw 1-3 are IHBType codes 3-5, 0 is normal), the record's user in [5] bits 5-6
     * and the average flag in bit 7; 0x26 holds systolic, mean arterial pressure, diastolic and pulse
     * in [2]..[5]. With skipChecksum only the command bytes are checked.
     */
    public static BloodPressureReading parseReadingA(UserType user, int[] primary, int[] secondary, boolean skipChecksum) {
        // Both halves are checked as one batch, the first against 0x25 and the second against
        // 0x26, so passing them swapped fails with UnexpectedCommandException on the first.
        List<int[]> frames = new ArrayList<>();
        frames.add(primary);
        frames.add(secondary);
        List<Integer> codes = new ArrayList<>();
        codes.add(CMD_RECORD_TIME);
        codes.add(CMD_RECORD_VALUES);
        verifyResponses(frames, codes, skipChecksum);
        int irregular = primary[4] >> 6;
        int ihb = IHBType.values()[irregular > 0 ? irregular + 1 : 0];
        // (primary[5] >> 5) & 0x03 yields 0..3 and the +1 skips UserType's first constant.
        // Example: [5] = 0xA0 gives bits 1, so UserType.values()[2], and bit 7 set, so the average
        // flag is true.
        UserType recordUser = UserType.values()[((primary[5] >> 5) & 0x03) + 1];
        return new BloodPressureReading(frames, parseDate(primary), user, secondary[2], secondary[4], secondary[3],
                secondary[5], (primary[5] >> 7) == 1, ihb, recordUser);
    }

    /** The record of the switchable meters' first variant, laid out as parseReadingA's. */
    public static BloodPressureReading parseReadingB(UserType user, int[] primary, int[] secondary, boolean skipChecksum) {
        return parseReadingA(user, primary, secondary, skipChecksum);
    }

    /** parseReadingA's record with its checksums checked. */
    public static BloodPressureReading parseReadingE(UserType user, int[] primary, int[] secondary) {
        return parseReadingA(user, primary, secondary, false);
    }

    /** The record BasicMeterCommand reads, laid out and checked as parseReadingE's. */
    public static BloodPressureReading parseReadingC(UserType user, int[] primary, int[] secondary) {
        return parseReadingE(user, primary, secondary);
    }

    /** The record RecordReadCommand reads, laid out as parseReadingA's. */
    public static BloodPressureReading parseReadingD(UserType user, int[] primary, int[] secondary, boolean skipChecksum) {
        return parseReadingA(user, primary, secondary, skipChecksum);
    }

    /** The record count of a 0x2B reply, two bytes low first. */
    public static RecordReading parseRecord(UserType user, int[] response, boolean skipChecksum) {
        List<int[]> frames = new ArrayList<>();
        frames.add(response);
        List<Integer> codes = new ArrayList<>();
        codes.add(CMD_RECORD_COUNT);
        verifyResponses(frames, codes, skipChecksum);
        // The count is [2] | [3] << 8, so 2C 01 reads as 300; the checked frame list is handed on
        // with the reading.
        return new RecordReading(frames, user, response[2] | (response[3] << 8));
    }

    /** A 0x24 reply: model number in [3][2] (0x31 0x40 for a TD3140), protocol type in [4]. */
    public static DetectResult parseDetectResult(int[] response) {
        return parseIdentity(response, CMD_READ_MODEL);
    }

    /** A 0x27 reply, laid out as the 0x24 one. */
    public static DetectResult parseProbeResult(int[] response) {
        return parseIdentity(response, CMD_READ_PROJECT);
    }

    private static DetectResult parseIdentity(int[] response, int command) {
        List<int[]> frames = new ArrayList<>();
        frames.add(response);
        List<Integer> codes = new ArrayList<>();
        codes.add(command);
        // Checksums are always checked here, unlike in the record parses.
        verifyResponses(frames, codes, false);
        // [3] is printed before [2], each as two uppercase hex digits, and the name is that code
        // with TD in front.
        String code = String.format("%02X%02X", response[3], response[2]);
        return new DetectResult(frames, code, "TD" + code, response[4]);
    }

    /** The device-kind reply (0x29): kind in [2], 3 for a blood-pressure meter. */
    public static Header parseHeader(int[] response) {
        // Only the start byte and checksum are checked; the command in [1] is stored as read, not
        // compared.
        checkResponse(response);
        return new Header(response[1], response[2]);
    }

    public static final class Header {
        public final int command;
        public final int kind;

        public Header(int command, int kind) {
            this.command = command;
            this.kind = kind;
        }
    }

    /**
     * The bracelet's notification of a call: an app frame (0xAB, [3] length, [8]=1, [10] key, [12]
     * payload length, payload from [13]) of key 0x11 whose payload is the kind (1 incoming call) and
     * the caller's name or number in UTF-8, cut to 20 bytes. The code holds no such frame: key and
     * payload are chosen here; the bracelet stand-in (stubs/peers/devices) reads them the same way.
     */
    public static byte[] createMessage(String name, Context sender, int kind) throws UnsupportedEncodingException {
        byte[] text = name.getBytes("UTF-8");
        int length = Math.min(text.length, 20);
        // Bytes 1, 2, 4-7, 9 and 11 are never written and stay 0; the longest frame is 34 bytes.
        byte[] frame = new byte[14 + length];
        frame[0] = (byte) 0xAB;
        // [3] counts the bytes after the first eight: a 3-byte name makes a 17-byte frame with [3]
        // = 9 and [12] = 4, the kind byte plus the name.
        frame[3] = (byte) (frame.length - 8);
        frame[8] = 1;
        frame[10] = 0x11;
        frame[12] = (byte) (1 + length);
        frame[13] = (byte) kind;
        System.arraycopy(text, 0, frame, 14, length);
        return frame;
    }

    /** "51 25 00 ..." */
    public static String format(int[] frame) {
        // Each value prints as its low byte in two hex digits, separated by spaces; an empty frame
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int value : frame) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", value & 0xFF));
        }
        return sb.toString();
    }

    public static String describeBytes(int[] frame) {
        return format(frame);
    }

    public static String formatCommand(int[] frame) {
        return format(frame);
    }
}
