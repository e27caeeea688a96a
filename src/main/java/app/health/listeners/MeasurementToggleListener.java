/*
 * Saves a switch's checked state as pref_testingEnableMeasuredValueModification through the
 * bracelet settings activity's shared preferences editor. It applies the change on every toggle,
 * with no check of the previous value.
 */
package app.health.listeners;

import android.widget.CompoundButton;

import com.lordalia.app.health.checkapp.activity.BraceletSettingsActivity;

public final class MeasurementToggleListener implements CompoundButton.OnCheckedChangeListener {


    public final BraceletSettingsActivity activity;

    public MeasurementToggleListener(BraceletSettingsActivity braceletSettingsActivity) {
        this.activity = braceletSettingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        BraceletSettingsActivity braceletSettingsActivity = this.activity;
        braceletSettingsActivity.preferencesEditor.putBoolean("pref_testingEnableMeasuredValueModification", z);
        braceletSettingsActivity.preferencesEditor.apply();
    }
}
