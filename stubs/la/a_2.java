package la;

/**
 * Stand-in for the Huawei location kit's (not served here) unchecked exception with an error code, under the short name the
 * code uses.
 */
public class a_2 extends RuntimeException {
    public final int code;

    public a_2(int code, String message) {
        super(message);
        this.code = code;
    }
}
