/*
 * When run, passes the stored BloodPressureActivity to its static
 * requestSecondMeasurementForHypertension helper, exactly as BloodPressureStartTask does.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

public class BloodPressureStartRunnable implements Runnable {
    public final BloodPressureActivity activity;

    public BloodPressureStartRunnable(BloodPressureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureActivity.requestSecondMeasurementForHypertension(this.activity);
    }
}
