/*
 * Writes a failure to the Android error log under the single TAG, with the message first and the
 * throwable's stack trace after it.
 */
package app.logging;

import android.util.Log;

/**
 * Logs the screens' failures with their cause.
 */
public final class Logger {

    public static final String TAG = "CheckApp";

    private Logger() {
    }

    public static void logError(Throwable error, String message) {
        Log.e(TAG, message, error);
    }
}
