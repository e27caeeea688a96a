package cn.galvilio.icdevicemanager.common;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the scale SDK's helpers on MAC addresses, bytes and logging text.
 */
public class ICCommon {

    /** MAC addresses compared without case and separators; null equals nothing. */
    public static boolean isEqualMac(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return bare(a).equals(bare(b));
    }

    /** "aabbccddeeff" or "aa:bb:cc:dd:ee:ff" as Android wants it: "AA:BB:CC:DD:EE:FF". */
    public static String prettyMacAddr(String mac) {
        String b = bare(mac);
        if (b.length() != 12) {
            return mac.toUpperCase(Locale.US);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(b, i, i + 2);
        }
        return sb.toString();
    }

    public static String byte2hex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String convertArrayToString(Object values) {
        if (values instanceof Collection) {
            return values.toString();
        }
        if (values instanceof Object[]) {
            return Arrays.toString((Object[]) values);
        }
        return String.valueOf(values);
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /** Bit number bit (0 = lowest) of value, as 0 or 1. */
    public static Integer GetBit(int value, int bit) {
        return (value >> bit) & 1;
    }

    private static String bare(String mac) {
        return mac.replace(":", "").replace("-", "").toUpperCase(Locale.US);
    }
}
