package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK's OSNotification (not served here), under the short name the code uses.
 */
public class w1_2 {
    public final String notificationId;
    public final String title;
    public final String body;
    /** The data the sender added to the notification; null when it added none. */
    public final JSONObject i;

    public w1_2(String notificationId, String title, String body, JSONObject additionalData) {
        this.notificationId = notificationId;
        this.title = title;
        this.body = body;
        i = additionalData;
    }
}
