/*
 * Converts between small integer codes and names: four position names in both directions and ten
 * error codes to short names, plus range checks, array, arithmetic, date-formatting and logging
 * helpers. Unknown names throw, while unknown codes going to a name give the literal string
 * "null", not a null reference. The eager singleton INSTANCE implements an interface by forwarding
 * b to FirebaseInstallationsRegistrar.
 */
package app.helpers;

import android.util.Log;
import android.widget.TextView;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

final public class EnumHelper implements o7.e_2
{

    public static final EnumHelper INSTANCE = new EnumHelper();

	/**
	 * Inverse of positionName for TOP_BANNER (1) through FULL_SCREEN (4), with exact,
	 * case-sensitive matching; null throws NullPointerException with "Name is null", and any other
	 * unknown name throws IllegalArgumentException ending in that name.
	 */
	static public int positionFromName(String name) {
		Objects.requireNonNull(name, "Name is null");
		switch (name) {
			case "TOP_BANNER":
				return 1;
			case "BOTTOM_BANNER":
				return 2;
			case "CENTER_MODAL":
				return 3;
			case "FULL_SCREEN":
				return 4;
			default:
				throw new IllegalArgumentException("No enum constant com.onesignal.WebViewManager.Position.".concat(name));
		}
    }

	/**
	 * Codes outside 1..4 return the string "null", which positionFromName rejects, so a round trip
	 * only works for valid codes.
	 */
	static public String positionName(int position) {
		switch (position) {
			case 1:
				return "TOP_BANNER";
			case 2:
				return "BOTTOM_BANNER";
			case 3:
				return "CENTER_MODAL";
			case 4:
				return "FULL_SCREEN";
		}
		return "null";
	}


    // Values outside 1..4 throw a NullPointerException.
    static public int normalizeFour(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw null;
        }
    }

    static final public int[] tenValues() {
        return camera.EcgParamCodes.intValues(10);
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the array intValues
     * returned.
     */
    static final public int[] copyFiveValues() {
        int[] src = camera.EcgParamCodes.intValues(5);
        final int len = src.length;
        final int[] dst = new int[len];
        System.arraycopy(src, 0, dst, 0, len);
        return dst;
    }

    // Maps 1..10 to 0..9; other values throw a NullPointerException.
    static final public byte toByteValue(int code) {
        switch (code) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            default:
                throw null;
        }
    }

    static final public int[] fourValues() {
        return camera.EcgParamCodes.intValues(4);
    }

    /**
     * Same formula as AppLogUtil.computeProduct, with int overflow wrapping; (2, 3, 4, 5) gives
     * 50.
     */
    static public final int computeLinear(
            int operationFactor, int operationScale, int operationOffset, int operationBase) {
        return (operationFactor * operationScale + operationOffset) * operationBase;
    }

    /**
     * Formats the calendar's current instant; SimpleDateFormat is not thread-safe, so a shared
     * format must be used by one thread at a time.
     */
    static final public void formatDateInto(Calendar calendar, SimpleDateFormat format,
                                            TextView view) {
        view.setText(format.format(calendar.getTime()));
    }

    /**
     * length only sets the initial capacity and is not a limit: length 4 with "ab", "cd" and "ef"
     * still logs "abcdef".
     */
    public static final void logWarningWith(int length, String part1, String part2, String part3,
                                            String tag) {
        StringBuilder message = new StringBuilder(length).append(part1).append(part2).append(part3);
        Log.w(tag, message.toString());
    }

    /**
     * Code 1 is Reserved and 2 is Success, so errorName(6) gives "InvalidOperand"; codes outside
     * 1..10 give the string "null".
     */
    static public String errorName(int error) {
        switch (error) {
            case 1:
                return DFS_ERROR_RESERVED;
            case 2:
                return DFS_ERROR_SUCCESS;
            case 3:
                return DFS_ERROR_OPCODE_NOT_SUPPORTED;
            case 4:
                return DFS_ERROR_INVALID_OPERATOR;
            case 5:
                return DFS_ERROR_OPERATOR_NOT_SUPPORTED;
            case 6:
                return DFS_ERROR_INVALID_OPERAND;
            case 7:
                return DFS_ERROR_NO_RECORDS_FOUND;
            case 8:
                return DFS_ERROR_ABORT_UNSUCCESSFUL;
            case 9:
                return DFS_ERROR_PROCEDURE_NOT_COMPLETED;
            case 10:
                return DFS_ERROR_OPERAND_NOT_SUPPORTED;
        }
        return "null";
    }

    /**
     * Passes the container straight to FirebaseInstallationsRegistrar.a and returns its result.
     */
    @Override
    public Object b(o7.c_2 container) {
        return FirebaseInstallationsRegistrar.a(container);
    }

    /**
     * Names returned by errorName; as compile-time constants they can be declared after the method
     * that uses them.
     */
    static private final String DFS_ERROR_OPERAND_NOT_SUPPORTED = "OperandNotSupported";

    static private final String DFS_ERROR_PROCEDURE_NOT_COMPLETED = "ProcedureNotCompleted";

    static private final String DFS_ERROR_ABORT_UNSUCCESSFUL = "AbortUnsuccessful";

    static private final String DFS_ERROR_NO_RECORDS_FOUND = "NoRecordsFound";

    static private final String DFS_ERROR_INVALID_OPERAND = "InvalidOperand";

    static private final String DFS_ERROR_OPERATOR_NOT_SUPPORTED = "OperatorNotSupported";

    static private final String DFS_ERROR_INVALID_OPERATOR = "InvalidOperator";

    static private final String DFS_ERROR_OPCODE_NOT_SUPPORTED = "OpCodeNotSupported";

    static private final String DFS_ERROR_SUCCESS = "Success";

    static private final String DFS_ERROR_RESERVED = "Reserved";

}
