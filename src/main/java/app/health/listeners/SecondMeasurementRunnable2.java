/*
 * Switches the BLE tensiometer screen into second-measurement mode. It then tells the user,
 * through an error dialog, that a second measurement was requested because of hypotension.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

public class SecondMeasurementRunnable2 implements Runnable {

    public final BloodPressureBleTensiometerActivity activity;

    public SecondMeasurementRunnable2(BloodPressureBleTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enableSecondMeasurementSettings();
        activity.showErrorDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bpm_2nd_measurement_requested_hypotension);
    }

}
