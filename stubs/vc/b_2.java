package vc;

import android.content.Context;

/**
 * Stand-in for the Huawei security component's (UCS; not served here) preference store, under the short name the code uses:
 * c(key, default, context) reads a string kept under key, or the default.
 */
public class b_2 {
    static final String PREFERENCES = "ucscomponent";

    public static String c(String key, String defaultValue, Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
