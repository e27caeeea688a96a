/*
 * Reacts to a radio group change by writing one of two captured string values, chosen by whether
 * the captured button is now the checked one, then dismisses the dialog holding the group. Where
 * the value goes depends on EcgParamCodes.ordinal(mode): into a shared preference, or into a text
 * view plus BraceletSettingsWriter.
 */
package app.health.listeners;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;

import app.util4.BraceletSettingsWriter;
import camera.EcgParamCodes;
import androidx.appcompat.app.AlertDialog;

public final class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {
	public final UserSettingsActivity activity;
	public final RadioButton button;
	public final int mode;
	public final String genderValue;
	public final String otherGenderValue;
	public final AlertDialog dialog;
	
	
	public GenderCheckedListener(final UserSettingsActivity activity, final RadioButton button,
								 final int mode, final String genderValue,
								 final String otherGenderValue, final AlertDialog dialog) {
		super();
		this.activity = activity;
		this.button = button;
		this.mode = mode;
		this.genderValue = genderValue;
		this.otherGenderValue = otherGenderValue;
		this.dialog = dialog;
	}
	
	@Override
	public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
		final UserSettingsActivity activity = this.activity;
		final RadioButton button = this.button;
		final int mode = this.mode;
		final String genderValue = this.genderValue;
		final String otherGenderValue = this.otherGenderValue;
		final AlertDialog dialog = this.dialog;
		// @formatter:off
		if (checkedId == button.getId()) {
			switch (EcgParamCodes.ordinal(mode)) {
			case 0:
				// @formatter:off
				activity.preferencesEditor.putString("pref_currentPersonGender", genderValue);
				// apply() writes the preference asynchronously, so the UI thread is not held up by
				// disk work.
				activity.preferencesEditor.apply();
				break;
			case 1:
				activity.handView.setText(genderValue);
				// The boolean is true here and false in the other branch, matching which of the
				// two captured values was chosen.
				BraceletSettingsWriter.setPreferredHand(genderValue, true, activity.preferencesEditor, activity.braceletService);
				break;
			default:
			}
		} else {
			switch (EcgParamCodes.ordinal(mode)) {
			case 0:
				activity.preferencesEditor.putString("pref_currentPersonGender", otherGenderValue);
				activity.preferencesEditor.apply();
				break;
			case 1:
				activity.handView.setText(otherGenderValue);
				BraceletSettingsWriter.setPreferredHand(otherGenderValue, false, activity.preferencesEditor, activity.braceletService);
				break;
			default:
			}
		}
		// Runs after either branch, even when the mode matches no case, so the dialog closes on
		// every change.
		dialog.dismiss();
	}
}
