package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSSubscriptionState (not served here): the player id and whether the device is
 * subscribed.
 */
public class OSSubscriptionState {
    /** The player id; null before registration. */
    public final String b;
    public final boolean subscribed;

    public OSSubscriptionState(String playerId, boolean subscribed) {
        b = playerId;
        this.subscribed = subscribed;
    }

    /** isSubscribed. */
    public boolean a() {
        return subscribed;
    }
}
