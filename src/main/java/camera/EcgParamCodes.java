package camera;

/**
 * Helpers for enums kept as int codes: an enum of n constants has the codes 1..n and 0 stands for
 * no constant.
 */
public final class EcgParamCodes {
    private EcgParamCodes() {
    }

    /**
     * The code a value holds; values that are no constant's code are kept as they are, so callers
     * treat them as unknown.
     */
    public static int codeOf(int value) {
        return value;
    }

    /**
     * The zero-based position of a code, for switches that count from 0: code 1 gives 0.
     */
    public static int decode(int code) {
        return code - 1;
    }
}
