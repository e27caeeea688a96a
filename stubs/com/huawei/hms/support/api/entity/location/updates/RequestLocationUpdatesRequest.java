package com.huawei.hms.support.api.entity.location.updates;

import com.huawei.hms.location.LocationRequest;

import java.util.UUID;

/**
 * Stand-in for HMS Location's RequestLocationUpdatesRequest (the Huawei SDK is not served here): one request for location
 * updates, with its own id.
 */
public class RequestLocationUpdatesRequest {
    final String uuid = UUID.randomUUID().toString();
    LocationRequest locationRequest;

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    public void setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
    }

    public String getUuid() {
        return uuid;
    }
}
