package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's OSEmailSubscriptionState (not served here), under the short name the code uses;
 * no e-mail is registered here.
 */
public class s0_2 {
}
