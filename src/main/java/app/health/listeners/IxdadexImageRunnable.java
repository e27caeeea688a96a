package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

/**
 * Swaps the Ixdadex connection-state image; touches a view, so it must run on the main thread.
 */
public final class IxdadexImageRunnable implements Runnable {
    public final BloodPressureIxdadexTensiometerActivity activity;
    public final int resId;

    @Override
    public final void run() {
        BloodPressureIxdadexTensiometerActivity bloodPressureIxdadexTensiometerActivity = this.activity;
        // resId must be a drawable resource id, as setImageResource expects.
        bloodPressureIxdadexTensiometerActivity.connectionStateImage.setImageResource(this.resId);
    }

    public IxdadexImageRunnable(BloodPressureIxdadexTensiometerActivity bloodPressureIxdadexTensiometerActivity, int i) {
        this.activity = bloodPressureIxdadexTensiometerActivity;
        this.resId = i;
    }
}
