/*
 * Posted task that calls BloodPressureTensiometerActivity.showSecondMeasurementRequested on the
 * activity it holds, doing the same work as BloodPressureStartRunnable2.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

public class BloodPressureRestartRunnable implements Runnable {
    public final BloodPressureTensiometerActivity activity;

    public BloodPressureRestartRunnable(BloodPressureTensiometerActivity bloodPressureTensiometerActivity) {
        this.activity = bloodPressureTensiometerActivity;
    }

    @Override
    public void run() {
        BloodPressureTensiometerActivity.showSecondMeasurementRequested(this.activity);
    }
}
