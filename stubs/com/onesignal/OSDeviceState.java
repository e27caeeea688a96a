package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSDeviceState (not served here): whether the device is subscribed, and its player id.
 */
public class OSDeviceState {
    /** isSubscribed. */
    public final boolean a;
    /** The player id. */
    public final String b;

    /**
     * Ignores permission, email and sms arguments, which OneSignal's OSDeviceState keeps.
     */
    public OSDeviceState(OSSubscriptionState subscription, n2_2 permission, s0_2 email, q2 sms) {
        a = subscription.a();
        b = subscription.b;
    }
}
