/*
 * Handles cancelling the height dialog the same way as saving it: the picker's current value is
 * stored under pref_currentPersonHeight. If no oxygen-usage answer has been stored yet, the next
 * setup dialog is shown before this one is dismissed.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.lordalia.app.health.checkapp.activity.MainActivity;

public final class HeightCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final NumberPicker heightPicker;

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        MainActivity mainActivity = this.activity;
        NumberPicker numberPicker = this.heightPicker;
        final String currentTag = MainActivity.currentTag;
        mainActivity.prefsEditor.putInt("pref_currentPersonHeight", numberPicker.getValue());
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        mainActivity.prefsEditor.apply();
        if (!mainActivity.prefs.contains("pref_currentPersonUsesOxygen")) {
            mainActivity.showOxygenUsageDialog();
        }
        dialog.dismiss();
    }

    public HeightCancelListener(MainActivity mainActivity, NumberPicker numberPicker) {
        this.activity = mainActivity;
        this.heightPicker = numberPicker;
    }
}
