/*
 * Posted task that calls BloodOxygenPercentageActivity.requestSecondMeasurement on the activity it
 * holds, doing the same work as BloodOxygenStartRunnable.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;

public class BloodOxygenRunnable implements Runnable {
    public final BloodOxygenPercentageActivity activity;

    public BloodOxygenRunnable(BloodOxygenPercentageActivity bloodOxygenPercentageActivity) {
        this.activity = bloodOxygenPercentageActivity;
    }

    @Override
    public void run() {
        BloodOxygenPercentageActivity.requestSecondMeasurement(this.activity);
    }
}
