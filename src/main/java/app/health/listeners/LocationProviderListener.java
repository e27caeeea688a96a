/*
 * Swaps the geolocation test activity's location helper when the provider radio selection changes,
 * building the new helper through AppContextHolder.
 */
package app.health.listeners;

import android.widget.RadioGroup;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

import app.util.AppContextHolder;

public final class LocationProviderListener implements RadioGroup.OnCheckedChangeListener {
    public final GeolocationTestActivity activity;

    public LocationProviderListener(GeolocationTestActivity geolocationTestActivity) {
        this.activity = geolocationTestActivity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        GeolocationTestActivity geolocationTestActivity = this.activity;
        final int defaultCode = GeolocationTestActivity.defaultCode;
        // 2 selects the GMS location helper, 3 the HMS one
        if (checkedId != R.id.rb_act_geolocation_test_gms) {
            if (checkedId == R.id.rb_act_geolocation_test_hms) {
                // A new helper is created on each change, and the previous one is simply replaced
                // in the field.
                geolocationTestActivity.locationHelper = AppContextHolder.createLocationHelper(geolocationTestActivity, 3);
            }
        } else {
            geolocationTestActivity.locationHelper = AppContextHolder.createLocationHelper(geolocationTestActivity, 2);
        }
    }
}
