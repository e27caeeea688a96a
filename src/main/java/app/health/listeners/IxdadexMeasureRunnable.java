package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

/**
 * Same action as IxdadexStartRunnable: it calls the static notifySecondMeasurementRequested with the
 * captured activity.
 */
public class IxdadexMeasureRunnable implements Runnable {

    public final BloodPressureIxdadexTensiometerActivity activity;

    public IxdadexMeasureRunnable(BloodPressureIxdadexTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureIxdadexTensiometerActivity.notifySecondMeasurementRequested(activity);
    }

}
