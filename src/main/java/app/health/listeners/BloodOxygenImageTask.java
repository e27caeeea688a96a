/*
 * Sets the connection state icon of a blood oxygen activity to a given drawable when run, so a
 * caller off the UI thread can post the change to the thread that owns the views.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;

public final class BloodOxygenImageTask implements Runnable {
    public final BloodOxygenPercentageActivity activity;
    public final int imageRes;

    @Override
    public final void run() {
        final BloodOxygenPercentageActivity activity = this.activity;
        final int imageRes = this.imageRes;
        // update connection state icon
        activity.connectionStateIcon.setImageResource(imageRes);
    }

    /**
     * imageRes is an image resource id passed straight to setImageResource on run.
     */
    public BloodOxygenImageTask(final BloodOxygenPercentageActivity activity, final int imageRes) {
        this.activity = activity;
        this.imageRes = imageRes;
    }
}
