package od;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Logger library's Logger (com.orhanobut:logger, not served here), under the short name the code uses:
 * {@code a} is its printer, whose {@code a} is the list of registered log adapters.
 */
public final class c_2 {
    public static final Printer a = new Printer();

    private c_2() {
    }

    public static final class Printer {
        public final List<a_2> a = new ArrayList<>();
    }
}
