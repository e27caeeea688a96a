package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * When run, the wrist tensiometer activity asks for a second measurement (hypertension) through
 * its static helper.
 */
public class BloodPressureWristRefreshTask implements Runnable {

    public final BloodPressureWristTensiometerActivity activity;

    public BloodPressureWristRefreshTask(BloodPressureWristTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureWristTensiometerActivity.showSecondMeasurementRequest(activity);
    }
}
