/*
 * Shows an int reading in the wrist tensiometer screen's current value view, wrapped as a Runnable
 * so it can be posted to the UI thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

public final class SetValueTextRunnable implements Runnable {
	public final BloodPressureWristTensiometerActivity activity;
	public final int value;
	
	
	public SetValueTextRunnable(final BloodPressureWristTensiometerActivity activity, final int value) {
		super();
		this.activity = activity;
		this.value = value;
	}
	
	@Override
	public final void run() {
		// @formatter:off
		BloodPressureWristTensiometerActivity activity = this.activity;
		int value = this.value;
		// String.valueOf turns 120 into "120"; setText(int) would instead look the number up as a
		// string resource.
		activity.currentBpView.setText(String.valueOf(value));
	}
}
