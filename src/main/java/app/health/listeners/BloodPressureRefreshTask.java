package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

/**
 * When run, the activity asks for a second measurement (hypertension) through its static helper.
 */
public class BloodPressureRefreshTask implements Runnable {

    public final BloodPressureActivity activity;

    public BloodPressureRefreshTask(BloodPressureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureActivity.requestSecondMeasurementForHypertension(activity);
    }
}
