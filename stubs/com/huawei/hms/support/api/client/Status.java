package com.huawei.hms.support.api.client;

import android.app.PendingIntent;

/**
 * Stand-in for HMS Core's Status (the Huawei SDK is not served here): a status code and, when the person can mend the
 * failure, the screen that does it.
 */
public class Status {
    public final int statusCode;
    /** The resolution; null when there is none. */
    public final PendingIntent d;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        d = resolution;
    }

    /** hasResolution. */
    public boolean c() {
        return d != null;
    }
}
