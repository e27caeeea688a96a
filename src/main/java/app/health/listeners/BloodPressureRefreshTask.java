package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

/**
 * When run, calls the static BloodPressureActivity.refresh for the activity held here.
 */
public class BloodPressureRefreshTask implements Runnable {

    public final BloodPressureActivity activity;

    public BloodPressureRefreshTask(BloodPressureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureActivity.refresh(activity);
    }
}
