/*
 * Enables the second reading on the wrist tensiometer screen, then shows a dialog with the same
 * message resource SecondMeasurementRunnable uses but a different title; the enable call runs
 * before the dialog appears.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

public class SecondMeasurementWristRunnable implements Runnable {
	public final BloodPressureWristTensiometerActivity activity;
	
	
	public SecondMeasurementWristRunnable(final BloodPressureWristTensiometerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// @formatter:off
		BloodPressureWristTensiometerActivity activity = this.activity;
		// @formatter:on
		activity.enableSecondMeasurement();
		activity.showErrorDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bpm_2nd_measurement_requested_hypotension);
	}
}
