package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSNotificationReceivedEvent (not served here), under the short name the code uses:
 * a notification arriving in the foreground, which the app's handler completes once.
 */
public class f2_2 {
    public final w1_2 d;
    public boolean completed;

    public f2_2(w1_2 notification) {
        d = notification;
    }

    /** complete: shows the notification given, or nothing for null. Only the first call counts. */
    public void a(w1_2 notification) {
        if (completed) {
            return;
        }
        completed = true;
        if (notification != null) {
            e3_2.display(notification);
        }
    }
}
