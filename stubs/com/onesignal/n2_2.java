package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSPermissionState (not served here), under the short name the code uses.
 */
public class n2_2 {
    /** Whether the app may show notifications. */
    public final boolean a;

    public n2_2(boolean notificationsEnabled) {
        a = notificationsEnabled;
    }
}
