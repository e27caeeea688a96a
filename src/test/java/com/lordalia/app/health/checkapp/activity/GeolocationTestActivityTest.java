package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geolocation test screen on a device with Huawei mobile services (HMS core installed), location on and allowed: updates
 * are shown until the given maximum. The Google services path needs Play services, which this host lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GeolocationTestActivityTest {

    @Test
    public void hmsUpdatesStopAtTheMaximum() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hmsCore);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        GeolocationTestActivity screen = Robolectric.buildActivity(GeolocationTestActivity.class).setup().get();
        screen.findViewById(R.id.rb_act_geolocation_test_hms).performClick();
        ((EditText) screen.findViewById(R.id.et_act_geolocation_test_max_updates)).setText("2");
        screen.findViewById(R.id.btn_act_geolocation_test_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (double[] at : new double[][] {{4.6, -74.1}, {4.7, -74.0}, {4.8, -73.9}}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(at[0]);
            location.setLongitude(at[1]);
            shadowOf(manager).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("4.7", ((TextView) screen.findViewById(R.id.tv_act_geolocation_test_latitude)).getText().toString());
        assertEquals("-74.0", ((TextView) screen.findViewById(R.id.tv_act_geolocation_test_longitude)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_act_geolocation_test_update_count)).getText().toString());
        assertFalse(screen.stopButton.isEnabled());
    }
}
