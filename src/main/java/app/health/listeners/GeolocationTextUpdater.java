/*
 * When run, writes a latitude and longitude pair, captured when the runnable was built, into a
 * GeolocationTestActivity's text views, together with that activity's update count. Because it
 * changes views, it has to run on the UI thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

public final class GeolocationTextUpdater implements Runnable {
    public final GeolocationTestActivity activity;
    public final double latitude, longitude;
    public GeolocationTextUpdater(GeolocationTestActivity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void run() {
        GeolocationTestActivity activity = this.activity;
        double latitude = this.latitude, longitude = this.longitude;
        activity.latitudeView.setText(String.valueOf(latitude));
        activity.longitudeView.setText(String.valueOf(longitude));
        // The count is read when run executes rather than when the runnable was built, so it can
        // be newer than the coordinates shown beside it.
        activity.updateCountView.setText(String.valueOf(activity.updateCount));
    }
}
