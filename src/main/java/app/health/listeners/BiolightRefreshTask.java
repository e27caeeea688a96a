/*
 * Wraps a blood-oxygen activity in a Runnable, so that work can be posted or scheduled now and run
 * later against that activity.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;

/**
 * When run, calls the static BloodOxygenPercentageBiolightActivity.resetMeasurementViews for the
 * activity held here.
 */
public class BiolightRefreshTask implements Runnable {

    public final BloodOxygenPercentageBiolightActivity activity;

    public BiolightRefreshTask(BloodOxygenPercentageBiolightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity is passed as an argument because the helper is static and is not called on
        // the instance.
        BloodOxygenPercentageBiolightActivity.resetMeasurementViews(activity);
    }
}
