/*
 * Static lookups for meter-related ordinals, model names, and HTTP-style method and command names,
 * plus string, logging and executor helpers. encodeKind and decodeKind form a pair over the
 * ordinals from getKinds6, and parseMeterModel turns a model name into an ordinal from 1 to 31.
 * Some describe methods come in pairs that return the same names and differ only on unknown input:
 * one throws NullPointerException and the other returns the text "null". The class keeps no state.
 */
package app.device;

import com.huawei.hms.support.log.HMSLog;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import app.survey.data.PersonSurveyFillOutRepository;

import camera.EcgParamCodes;

import java.util.Objects;
import java.util.concurrent.Executor;

import ui.ChatUpdateRunnable;

public final class MeterUtils {
    /**
     * Compares byte codes, so decodeKind((byte) 32) gives 5 when 5 is among getKinds6. An ordinal
     * in that list that encodeKind does not cover throws NullPointerException, and a byte with no
     * match throws IllegalArgumentException.
     */
    public static int decodeKind(byte b) {
        for (int i : getKinds6()) {
            if (encodeKind(i) == b) {
                return i;
            }
        }
        throw new IllegalArgumentException(ConstantNames.appendNumber("Invalid value : ", b));
    }

    public static String describeMethod(int i) {
        if (i == 1) {
            return "POST";
        }
        if (i != 2) {
            throw null;
        }
        return "PUT";
    }

    public static int[] getKinds3() {
        return EcgParamCodes.getCodes(3);
    }

    public static int[] getKinds6() {
        return EcgParamCodes.getCodes(6);
    }

    public static String describeTarget(int i) {
        if (i == 1) {
            return "webview";
        }
        if (i == 2) {
            return "browser";
        }
        if (i != 3) {
            throw null;
        }
        return "replacement";
    }

    public static String joinStrings(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * Returns a fresh copy, so callers cannot change the array that getCodes returned.
     */
    public static int[] copyMeterModels() {
        int[] codes = EcgParamCodes.getCodes(31);
        int length = codes.length;
        int[] iArr = new int[length];
        System.arraycopy(codes, 0, iArr, 0, length);
        return iArr;
    }

    /**
     * Ordinals 1 to 4 give 0 to 3, then 5 and 6 jump to 32 and 64; both still fit in a signed
     * byte.
     */
    public static byte encodeKind(int i) {
        switch (i) {
            case 1:
                return (byte) 0;
            case 2:
                return (byte) 1;
            case 3:
                return (byte) 2;
            case 4:
                return (byte) 3;
            case 5:
                return (byte) 32;
            case 6:
                return (byte) 64;
            default:
                throw null;
        }
    }

    /**
     * Appends to the caller's builder in place, and nothing is returned.
     */
    public static void appendChar(StringBuilder sb, String str, char c, String str2) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
    }

    public static String joinWithInt(String str, int i, String str2) {
        return str + i + str2;
    }

    // Logs the message and number under the tag given last.
    public static void logInfo(String str, int i, String str2) {
        HMSLog.i(str2, str + i);
    }

    /**
     * Wraps the repository, record and int in a ChatUpdateRunnable and hands it to the executor.
     * This method does not wait for the task, so the executor decides the thread and timing.
     */
    public static void submitTask(PersonSurveyFillOutRepository personSurveyFillOutRepository, PersonSurveyFillOutCount personSurveyFillOutCount, int i, Executor executor) {
        executor.execute(new ChatUpdateRunnable(personSurveyFillOutRepository, personSurveyFillOutCount, i));
    }

    /**
     * Throws NullPointerException for unknown values, while describeCommandCode returns "null" for
     * the same input.
     */
    public static String describeCommand(int i) {
        if (i == 1) {
            return "Reserved";
        }
        if (i == 2) {
            return "RegisterNewUser";
        }
        if (i == 3) {
            return "Consent";
        }
        if (i == 4) {
            return "DeleteUserData";
        }
        if (i == 5) {
            return "ResponseCode";
        }
        if (i != 6) {
            throw null;
        }
        return "RegisterNewUserWithUserIndex";
    }

    /**
     * Returns the same names as describeMethod, but unknown values give the text "null" instead of
     * throwing.
     */
    public static String describeMethodName(int i) {
        if (i == 1) {
            return "POST";
        }
        if (i != 2) {
            return "null";
        }
        return "PUT";
    }

    public static String describeCommandCode(int i) {
        if (i == 1) {
            return "Reserved";
        }
        if (i == 2) {
            return "RegisterNewUser";
        }
        if (i == 3) {
            return "Consent";
        }
        if (i == 4) {
            return "DeleteUserData";
        }
        if (i == 5) {
            return "ResponseCode";
        }
        if (i != 6) {
            return "null";
        }
        return "RegisterNewUserWithUserIndex";
    }

    /**
     * Matching is exact and case-sensitive, so "TD4257" gives 7 and "td4257" throws. A null name
     * throws NullPointerException with the message "Name is null", and an unlisted name throws
     * IllegalArgumentException. Results run from 1 to 31, the same count that copyMeterModels
     * requests.
     */
    public static int parseMeterModel(String str) {
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("TD3223")) {
            return 1;
        }
        if (str.equals("TD3252")) {
            return 2;
        }
        if (str.equals("TD3258")) {
            return 3;
        }
        if (str.equals("TD3261")) {
            return 4;
        }
        if (str.equals("TD3250")) {
            return 5;
        }
        if (str.equals("TD4256")) {
            return 6;
        }
        if (str.equals("TD4257")) {
            return 7;
        }
        if (str.equals("TD4272")) {
            return 8;
        }
        if (str.equals("TD4127")) {
            return 9;
        }
        if (str.equals("TD4282")) {
            return 10;
        }
        if (str.equals("TD4283")) {
            return 11;
        }
        if (str.equals("TD4279")) {
            return 12;
        }
        if (str.equals("TD4255")) {
            return 13;
        }
        if (str.equals("TD4240")) {
            return 14;
        }
        if (str.equals("TD4230")) {
            return 15;
        }
        if (str.equals("TD3132")) {
            return 16;
        }
        if (str.equals("TD3128")) {
            return 17;
        }
        if (str.equals("TD3129")) {
            return 18;
        }
        if (str.equals("TD3140")) {
            return 19;
        }
        if (str.equals("TD3280")) {
            return 20;
        }
        if (str.equals("TD1261")) {
            return 21;
        }
        if (str.equals("TD1035")) {
            return 22;
        }
        if (str.equals("TD8002")) {
            return 23;
        }
        if (str.equals("TD8201")) {
            return 24;
        }
        if (str.equals("TD8255")) {
            return 25;
        }
        if (str.equals("TD2500")) {
            return 26;
        }
        if (str.equals("TD2501")) {
            return 27;
        }
        if (str.equals("TD2551")) {
            return 28;
        }
        if (str.equals("TD2552")) {
            return 29;
        }
        if (str.equals("TD2555")) {
            return 30;
        }
        if (str.equals("TD2599")) {
            return 31;
        }
        // concat appends the rejected name, so the message shows what was passed.
        throw new IllegalArgumentException("No enum constant com.taidoc.pclinklibrary.constant.PCLinkLibraryEnum.MeterModel.".concat(str));
    }
}
