package com.huawei.hms.location;

/**
 * Stand-in for HMS Location's LocationSettingsStates (the Huawei SDK is not served here); the code only names the type.
 */
public class LocationSettingsStates {
}
