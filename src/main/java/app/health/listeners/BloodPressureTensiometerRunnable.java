/*
 * When run, passes the activity captured at construction to BloodPressureTensiometerActivity's
 * static showSecondMeasurementRequested. This lets that call be scheduled for later, for example
 * through a Handler.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

public class BloodPressureTensiometerRunnable implements Runnable {
    public final BloodPressureTensiometerActivity activity;

    public BloodPressureTensiometerRunnable(BloodPressureTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureTensiometerActivity.showSecondMeasurementRequested(activity);
    }
}
