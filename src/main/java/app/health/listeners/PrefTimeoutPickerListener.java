/*
 * Saves a timeout in minutes, chosen on a NumberPicker dialog, into one of five preferences of
 * UserSettingsActivity and shows it in the matching text view. prefIndex is turned into an ordinal
 * through EcgParamCodes, and ordinals 0 to 4 each select one view and one preference key.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;

import camera.EcgParamCodes;

public final class PrefTimeoutPickerListener implements DialogInterface.OnClickListener {
    public final UserSettingsActivity activity;
    public final NumberPicker picker;
    public final int prefIndex;

    public PrefTimeoutPickerListener(UserSettingsActivity activity, NumberPicker picker, int prefIndex) {
        this.activity = activity;
        this.picker = picker;
        this.prefIndex = prefIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserSettingsActivity activity = this.activity;
        int value = this.picker.getValue();
        int ordinal = EcgParamCodes.ordinal(this.prefIndex);
        // For example, picker value 15 with ordinal 1 sets glmTimeoutView to "15" and stores 15
        // under pref_2ndGLMEnabledTimeoutMinutes. apply writes the editor's pending edits
        // asynchronously, so any other edits already queued on the shared editor are saved too.
        if (ordinal == 0) {
            activity.bpmTimeoutView.setText(String.valueOf(value));
            activity.preferencesEditor.putInt("pref_2ndBPMEnabledTimeoutMinutes", value);
            activity.preferencesEditor.apply();
        } else if (ordinal == 1) {
            activity.glmTimeoutView.setText(String.valueOf(value));
            activity.preferencesEditor.putInt("pref_2ndGLMEnabledTimeoutMinutes", value);
            activity.preferencesEditor.apply();
        } else if (ordinal == 2) {
            activity.bopmTimeoutView.setText(String.valueOf(value));
            activity.preferencesEditor.putInt("pref_2ndBOPMEnabledTimeoutMinutes", value);
            activity.preferencesEditor.apply();
        } else if (ordinal == 3) {
            activity.c19tsTimeoutView.setText(String.valueOf(value));
            activity.preferencesEditor.putInt("pref_covid19TrackingSurveyMandatoryFillOutEnabledTimeoutMinutes", value);
            activity.preferencesEditor.apply();
        } else if (ordinal == 4) {
            activity.esdsTimeoutView.setText(String.valueOf(value));
            activity.preferencesEditor.putInt("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledTimeoutMinutes",
                    value);
            activity.preferencesEditor.apply();
        }
        // Runs for every ordinal, so an unmatched ordinal closes the dialog without saving
        // anything.
        dialog.dismiss();
    }
}
