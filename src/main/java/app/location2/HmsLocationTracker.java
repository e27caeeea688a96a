/*
 * The constructor binds the context as the inherited callback and takes the HMS fused-location and
 * settings clients from it. execute() builds a high-accuracy request and asks the settings client
 * whether the device settings satisfy it. Only on success does it start updates, which arrive in
 * locationCallback and are forwarded to the callback as latitude and longitude. A resolvable
 * settings failure is handed to the callback so it can prompt the user; any other failure is only
 * logged. cancel() unregisters that same locationCallback.
 */
package app.location2;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import app.location3.LocationCallback;

import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.SettingsClient;

import task.Task;

import timber.log.Timber;

/**
 * The location updates of the Huawei mobile services, as LocationTracker gives those of Google's:
 * the settings are checked first, then updates come every 5 s to the context.
 */
public class HmsLocationTracker extends Task {

    public SettingsClient settingsClient;
    public FusedLocationProviderClient locationClient;
    /**
     * Null until execute() runs, and replaced by each execute(). The success lambda reads the
     * field when it fires.
     */
    public LocationRequest locationRequest;

    /**
     * The context must implement LocationCallback, because updates are reported to it; otherwise
     * this throws at construction.
     */
    public HmsLocationTracker(Context context) {
        super();
        if (context instanceof LocationCallback) {
            callback = (LocationCallback) context;
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
        } else {
            // A null context also ends here, and toString() then throws a NullPointerException.
            throw new RuntimeException(context.toString() + " must implement OnLocationEventListener");
        }
    }

    @Override
    public void execute() {
        // 5000 ms is the normal interval, and 2500 ms is the fastest rate accepted when updates
        // come sooner.
        locationRequest = LocationRequest.create()
                .setInterval(5000L)
                .setFastestInterval(2500L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Zero leaves the update count unset; a positive retryCount limits it.
        if (retryCount > 0) {
            locationRequest.setNumUpdates(retryCount);
        }
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).build();
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(response ->
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper()))
                .addOnFailureListener(e -> {
                    if (e instanceof ResolvableApiException) {
                        callback.onResolutionRequired((ResolvableApiException) e);
                    } else {
                        Timber.e(e, "The location settings could not be checked.");
                    }
                });
    }

    @Override
    public void cancel() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Built by a field initializer, which runs before the constructor body, so it exists before
     * execute() or cancel() can use it.
     */
    public com.huawei.hms.location.LocationCallback locationCallback = new com.huawei.hms.location.LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null && callback != null) {
                // Only the newest location in the result is reported.
                Location location = locationResult.getLastLocation();
                callback.onLocationChanged(location.getLatitude(), location.getLongitude());
            }
        }
    };
}
