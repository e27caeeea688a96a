/*
 * Flags a second blood pressure reading as pending on the screen, then shows the dialog asking for
 * it; the flag call comes first so it is in place before the user sees the request.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

public class SecondMeasurementRunnable implements Runnable {
	public final BloodPressureActivity activity;
	
	
	public SecondMeasurementRunnable(final BloodPressureActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// @formatter:off
		BloodPressureActivity activity = this.activity;
		activity.setSecondMeasurementPending();
		activity.showErrorDialog(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_act_bpm_2nd_measurement_requested_hypotension);
	}
}
