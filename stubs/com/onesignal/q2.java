package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSSMSSubscriptionState (not served here), under the short name the code uses; no
 * SMS number is registered here.
 */
public class q2 {
}
