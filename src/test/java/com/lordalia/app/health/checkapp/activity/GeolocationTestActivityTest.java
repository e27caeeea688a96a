/*
 * Drives the geolocation test screen through its start and stop buttons with simulated GPS fixes.
 * Two tests take the HMS path: they install the HMS core package, grant fine location, enable GPS,
 * select HMS and start a run. Each moveTo then feeds a fix and idles the main looper, so the
 * screen's listener sees every update before the assertions. The third test starts the default
 * Google path without that setup and expects the unavailable-services dialog. Each click first
 * asserts that the button is enabled.
 */
package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geolocation test screen with location on and allowed: on a device with Huawei mobile services (HMS core installed)
 * updates are shown until the given maximum or Stop; the Google services path, on this host without Play services, says so.
 */
@RunWith(RobolectricTestRunner.class)
public class GeolocationTestActivityTest {
    final Context app = RuntimeEnvironment.getApplication();
    final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /** The screen on the HMS path, the run started with this maximum ("" for none). */
    GeolocationTestActivity startHms(String maxUpdates) {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        // Installing a package named com.huawei.hwid on the shadow package manager is what makes
        // HMS core appear to be present.
        shadowOf(app.getPackageManager()).installPackage(hmsCore);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        GeolocationTestActivity screen = Robolectric.buildActivity(GeolocationTestActivity.class).setup().get();
        screen.findViewById(R.id.rb_act_geolocation_test_hms).performClick();
        ((EditText) screen.findViewById(R.id.et_act_geolocation_test_max_updates)).setText(maxUpdates);
        click(screen.startButton);
        return screen;
    }

    /** A user can click only an enabled button. */
    static void click(View button) {
        assertTrue(button.isEnabled());
        button.performClick();
        // Idling runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes latitude then longitude; at[0] and at[1] must both be present.
     */
    void moveTo(double... at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at[0]);
        location.setLongitude(at[1]);
        // The shadow delivers the fix to the registered GPS listeners; the idle that follows runs
        // their posted work.
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hmsUpdatesStopAtTheMaximum() {
        GeolocationTestActivity screen = startHms("2");
        // Three fixes against a maximum of 2: the second fix is the last one counted, so the third
        // must be ignored.
        for (double[] at : new double[][] {{4.6, -74.1}, {4.7, -74.0}, {4.8, -73.9}}) {
            moveTo(at);
        }
        // The screen shows the second fix's coordinates, 4.7 and -74.0, not the third fix's 4.8
        // and -73.9.
        assertEquals("4.7", ((TextView) screen.findViewById(R.id.tv_act_geolocation_test_latitude)).getText().toString());
        assertEquals("-74.0", ((TextView) screen.findViewById(R.id.tv_act_geolocation_test_longitude)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_act_geolocation_test_update_count)).getText().toString());
        // Reaching the maximum ends the run on its own, so Stop is disabled without being pressed.
        assertFalse(screen.stopButton.isEnabled());
    }

    @Test
    public void aRunWithNoMaximumEndsOnStop() {
        GeolocationTestActivity screen = startHms("");
        moveTo(4.6, -74.1);
        click(screen.stopButton);
        // This fix arrives after Stop, so the count must stay at 1.
        moveTo(4.7, -74.0);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_act_geolocation_test_update_count)).getText().toString());
        assertTrue(screen.startButton.isEnabled());
        assertFalse(screen.stopButton.isEnabled());
    }

    @Test
    public void googleStartWithoutPlayServicesSaysTheyAreUnavailable() {
        // This test installs no HMS package and grants no location permission; Start runs with the
        // screen's default selection.
        GeolocationTestActivity screen = Robolectric.buildActivity(GeolocationTestActivity.class).setup().get();
        click(screen.startButton);
        // The expected message is the unavailable-services string formatted with the Google label.
        assertEquals(screen.getString(R.string.msg_act_geolocation_test_mobile_services_unavailable,
                screen.getString(R.string.lbl_act_geolocation_test_google)), DeviceSession.dialogMessage());
    }
}
