package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * Same action as BloodPressureWristRunnable: tells the wrist tensiometer activity, through its
 * static helper, that the measurement has finished.
 */
public class BloodPressureWristTask implements Runnable {
    public final BloodPressureWristTensiometerActivity activity;

    public BloodPressureWristTask(final BloodPressureWristTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureWristTensiometerActivity.notifyMeasurementFinished(this.activity);
    }
}
