/*
 * Passes every change of a toggle, including setChecked calls that change its state, to
 * BraceletSettingsWriter.setLightScreenOnLift. The call gets the new state along with the settings
 * screen's preferences editor and bracelet service.
 */
package app.health.listeners;

import android.widget.CompoundButton;

import app.util4.BraceletSettingsWriter;
import com.lordalia.app.health.checkapp.activity.BraceletSettingsActivity;

public final class BraceletSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final BraceletSettingsActivity activity;

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        final BraceletSettingsActivity activity = this.activity;
        BraceletSettingsWriter.setLightScreenOnLift(isChecked, activity.preferencesEditor, activity.braceletService);
    }

    public BraceletSwitchListener(final BraceletSettingsActivity activity) {
        this.activity = activity;
    }
}
