package com.huawei.hms.support.log;

import android.util.Log;

/**
 * Stand-in for HMS Core's HMSLog (the Huawei SDK is not served here): writes to logcat.
 */
public class HMSLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
