/*
 * Defers a call to the static BloodOxygenPercentageBiolightActivity.openSurveyDetail for the
 * stored activity until run executes.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;

public class BiolightCallbackRunnable implements Runnable {
    public final BloodOxygenPercentageBiolightActivity activity;

    public BiolightCallbackRunnable(final BloodOxygenPercentageBiolightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodOxygenPercentageBiolightActivity.openSurveyDetail(activity);
    }
}
