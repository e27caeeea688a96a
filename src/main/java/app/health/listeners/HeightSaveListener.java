/*
 * Saves the chosen height from the picker under pref_currentPersonHeight when the dialog's button
 * is pressed. It shows the oxygen-usage dialog only if that answer has never been stored, then
 * dismisses the height dialog.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.lordalia.app.health.checkapp.activity.MainActivity;

public final class HeightSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final NumberPicker heightPicker;

    public HeightSaveListener(MainActivity mainActivity, NumberPicker numberPicker) {
        this.activity = mainActivity;
        this.heightPicker = numberPicker;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        NumberPicker numberPicker = this.heightPicker;
        final String currentTag = MainActivity.currentTag;
        mainActivity.prefsEditor.putInt("pref_currentPersonHeight", numberPicker.getValue());
        mainActivity.prefsEditor.apply();
        // contains checks only that the key exists, so a stored false still counts as answered and
        // the question is not asked again.
        if (!mainActivity.prefs.contains("pref_currentPersonUsesOxygen")) {
            mainActivity.showOxygenUsageDialog();
        }
        dialog.dismiss();
    }
}
