/*
 * Converts small integer codes into fixed strings for comparison operators, trigger types and
 * camera levels, and swaps one pair of event codes. Two helpers append exception text to a
 * caller's StringBuilder and pass the result on to a logger. Every method is static and there is
 * no shared state, so calls can come in any order.
 */
package app.device;

import android.os.RemoteException;

import app.core.ResultCodes;

import camera.EcgParamCodes;

import com.huawei.hms.maps.max;

import java.security.GeneralSecurityException;

public final class ConstantNames {
    public static int[] completeSet2() {
        return EcgParamCodes.codeSet(9);
    }

    public static int[] completeSet3() {
        return EcgParamCodes.codeSet(2);
    }

    /**
     * Accepts codes 1 to 9. Any other code returns the four-letter text "null", not a null
     * reference, so a caller testing for null will not catch an unknown code.
     */
    public static String getComparisonTypeName(int i) {
        switch (i) {
            case 1:
                return "GREATER_THAN";
            case 2:
                return "LESS_THAN";
            case 3:
                return "EQUAL_TO";
            case 4:
                return "NOT_EQUAL_TO";
            case 5:
                return "LESS_THAN_OR_EQUAL_TO";
            case 6:
                return "GREATER_THAN_OR_EQUAL_TO";
            case 7:
                return "EXISTS";
            case 8:
                return "NOT_EXISTS";
            case 9:
                return "CONTAINS";
            default:
                return "null";
        }
    }

    /**
     * Only codes 1 and 2 are accepted. Any other value reaches `throw null`, which raises a
     * NullPointerException.
     */
    public static String getTriggeringConditionStringName(int i) {
        if (i != 1) {
            if (i == 2) {
                return "notification";
            }
            throw null;
        }
        return "iam";
    }

    public static String appendNumber(String str, int i) {
        return str + i;
    }

    /**
     * Mutates the caller's builder: the exception's toString() is appended after whatever the
     * builder already holds, and the combined text goes out together with str.
     */
    public static void supportSubducedCheckConfigChange(RemoteException remoteException, StringBuilder sb, String str) {
        sb.append(remoteException.toString());
        max.b(str, sb.toString());
    }

    /**
     * Uses getMessage(), which can be null. String concatenation then appends the text "null"
     * rather than failing.
     */
    public static void reportCryptoError(GeneralSecurityException generalSecurityException, StringBuilder sb, String str) {
        sb.append(generalSecurityException.getMessage());
        ResultCodes.logError(str, sb.toString());
    }

    public static String getTriggerTypeName(int i) {
        if (i == 1) {
            return "IAM";
        }
        if (i == 2) {
            return "NOTIFICATION";
        }
        return "null";
    }

    /**
     * Codes 1 to 5 map in order, so 3 gives "FULL" and 5 gives "UNKNOWN". Anything else returns
     * the text "null".
     */
    public static String getCameraLevelName(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return "null";
                        }
                        return "UNKNOWN";
                    }
                    return "LEVLE_3";
                }
                return "FULL";
            }
            return "LIMITED";
        }
        return "LEGACY";
    }

    /**
     * This is the lower-case counterpart of getComparisonTypeName for codes 1 to 8, but code 9
     * yields "in" where the other method yields "CONTAINS". An out-of-range code throws a
     * NullPointerException instead of returning a fallback.
     */
    public static String triggeringConditionStringName2(int i) {
        if (i == 1) {
            return "greater";
        }
        if (i == 2) {
            return "less";
        }
        if (i == 3) {
            return "equal";
        }
        if (i == 4) {
            return "not_equal";
        }
        if (i == 5) {
            return "less_or_equal";
        }
        if (i == 6) {
            return "greater_or_equal";
        }
        if (i == 7) {
            return "exists";
        }
        if (i == 8) {
            return "not_exists";
        }
        if (i != 9) {
            throw null;
        }
        return "in";
    }

    /**
     * Swaps the two event codes, so 1 gives 2 and 2 gives 1. Any other value throws a
     * NullPointerException.
     */
    public static int getComplementaryEvent(int i) {
        if (i != 1) {
            if (i != 2) {
                throw null;
            }
            return 1;
        }
        return 2;
    }
}
