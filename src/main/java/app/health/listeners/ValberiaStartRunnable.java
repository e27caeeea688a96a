package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

/**
 * Posted task that enables the second measurement on the Valberia blood-oxygen activity.
 */
public class ValberiaStartRunnable implements Runnable {
    public final BloodOxygenPercentageValberiaActivity activity;

    public ValberiaStartRunnable(BloodOxygenPercentageValberiaActivity bloodOxygenPercentageValberiaActivity) {
        this.activity = bloodOxygenPercentageValberiaActivity;
    }

    @Override
    public void run() {
        BloodOxygenPercentageValberiaActivity.enableSecondMeasurement(this.activity);
    }
}
