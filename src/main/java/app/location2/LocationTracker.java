/*
 * Streams device locations to the hosting context, which must implement LocationCallback. execute
 * builds a high-frequency request, checks the device location settings, and only on success
 * registers the single locationCallback instance for updates on the main looper. cancel
 * unregisters that same instance. Each result's latest latitude and longitude are passed to the
 * inherited callback.
 */
package app.location2;


import android.content.Context;
import android.location.Location;
import android.os.Looper;

import app.location3.LocationCallback;
import logging.Logger2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.TaskExecutors;

import task.Task;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class LocationTracker extends Task {

    public SettingsClient apiClient;
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;

    /**
     * The clients are created only after the context passes the callback check; otherwise
     * construction fails with a RuntimeException.
     */
    public LocationTracker(Context context) {
        super();
        if (context instanceof LocationCallback) {
            callback = (LocationCallback) context;

            locationClient = LocationServices.getFusedLocationProviderClient(context);
            apiClient = LocationServices.getSettingsClient(context);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLocationEventListener");
        }
    }

    @Override
    public void execute() {
        ArrayList<LocationRequest> requests = new ArrayList<>();

        // 5 s update interval, 2.5 s fastest interval
        LocationRequest baseRequest = new LocationRequest();
        baseRequest.setInterval(5000L);
        baseRequest.setFastestInterval(2500L);
        // Priority 100 matches LocationRequest.PRIORITY_HIGH_ACCURACY in Play Services.
        baseRequest.setPriority(100);
        locationRequest = baseRequest;

        // The inherited retryCount acts as the update limit: 0 leaves updates unlimited, a
        // positive value stops after that many, and a negative value throws.
        if (retryCount != 0) {
            if (retryCount > 0) {
                locationRequest.setNumUpdates(retryCount);
            } else {
                throw new IllegalArgumentException(
                    "invalid numUpdates: " + retryCount);
            }
        }

        // location settings check; the outcome goes to the listeners registered below
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
        com.google.android.gms.tasks.Task<LocationSettingsResponse> settingsTask = apiClient.checkLocationSettings(settingsRequest);
        // Updates are requested only once the settings check succeeds.
        com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse> successListener = response ->
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        // Both listeners run on the main thread.
        Executor mainExecutor = TaskExecutors.MAIN_THREAD;
        settingsTask.addOnSuccessListener(mainExecutor, successListener);
        // On failure the error is only logged, so no updates are requested and the callback never
        // fires.
        settingsTask.addOnFailureListener(mainExecutor, e -> Logger2.error(e, "The location settings could not be checked."));
    }

    @Override
    public void cancel() {
        // Removal works because execute registered this same callback object.
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * A single field instance is used for both registration and removal.
     */
    public com.google.android.gms.location.LocationCallback locationCallback = new com.google.android.gms.location.LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            Logger2.log("Location availability activated.");

            if (locationAvailability != null) {
                final boolean isLocationAvailable = locationAvailability.isLocationAvailable();

                Logger2.log("Is location available: %b.", isLocationAvailable);
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (null != locationResult) {
                // Only the last location of a batch is forwarded; earlier ones in the same result
                // are dropped.
                Location location = locationResult.getLastLocation();

                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();

                // The inherited callback is checked because the update may arrive after it is
                // cleared.
                if (null != callback) {
                    callback.onLocationChanged(latitude, longitude);
                }
            }
        }
    };
}
