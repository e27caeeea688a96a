/*
 * Runnable run for the blood pressure screen when low values call for a repeat: it marks a second
 * measurement as pending on the held screen, then shows the dialog that asks for it.
 */
package actions;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

public class LowValuesRunnable implements Runnable {
    public final BloodPressureActivity activity;

    public LowValuesRunnable(BloodPressureActivity activity) {
        this.activity = activity;
    }

    /**
     * The pending flag is set before the dialog, so the request is recorded whatever the user does
     * with the message.
     */
    @Override
    public void run() {
        activity.setSecondMeasurementPending();
        activity.showErrorDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bpm_2nd_measurement_requested_hypotension);
    }
}
