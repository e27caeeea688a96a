package com.huawei.hms.location;

/**
 * Stand-in for HMS Location's LocationCallback (the Huawei SDK is not served here): receives the locations of a request.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
