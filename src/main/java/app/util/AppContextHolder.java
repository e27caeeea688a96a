/*
 * Picks the location tracker for a service code and returns it as a Task.
 */
package app.util;

import android.content.Context;

import app.location2.HmsLocationTracker;
import app.location2.LocationTracker;

import task.Task;

/**
 * Builds the location helper of the mobile services chosen: 2 Google's, 3 Huawei's.
 */
public class AppContextHolder {

    public static Task createLocationHelper(Context context, int services) {
        // Any code other than 3, including 2 or an unknown value such as 0, returns
        // LocationTracker.
        if (services == 3) {
            return new HmsLocationTracker(context);
        }
        return new LocationTracker(context);
    }
}
