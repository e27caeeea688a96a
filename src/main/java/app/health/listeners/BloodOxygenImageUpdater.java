/*
 * When run, sets the connection-state icon of a BloodOxygenPercentageBiolightActivity to the image
 * resource captured at construction. Because it changes a view, it has to run on that activity's
 * UI thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;

public final class BloodOxygenImageUpdater implements Runnable {
    public final BloodOxygenPercentageBiolightActivity activity;
    public final int imageResId;

    public BloodOxygenImageUpdater(BloodOxygenPercentageBiolightActivity activity, int imageResId) {
        this.activity = activity;
        this.imageResId = imageResId;
    }

    @Override
    public final void run() {
        BloodOxygenPercentageBiolightActivity activity = this.activity;
        int imageResId = this.imageResId;
        activity.connectionStateIcon.setImageResource(imageResId);
    }
}
