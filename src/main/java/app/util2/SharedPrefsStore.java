/*
 * Keeps one process-wide SharedPreferences file named "ucs.sdk" in device-protected storage and
 * reads or writes int and string values through it.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore {
    public static SharedPreferences prefs;

    /**
     * Synchronized so concurrent first calls create one instance; the Context is used only on that
     * first call.
     */
    public static synchronized SharedPreferences getPrefs(Context ctx) {
        if (null == prefs) {
            // Device-protected storage is readable before the user unlocks the device.
            Context deviceContext = ctx.createDeviceProtectedStorageContext();
            prefs = deviceContext.getSharedPreferences("ucs.sdk", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getInt2(String key, int defaultVal, Context ctx) {
        return getPrefs(ctx).getInt(key, defaultVal);
    }

    public static String getString2(String key, String defaultVal, Context ctx) {
        return getPrefs(ctx).getString(key, defaultVal);
    }

    public static void putInt2(String key, int value, Context ctx) {
        // apply commits in memory at once and writes to disk asynchronously.
        getPrefs(ctx).edit().putInt(key, value).apply();
    }

    public static void putString2(String key, String value, Context ctx) {
        getPrefs(ctx).edit().putString(key, value).apply();
    }
}
