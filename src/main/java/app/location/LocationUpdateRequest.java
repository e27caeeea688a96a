/*
 * Wraps a location-updates request object together with the callback that receives its results. It
 * reads the priority of the inner LocationRequest and turns it into a provider name, returning -1
 * or "" when no inner request is set. The request's uuid identifies the wrapper in
 * RequestRecordCache.
 */
package app.location;

import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.support.api.entity.location.updates.RequestLocationUpdatesRequest;

import location.callback.LocationUpdateCallback;

public class LocationUpdateRequest {
    public LocationUpdateCallback callback;

    public RequestLocationUpdatesRequest request;

    /**
     * The callback stays null here, so RequestRecordCache.addRequest refuses this wrapper until a
     * callback is assigned.
     */
    public LocationUpdateRequest() {
        request = new RequestLocationUpdatesRequest();
    }

    /**
     * The argument is not checked, and every getter dereferences request, so a null argument makes
     * later calls throw.
     */
    public LocationUpdateRequest(RequestLocationUpdatesRequest request) {
        this.request = request;
    }

    public int getPriority() {
        LocationRequest locationRequest = request.getLocationRequest();
        if (locationRequest == null) {
            return -1;
        }
        return locationRequest.getPriority();
    }

    // Maps the request priority to the name of the provider that serves it
    public String getPriorityName() {
        String name = "";
        LocationRequest locationRequest = request.getLocationRequest();
        if (locationRequest == null) {
            return name;
        }
        int priority = locationRequest.getPriority();
        // For example, priority 104 gives "network" and 105 gives "passive", while a value with no
        // case, such as 101, keeps the empty name.
        switch (priority) {
            case 100:
                name = "fused";
                break;
            case 200:
                name = "gps";
                break;
            case 102:
            case 104:
            case 300:
                name = "network";
                break;
            case 105:
                name = "passive";
                break;
        }
        return name;
    }

    public String getUuid() {
        return request.getUuid();
    }

}
