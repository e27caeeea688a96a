/*
 * Applies an int to one view of one of four targets, chosen by type. For types 0 and 2 the int is
 * shown as decimal text; for type 1 and any other type it is used as a drawable resource id.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity.TensiometerConnectionListener;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;

public final class SetImageOrTextRunnable implements Runnable {
	/**
	 * Type 2 expects a TensiometerConnectionListener and reaches the view through its activity
	 * field; every other type expects a screen, and a mismatch throws ClassCastException.
	 */
	public final Object target;
	public final int value;
	public final int type;
	
	
	public SetImageOrTextRunnable(final Object target, final int value, final int type) {
		super();
		this.type = type;
		this.target = target;
		this.value = value;
	}
	
	@Override
	public final void run() {
		switch (type) {
		case 0:
			BloodOxygenPercentageBiolightActivity activity = (BloodOxygenPercentageBiolightActivity) target;
			activity.currentHeartRateText.setText(String.valueOf(value));
			break;
		case 1:
			BloodPressureActivity activity2 = (BloodPressureActivity) target;
			// @formatter:off
			activity2.braceletStateIcon.setImageResource(value);
			break;
		case 2:
			final TensiometerConnectionListener connectionListener = (TensiometerConnectionListener) target;
			connectionListener.activity.currentBpText.setText(String.valueOf(value));
			break;
		default:
			HeartRateActivity activity3 = (HeartRateActivity) target;
			activity3.connectionStateIcon.setImageResource(value);
		}
	}
}
