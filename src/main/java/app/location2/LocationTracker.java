package app.location2;

import a6.b_2;
import a6.e_2;
import a6.g0_2;
import a6.i_2;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import app.location3.LocationCallback;
import app.log.Logger2;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import g6.j_2;
import g6.k_2;
import g6.y_2;

import j5.a1_2;
import j5.k1;
import j5.p_2;
import j5.u1_2;

import task.Task;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class LocationTracker extends Task {

    public i_2 apiClient;
    public a6.a_2 locationClient;
    public LocationRequest locationRequest;

    /**
     * The context must implement LocationCallback, because updates are reported to it; otherwise
     * this throws at construction.
     */
    public LocationTracker(Context context) {
        super();
        if (context instanceof LocationCallback) {
            callback = (LocationCallback) context;

            locationClient = new a6.a_2(context);
            apiClient = new i_2(context);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLocationEventListener");
        }
    }

    @Override
    public void execute() {
        ArrayList<LocationRequest> requests = new ArrayList<>();

        // 5 s update interval, 2.5 s fastest interval
        LocationRequest baseRequest = new LocationRequest();
        LocationRequest.d(5000L);
        baseRequest.b = 5000L;
        // Without an explicit fastest interval it is derived from the interval: 5000 / 6 gives 833
        // ms. Lines below then set it explicitly to 2500 ms.
        if (!baseRequest.d) {
            baseRequest.c = (long) (5000L / 6.0);
        }
        LocationRequest.d(2500L);
        baseRequest.d = true;
        baseRequest.c = 2500L;
        baseRequest.c(100);
        locationRequest = baseRequest;

        // Zero leaves the update count unset, a positive retryCount limits it, and a negative
        // value throws before any request is sent.
        if (retryCount != 0) {
            if (retryCount > 0) {
                locationRequest.f = retryCount;
            } else {
                throw new IllegalArgumentException(
                    "invalid numUpdates: " + retryCount);
            }
        }

        // location settings check; the outcome goes to the listeners registered below
        com.google.android.gms.common.api.b_2 apiBuilder = apiClient;
        e_2 settingsRequest = new e_2(requests, false, false, null);
        p_2.a_2 callBuilder = new p_2.a_2<>(null);
        callBuilder.a = new g0_2(settingsRequest);
        k1 call = new k1(callBuilder, null, true);
        final j_2 taskSource = new j_2<>();
        j5.e_2 apiManager = apiBuilder.i;
        k0.b_2 exceptionMapper = apiBuilder.h;
        u1_2 apiTask = new u1_2<>(0, call, taskSource, exceptionMapper);
        Handler handler = apiManager.j;
        // The call runs on the API manager's handler thread, and its result arrives only through
        // taskSource.
        handler.sendMessage(handler.obtainMessage(4, new a1_2(apiTask, apiManager.f.get(), apiBuilder)));
        y_2 settingsTask = taskSource.a;
        a5.i_2 successListener = new a5.i_2(this, 12);
        Executor mainExecutor = k_2.a;
        // Both listeners run on the main executor, so this object's handlers run on the main
        // thread.
        settingsTask.d(mainExecutor, successListener);
        settingsTask.c(mainExecutor, new z4.j_2(this, 12));
    }

    @Override
    public void cancel() {
        // Removal matches by instance, so the same locationCallback object must be passed here as
        // on registration.
        locationClient.b(locationCallback);
    }

    public b_2 locationCallback = new b_2() {
        @Override
        public void a(LocationAvailability locationAvailability) {
            Logger2.log("Location availability activated.");

            if (locationAvailability != null) {
                final boolean isLocationAvailable = locationAvailability.d < 1000;

                Logger2.log("Is location available: %b.", isLocationAvailable);
            }
        }

        @Override
        public void b(LocationResult locationResult) {
            if (null != locationResult) {
                // Only the newest location in the result is reported; earlier ones in the batch
                // are dropped.
                Location location =
                    locationResult.a_5.size() == 0
                        ? null
                        : locationResult.a_5.get(locationResult.a_5.size() - 1);

                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();

                if (null != callback) {
                    callback.onLocationChanged(latitude, longitude);
                }
            }
        }
    };
}
