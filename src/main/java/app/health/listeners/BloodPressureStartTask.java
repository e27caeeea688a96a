/*
 * Makes the same call as BloodPressureStartRunnable, passing the stored BloodPressureActivity to
 * its static requestSecondMeasurementForHypertension helper.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

public class BloodPressureStartTask implements Runnable {
    public final BloodPressureActivity activity;

    public BloodPressureStartTask(BloodPressureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureActivity.requestSecondMeasurementForHypertension(this.activity);
    }
}
