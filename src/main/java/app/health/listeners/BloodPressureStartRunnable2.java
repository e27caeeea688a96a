/*
 * Posted task that calls BloodPressureTensiometerActivity.showSecondMeasurementRequested on the
 * activity it holds, doing the same work as BloodPressureRestartRunnable.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

public class BloodPressureStartRunnable2 implements Runnable {
    public final BloodPressureTensiometerActivity activity;

    public BloodPressureStartRunnable2(BloodPressureTensiometerActivity bloodPressureTensiometerActivity) {
        this.activity = bloodPressureTensiometerActivity;
    }

    @Override
    public void run() {
        BloodPressureTensiometerActivity.showSecondMeasurementRequested(this.activity);
    }
}
