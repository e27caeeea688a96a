/*
 * Pairs an HMS location Status with its LocationSettingsStates in two public, mutable fields.
 */
package location;

import com.huawei.hms.location.LocationSettingsStates;
import com.huawei.hms.support.api.client.Status;

public class LocationSettingsResult {

    public Status status;

    public LocationSettingsStates settingsStates;

}
