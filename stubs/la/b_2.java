package la;

/**
 * Stand-in for the Huawei location kit's (not served here) error texts, under the short name the code uses: a(code) is the
 * text of an error code; 10100 is the parameter error the app's checks throw.
 */
public class b_2 {
    public static String a(int code) {
        return code == 10100 ? "PARAM_ERROR" : "UNKNOWN_ERROR";
    }
}
