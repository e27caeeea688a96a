package com.huawei.hms.maps;

import android.util.Log;

/**
 * Stand-in for an HMS Core log helper (the Huawei SDK is not served here), under the short name the code uses: writes an
 * error to logcat.
 */
public class max {

    public static void b(String tag, String message) {
        Log.e(tag, message);
    }
}
