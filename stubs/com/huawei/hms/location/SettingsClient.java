package com.huawei.hms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for HMS Location's SettingsClient (the Huawei SDK is not served here): the settings suit a request when the
 * platform's GPS provider is on; otherwise the check fails with the location settings screen as its resolution.
 */
public class SettingsClient {
    /** Status code of a failure the person can mend. */
    public static final int RESOLUTION_REQUIRED = 6;
    final Context context;

    public SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * The request argument is ignored in this stub, which checks only the platform's GPS provider,
     * unlike HMS Location, which checks the settings the given requests need.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Task.fromResult(new LocationSettingsResponse());
        }
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Task.fromException(new ResolvableApiException(new Status(RESOLUTION_REQUIRED, resolution)));
    }
}
