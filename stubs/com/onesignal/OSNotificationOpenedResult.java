package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSNotificationOpenedResult (not served here): the notification the person opened.
 */
public class OSNotificationOpenedResult {
    public final w1_2 notification;

    public OSNotificationOpenedResult(w1_2 notification) {
        this.notification = notification;
    }
}
