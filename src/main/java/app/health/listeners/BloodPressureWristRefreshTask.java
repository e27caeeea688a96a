package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * When run, calls the static BloodPressureWristTensiometerActivity.refresh for the activity held
 * here.
 */
public class BloodPressureWristRefreshTask implements Runnable {

    public final BloodPressureWristTensiometerActivity activity;

    public BloodPressureWristRefreshTask(BloodPressureWristTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureWristTensiometerActivity.refresh(activity);
    }
}
