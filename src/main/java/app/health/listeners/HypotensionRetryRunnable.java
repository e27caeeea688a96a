/*
 * A posted task that asks for a second blood pressure reading. It first calls
 * enableSecondMeasurement on the activity, then shows a dialog with the second-measurement title
 * and the hypotension message. The dialog needs a live activity window, so this task must run on
 * the main thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

public class HypotensionRetryRunnable implements Runnable {
    public final BloodPressureIxdadexTensiometerActivity activity;

    public HypotensionRetryRunnable(BloodPressureIxdadexTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureIxdadexTensiometerActivity bloodPressureIxdadexTensiometerActivity = this.activity;
        int i = BloodPressureIxdadexTensiometerActivity.defaultValue;
        bloodPressureIxdadexTensiometerActivity.enableSecondMeasurement();
        bloodPressureIxdadexTensiometerActivity.showTitleAndMessageDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bpm_2nd_measurement_requested_hypotension);
    }
}
