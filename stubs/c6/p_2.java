package c6;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's (Firebase Analytics, play-services-measurement; not served here) list of its flags, under the
 * short names the code uses: reading a_5 makes sure the flags are set up before one is read. No flag is registered here.
 */
public class p_2 {
    public static final List a_5 = new ArrayList();
}
