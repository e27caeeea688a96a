package a;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics' Logger (not served here), under the short name the code uses: the shared logger j,
 * whose j() logs at debug level and u() at warning level under the tag "FirebaseCrashlytics", when that level is loggable.
 */
public class g_2 {
    static final String TAG = "FirebaseCrashlytics";

    public static final g_2 j = new g_2();

    public void j(String text) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, text, null);
        }
    }

    public void u(String text) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, text, null);
        }
    }
}
