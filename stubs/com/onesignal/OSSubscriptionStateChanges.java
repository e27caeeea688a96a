package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSSubscriptionStateChanges (not served here): the subscription before and after.
 */
public class OSSubscriptionStateChanges {
    public final OSSubscriptionState a;
    public final OSSubscriptionState b;

    public OSSubscriptionStateChanges(OSSubscriptionState from, OSSubscriptionState to) {
        a = from;
        b = to;
    }
}
