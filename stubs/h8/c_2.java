package h8;

/**
 * Stand-in for Firebase's EncodingException (not served here), under the short name the code uses.
 */
public class c_2 extends RuntimeException {
    public c_2(String message) {
        super(message);
    }
}
