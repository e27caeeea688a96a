/*
 * Writes the value chosen in a NumberPicker dialog into the user settings screen and its shared
 * preferences, then closes the dialog. Height or weight is chosen by mapping fieldType through
 * EcgParamCodes.typeOf.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;

import camera.EcgParamCodes;

import app.math.MiscUtils;

import java.util.Objects;

public final class NumberPickerClickListener implements DialogInterface.OnClickListener {

    public final UserSettingsActivity activity;

    public final NumberPicker picker;

    public final int fieldType;

    public NumberPickerClickListener(final UserSettingsActivity activity, final NumberPicker picker, final int fieldType) {
        this.activity = activity;
        this.picker = picker;
        this.fieldType = fieldType;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        UserSettingsActivity usa = activity;
        NumberPicker picker = this.picker;
        int fieldType = this.fieldType;
        int settingsFlag = UserSettingsActivity.DEFAULT_FLAG;
        Objects.requireNonNull(usa);
        int value = picker.getValue();
        // Ordinal 0 updates height and 1 updates weight; any other ordinal saves nothing but the
        // dialog is still dismissed.
        int fieldOrdinal = EcgParamCodes.typeOf(fieldType);
        if(0 != fieldOrdinal) {
            if(1 == fieldOrdinal) {
                // Weight is stored as a float converted from the picker's integer, so 72 becomes
                // 72.0f, while height stays an int; each edit is applied asynchronously right
                // after it is put.
                usa.weightView.setText(MiscUtils.formatFloat((float)value));
                usa.preferencesEditor.putFloat("pref_currentPersonWeight", (float)value);
                usa.preferencesEditor.apply();
            }
        } else {
            usa.heightView.setText(String.valueOf(value));
            usa.preferencesEditor.putInt("pref_currentPersonHeight", value);
            usa.preferencesEditor.apply();
        }
        dialog.dismiss();
    }
}
