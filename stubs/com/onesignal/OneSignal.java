package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK's entry point under its full name; e3_2 holds it.
 */
public class OneSignal extends e3_2 {
}
