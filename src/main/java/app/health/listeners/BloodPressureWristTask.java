package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * Same action as BloodPressureWristRunnable: the wrist tensiometer activity asks for a second
 * measurement (hypertension) through its static helper.
 */
public class BloodPressureWristTask implements Runnable {
    public final BloodPressureWristTensiometerActivity activity;

    public BloodPressureWristTask(final BloodPressureWristTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureWristTensiometerActivity.showSecondMeasurementRequest(this.activity);
    }
}
