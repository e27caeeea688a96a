package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's logger type (OSLogger, not served here), under the short name the code uses.
 */
public interface v1_2 {
}
