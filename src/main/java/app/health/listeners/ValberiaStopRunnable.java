package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

/**
 * Posted task that calls enableSecondMeasurement on the Valberia activity, the same call
 * ValberiaStartRunnable makes.
 */
public class ValberiaStopRunnable implements Runnable {
    public final BloodOxygenPercentageValberiaActivity activity;

    public ValberiaStopRunnable(BloodOxygenPercentageValberiaActivity bloodOxygenPercentageValberiaActivity) {
        this.activity = bloodOxygenPercentageValberiaActivity;
    }

    @Override
    public void run() {
        BloodOxygenPercentageValberiaActivity.enableSecondMeasurement(this.activity);
    }
}
