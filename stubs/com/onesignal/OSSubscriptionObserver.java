package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSSubscriptionObserver (not served here).
 */
public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
