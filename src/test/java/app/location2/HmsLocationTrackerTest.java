/*
 * Runs the location tracker against the emulated location manager. With the provider on, it
 * delivers updates until its limit and then stops; with the provider off, its settings check asks
 * the screen to resolve. The main looper is drained after each step because callbacks arrive
 * there.
 */
package app.location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.location3.LocationCallback;

import com.huawei.hms.common.ResolvableApiException;

import java.util.ArrayList;
import java.util.List;

import location.LocationSettingsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmsLocationTrackerTest {

    /**
     * Context that records callbacks: each location as a {lat, lng} pair, and the last resolution
     * request.
     */
    static class Screen extends ContextWrapper implements LocationCallback {
        final List<double[]> locations = new ArrayList<>();
        ResolvableApiException resolution;

        Screen(Context base) {
            super(base);
        }

        @Override
        public void onLocationChanged(double lat, double lng) {
            locations.add(new double[] {lat, lng});
        }

        @Override
        public void onSettingsResult(LocationSettingsResult result) {
        }

        @Override
        public void onResolutionRequired(ResolvableApiException exception) {
            resolution = exception;
        }
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void updatesStopAtTheMaximumAndLocationOffAsksForTheSettings() {
        Screen screen = new Screen(RuntimeEnvironment.getApplication());
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, the settings check passes and updates start instead of a resolution
        // request.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HmsLocationTracker tracker = new HmsLocationTracker(screen);
        // With a limit of 2, three simulated fixes should give only two callbacks.
        tracker.retryCount = 2;
        tracker.execute();
        // the settings check answers on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        for (Location location : new Location[] {at(4.6, -74.1), at(4.7, -74.0), at(4.8, -73.9)}) {
            shadowOf(manager).simulateLocation(location);
            // Each fix is delivered on the main looper, so the looper is drained before the next
            // fix is simulated.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, screen.locations.size());
        // The second recorded latitude is 4.7, so the first two fixes were kept and the third,
        // 4.8, was dropped.
        assertEquals(4.7, screen.locations.get(1)[0], 1e-9);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A new tracker is used because the first one has already stopped at its limit.
        new HmsLocationTracker(screen).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // With the provider off, the settings check fails with a resolvable error, which reaches
        // onResolutionRequired.
        assertNotNull(screen.resolution);
    }
}
