package com.huawei.hms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for HMS Location's LocationResult (the Huawei SDK is not served here): the locations of one delivery, oldest
 * first.
 */
public class LocationResult {
    final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
