package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * Tells the wrist tensiometer activity, through its static helper, that the measurement has
 * finished.
 */
public class BloodPressureWristRunnable implements Runnable {
    public final BloodPressureWristTensiometerActivity activity;

    public BloodPressureWristRunnable(final BloodPressureWristTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureWristTensiometerActivity.notifyMeasurementFinished(this.activity);
    }
}
