/*
 * Callback for new coordinates, location settings results and exceptions that need user
 * resolution.
 */
package app.location3;

import com.huawei.hms.common.ResolvableApiException;

import location.LocationSettingsResult;

public interface LocationCallback {
    void onLocationChanged(double lat, double lng);
    void onSettingsResult(LocationSettingsResult  result);
    void onResolutionRequired(ResolvableApiException  exception);
}
