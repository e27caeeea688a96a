package l3;

import android.util.Log;

/**
 * Stand-in for Google's data-transport Logging (not served here), under the short name the code uses: tagged debug,
 * info and error lines.
 */
public final class h_2 {
    private h_2() {
    }

    public static void a(String tag, String format, Object arg) {
        Log.d(tag, String.format(format, arg));
    }

    public static void d(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void m(String tag, String message) {
        Log.i(tag, message);
    }
}
