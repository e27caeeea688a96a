/*
 * Static lookups between 1-based ordinals and their names or numeric codes, plus string, logging
 * and activity helpers. encodeLevel and decodeLevel form a pair over the ordinals from getLevels,
 * and copyLevels hands out a fresh copy of the same list. Unknown ordinals are handled in three
 * ways: the encode methods and some describe methods throw NullPointerException, other describe
 * methods return the text "null", and decodeLevel returns 0.
 */
package app.device;

import android.content.Intent;

import camera.EcgParamCodes;
import app.bluetooth2.AppLog;

import android.app.Activity;

public final class EnumNames {
    public static String describeScanState(int i) {
        if (i == 1) {
            return "PoweredOff";
        }
        if (i == 2) {
            return "AlreadyScanning";
        }
        if (i == 3) {
            return "OSNativeError";
        }
        if (i == 4) {
            return "StopRequest";
        }
        if (i != 5) {
            throw null;
        }
        return "Timeout";
    }

    /**
     * The caller's builder keeps str, while the returned builder is new and holds only str2.
     */
    public static StringBuilder appendAndLog(StringBuilder sb, String str, String str2) {
        sb.append(str);
        AppLog.info(sb.toString());
        return new StringBuilder().append(str2);
    }

    /**
     * Plain double arithmetic: (2*3+4)/5 gives 2.0, and a d4 of zero gives infinity or NaN rather
     * than an exception.
     */
    public static double computeRatio(double d, double d2, double d3, double d4) {
        return ((d * d2) + d3) / d4;
    }

    public static String concatIntStrings(int i, String str, String str2) {
        return i + str + str2;
    }

    /**
     * Starts the target activity before finishing the current one, so the new screen is queued
     * while this one closes.
     */
    public static void restartActivity(Activity mainActivity, Class cls) {
        mainActivity.startActivity(new Intent(mainActivity, cls));
        mainActivity.finish();
    }

    public static String describeFilter(int i) {
        if (i == 1) {
            return "Null";
        }
        if (i == 2) {
            return "AllRecords";
        }
        if (i != 3) {
            return "null";
        }
        return "GreaterThanOrEqualTo";
    }

    // Finds the ordinal whose code matches; 0 when none does.
    public static int decodeLevel(int i) {
        // Every ordinal from getLevels must be one that encodeLevel covers, or its
        // NullPointerException ends the search; for example, an i of 7 returns 5 when 5 is listed.
        for (int i2 : getLevels()) {
            if (encodeLevel(i2) == i) {
                return i2;
            }
        }
        return 0;
    }

    /**
     * Ordinals 1 to 4 map to 0 to 3, and ordinals 5 to 11 map to 7 to 13, so codes 4 to 6 have no
     * ordinal and decode to 0.
     */
    public static int encodeLevel(int i) {
        switch (i) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            case 9:
                return 11;
            case 10:
                return 12;
            case 11:
                return 13;
            default:
                throw null;
        }
    }

    public static String describeHttp2Error(int i) {
        if (i == 1) {
            return "NO_ERROR";
        }
        if (i == 2) {
            return "PROTOCOL_ERROR";
        }
        if (i == 3) {
            return "INTERNAL_ERROR";
        }
        if (i == 4) {
            return "FLOW_CONTROL_ERROR";
        }
        if (i == 5) {
            return "REFUSED_STREAM";
        }
        if (i == 6) {
            return "CANCEL";
        }
        if (i == 7) {
            return "COMPRESSION_ERROR";
        }
        if (i == 8) {
            return "CONNECT_ERROR";
        }
        if (i == 9) {
            return "ENHANCE_YOUR_CALM";
        }
        if (i == 10) {
            return "INADEQUATE_SECURITY";
        }
        if (i != 11) {
            return "null";
        }
        return "HTTP_1_1_REQUIRED";
    }

    public static int[] getLevels() {
        return EcgParamCodes.getCodes(11);
    }

    /**
     * Changes to the returned array cannot reach the array that getCodes returned.
     */
    public static int[] copyLevels() {
        int[] codes = EcgParamCodes.getCodes(11);
        int length = codes.length;
        int[] iArr = new int[length];
        System.arraycopy(codes, 0, iArr, 0, length);
        return iArr;
    }

    /**
     * String.valueOf(Object) turns null into "null", so lengthPlus("abc", 2) is 5 and
     * lengthPlus(null, 2) is 6.
     */
    public static int lengthPlus(String str, int i) {
        return String.valueOf(str).length() + i;
    }

    public static StringBuilder buildMessage(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Ordinal 2 maps to 1 and ordinal 3 maps to 3, so no ordinal gives 2.
     */
    public static byte encodeFlag(int i) {
        if (i == 1) {
            return (byte) 0;
        }
        if (i != 2) {
            if (i != 3) {
                throw null;
            }
            return (byte) 3;
        }
        return (byte) 1;
    }

    /**
     * Codes jump after 3, 7 and 13: 5 gives 6, 7 gives 10, and 11 gives 99.
     */
    public static int encodeCode(int i) {
        if (i == 1) {
            return 0;
        }
        if (i == 2) {
            return 1;
        }
        if (i == 3) {
            return 2;
        }
        if (i == 4) {
            return 3;
        }
        if (i == 5) {
            return 6;
        }
        if (i == 6) {
            return 7;
        }
        if (i == 7) {
            return 10;
        }
        if (i == 8) {
            return 11;
        }
        if (i == 9) {
            return 12;
        }
        if (i == 10) {
            return 13;
        }
        if (i != 11) {
            throw null;
        }
        return 99;
    }
}
