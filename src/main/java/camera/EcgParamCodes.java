/*
 * Static arithmetic on enum int codes. getCodes builds the run 1..count, and every other method
 * passes its argument through ordinal, so all of them return code - 1 and always agree with one
 * another. No method checks its input: a code of 0, the no-constant code, comes back as -1, and a
 * negative count makes getCodes throw NegativeArraySizeException.
 */
package camera;

/**
 * Helpers of the enums that are kept as int codes: a code is its constant's ordinal plus one (0 stands
 * for no constant), so every mapping from a code to an ordinal, a switch index or a hash is code - 1,
 * and the values of an enum of n constants are the codes 1..n.
 */
public final class EcgParamCodes {

    /**
     * Never instantiated; every member is static.
     */
    private EcgParamCodes() {
    }

    /** The codes 1..count of an enum of count constants, in declaration order. */
    public static int[] getCodes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            // Example: count 3 fills {1, 2, 3}; count 0 returns an empty array.
            codes[i] = i + 1;
        }
        return codes;
    }

    /**
     * Same array as getCodes.
     */
    public static int[] intValues(int count) {
        return getCodes(count);
    }

    public static int[] codeSet(int count) {
        return getCodes(count);
    }

    /** The ordinal of the constant with this code. */
    public static int ordinal(int code) {
        // Example: code 1 gives 0 and code 3 gives 2, with no bounds check on either side.
        return code - 1;
    }

    /**
     * Each of the methods from here down returns ordinal(code) unchanged.
     */
    public static int ordinalOf(int code) {
        return ordinal(code);
    }

    public static int typeOf(int code) {
        return ordinal(code);
    }

    public static int codeOf(int code) {
        return ordinal(code);
    }

    public static int decode(int code) {
        return ordinal(code);
    }

    public static int toCode(int code) {
        return ordinal(code);
    }

    public static int toResultCode(int code) {
        return ordinal(code);
    }

    public static int getResponseCode(int code) {
        return ordinal(code);
    }

    /** The hash of a constant is its ordinal, so equal codes hash alike. */
    public static int hashOf(int code) {
        return ordinal(code);
    }

    /** The irregular-heartbeat kind of a reading, as the ordinal its log line prints. */
    public static int describeIrregular(int code) {
        return ordinal(code);
    }
}
