package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

/**
 * Asks the Ixdadex activity for a second measurement. It does exactly what IxdadexMeasureRunnable
 * does.
 */
public class IxdadexStartRunnable implements Runnable {

    public final BloodPressureIxdadexTensiometerActivity activity;

    public IxdadexStartRunnable(BloodPressureIxdadexTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureIxdadexTensiometerActivity.notifySecondMeasurementRequested(activity);
    }

}
