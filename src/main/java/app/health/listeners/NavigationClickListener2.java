/*
 * Handles one click by casting the stored object to the class that type expects and acting on it:
 * leaving a blood pressure screen for the main screen, returning from chat to the main screen's
 * chat tab, clearing a text field, or closing the weight history screen.
 */
package app.health.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.WeightHistoryActivity;

public final class NavigationClickListener2 implements View.OnClickListener {
	/**
	 * Typed as Object because case 2 stores an EditText; a type paired with the wrong object
	 * throws ClassCastException on click.
	 */
	public final Object activity;
	public final int type;
	
	
	public NavigationClickListener2(final Object activity, final int type) {
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		switch (type) {
		case 0:
			BloodPressureActivity activity = (BloodPressureActivity) this.activity;
			// Navigation is refused while a second reading is pending or a measurement is running;
			// the pending check wins when both hold.
			if (activity.secondMeasurementPending) {
				activity.showErrorDialog(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_dialog_mandatory_2nd_measurement);
			} else if (activity.isMeasuring) {
				activity.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_bracelet, 1);
			} else {
				Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
				// CLEAR_TOP removes screens stacked above an existing MainActivity instead of
				// leaving them beneath a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			break;
		case 1:
			ChatActivity activity2 = (ChatActivity) this.activity;
			Intent intent = new Intent(activity2, MainActivity.class);
			intent.putExtra("setBottomItem", "chat");
			activity2.startActivity(intent);
			activity2.finish();
			break;
		case 2:
			final EditText text = (EditText) this.activity;
			text.setText("");
			break;
		default:
			final WeightHistoryActivity activity3 = (WeightHistoryActivity) this.activity;
			activity3.finish();
		}
	}
}
