/*
 * Persists the checked state of a settings switch in UserSettingsActivity as the
 * pref_testingEnableSurveyFillOutsLimit boolean each time it changes.
 */
package app.health.listeners;

import android.widget.CompoundButton;

import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;

public final class SurveyLimitCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UserSettingsActivity activity;

    public SurveyLimitCheckListener(UserSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserSettingsActivity activity = this.activity;
        activity.preferencesEditor.putBoolean("pref_testingEnableSurveyFillOutsLimit", isChecked);
        // apply saves asynchronously and also writes any other pending edits on the activity's
        // shared editor.
        activity.preferencesEditor.apply();
    }
}
