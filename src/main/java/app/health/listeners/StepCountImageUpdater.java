/*
 * When run, sets a StepCountActivity's bracelet-state icon to the image resource captured at
 * construction. Because it changes a view, it has to run on that activity's UI thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.StepCountActivity;

public final class StepCountImageUpdater implements Runnable {
    public final StepCountActivity activity;
    public final int imageResId;

    public StepCountImageUpdater(StepCountActivity activity, int imageResId) {
        this.activity = activity;
        this.imageResId = imageResId;
    }

    @Override
    public final void run() {
        StepCountActivity activity = this.activity;
        int imageResId = this.imageResId;
        activity.braceletStateIcon.setImageResource(imageResId);
    }
}
