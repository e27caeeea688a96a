package com.huawei.hms.location;

import android.content.Context;

/**
 * Stand-in for HMS Location's LocationServices (the Huawei SDK is not served here): the clients of the location API.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
