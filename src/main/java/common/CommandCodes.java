/*
 * Keeps the bracelet's last sleep range and heart-rate list in static fields shared by the whole
 * process, and unpacks the day from a data packet.
 */
package common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the bracelet's data packets.
 */
public final class CommandCodes {
    /** The last sleep period and the last heart-rate list the bracelet sent. */
    public static String[] lastRange;
    /**
     * Starts empty, so a reader sees an empty list before any saveValues.
     */
    public static List<Integer> lastValues = new ArrayList<>();

    private CommandCodes() {
    }

    /**
     * The day of a data packet, "yyyy-MM-dd", from bytes 13 and 14 packed as the bracelet's time
     * (BraceletCommands.buildTimeSyncCommand): year % 100 in 6 bits above the month's upper 2 bits, then
     * the month's lower 2 bits above the 5-bit day.
     */
    public static String parseDate(byte[] buffer) {
        int high = buffer[13] & 0xFF;
        int low = buffer[14] & 0xFF;
        // For example, high 0x61 and low 0x5E give year 2000 + 24, month (1 << 2) | 1 = 5 and day
        // (0x5E >> 1) & 0x1F = 15. Bit 0 of low is unused, and the buffer must hold at least 15
        // bytes.
        int year = 2000 + (high >> 2);
        int month = ((high & 0x03) << 2) | (low >> 6);
        int day = (low >> 1) & 0x1F;
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static void saveRange(String start, String end) {
        lastRange = new String[]{start, end};
    }

    public static void saveValues(List<Integer> values) {
        // Copies the list, so later changes to the caller's list do not reach lastValues.
        lastValues = new ArrayList<>(values);
    }
}
