/*
 * Static lookups from 1-based ordinals to status, facing, op-code and error names or to small
 * numeric codes, plus builder, logging and view helpers. The describe methods return the text
 * "null" for unknown values, while the encode and decode methods throw NullPointerException. Code
 * lists come from EcgParamCodes, either directly or as a fresh copy, and no state is kept between
 * calls.
 */
package app.device;

import android.util.Log;
import android.view.View;

import app.logging.LogSafeUtil;

import camera.EcgParamCodes;

public final class ViewUtils {
    public static String describeFacing(int i) {
        if (i == 1) {
            return "FACING_FRONT";
        }
        if (i == 2) {
            return "FACING_BACK";
        }
        if (i != 3) {
            return "null";
        }
        return "FACING_OTHERS";
    }

    public static int[] getIds6() {
        return EcgParamCodes.getCodes(6);
    }

    /**
     * Appends both strings to the caller's builder, which keeps them, and returns the whole
     * contents.
     */
    public static String appendAndGet(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String describeOpCode(int i) {
        if (i == 1) {
            return "Reserved";
        }
        if (i == 2) {
            return "Success";
        }
        if (i == 3) {
            return "OpCodeNotSupported";
        }
        if (i == 4) {
            return "InvalidParameter";
        }
        if (i == 5) {
            return "OperationFailed";
        }
        if (i != 6) {
            return "null";
        }
        return "UserNotAuthorized";
    }

    /**
     * i only sets the builder's starting capacity; the warning text is str followed by str2,
     * logged under the tag str3.
     */
    public static void warnFormatted(int i, String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder(i);
        sb.append(str);
        sb.append(str2);
        Log.w(str3, sb.toString());
    }

    /**
     * Ordinals 1 to 6 map to 0 to 5 in order.
     */
    public static byte encodeState(int i) {
        if (i == 1) {
            return (byte) 0;
        }
        if (i == 2) {
            return (byte) 1;
        }
        if (i == 3) {
            return (byte) 2;
        }
        if (i == 4) {
            return (byte) 3;
        }
        if (i == 5) {
            return (byte) 4;
        }
        if (i != 6) {
            throw null;
        }
        return (byte) 5;
    }

    /**
     * findViewById returns null when no view in this tree has id i, which makes getId throw
     * NullPointerException; otherwise the result is i as text.
     */
    public static String getViewIdString(View view, int i) {
        return String.valueOf(view.findViewById(i).getId());
    }

    public static String joinFour(String str, String str2, String str3, String str4) {
        return str + str2 + str3 + str4;
    }

    public static String describeStatus(int i) {
        if (i == 1) {
            return "UNKNOWN";
        }
        if (i == 2) {
            return "IDLE";
        }
        if (i == 3) {
            return "PREPARING";
        }
        if (i == 4) {
            return "CALIBRATING";
        }
        if (i == 5) {
            return "PREPARED";
        }
        if (i == 6) {
            return "MEASURING";
        }
        if (i == 7) {
            return "ANALYZING";
        }
        if (i != 8) {
            return "null";
        }
        return "DONE";
    }

    /**
     * Returns a new array, so callers cannot alter the one that getCodes returned.
     */
    public static int[] copyIds4() {
        int[] codes = EcgParamCodes.getCodes(4);
        int length = codes.length;
        int[] iArr = new int[length];
        System.arraycopy(codes, 0, iArr, 0, length);
        return iArr;
    }

    /**
     * Appends the exception message to the caller's builder, as "null" if it has none, then passes
     * the text, tag and flag to the masked error logger.
     */
    public static void logException(Exception exc, StringBuilder sb, String str, boolean z) {
        sb.append(exc.getMessage());
        LogSafeUtil.logMaskedError(str, sb.toString(), z);
    }

    public static String describeConfigResult(int i) {
        if (i == 1) {
            return "OK";
        }
        if (i != 2) {
            return "null";
        }
        return "BAD_CONFIG";
    }

    /**
     * Ordinals 1 to 3 give 0 to 2 but ordinal 4 gives 4, so no ordinal yields 3.
     */
    public static int decodeState(int i) {
        if (i == 1) {
            return 0;
        }
        if (i == 2) {
            return 1;
        }
        if (i == 3) {
            return 2;
        }
        if (i != 4) {
            throw null;
        }
        return 4;
    }

    public static String describeErrorLevel(int i) {
        if (i == 1) {
            return "OK";
        }
        if (i == 2) {
            return "TRANSIENT_ERROR";
        }
        if (i != 3) {
            return "null";
        }
        return "FATAL_ERROR";
    }
}
