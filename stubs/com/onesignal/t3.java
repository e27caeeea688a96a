package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK's preferences (OneSignalPrefs, not served here), under the short name the code uses.
 */
public class t3 {
    /** Name of the SDK's preferences file. */
    public static final String a = "OneSignal";

    /** A string from the preferences file named, or the default before the SDK has a context. */
    public static String f(String prefsName, String key, String defaultValue) {
        if (e3_2.b_4 == null) {
            return defaultValue;
        }
        return e3_2.b_4.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
