package com.huawei.hms.location;

/**
 * Stand-in for HMS Location's LocationSettingsResponse (the Huawei SDK is not served here): the settings check passed.
 */
public class LocationSettingsResponse {
}
