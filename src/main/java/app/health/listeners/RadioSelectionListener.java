/*
 * Handles a change in a bracelet setting dialog's radio group. The stored button's id decides
 * whether selectedValue or otherValue is shown in the activity's text view and written through
 * BraceletSettingsWriter. The dialog is dismissed afterwards in every case.
 */
package app.health.listeners;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.activity.BraceletSettingsActivity;

import camera.EcgParamCodes;
import app.util4.BraceletSettingsWriter;

import java.util.Objects;

/**
 * Two-choice radio dialog for one bracelet setting. The index mapped by EcgParamCodes.ordinal
 * picks hour format (0) or unit system (1); other results write nothing.
 */
public final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {
    public final BraceletSettingsActivity activity;
    /**
     * Only this button counts as the selected choice; checking any other button in the group
     * applies otherValue.
     */
    public final RadioButton radioButton;
    public final int selectionIndex;
    public final String selectedValue;
    public final String otherValue;
    public final AlertDialog dialog;
    public RadioSelectionListener(BraceletSettingsActivity activity, RadioButton radioButton, int selectionIndex, String selectedValue, String otherValue, AlertDialog dialog) {

        this.activity = activity;
        this.radioButton = radioButton;
        this.selectionIndex = selectionIndex;
        this.selectedValue = selectedValue;
        this.otherValue = otherValue;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedRadioButtonId) {
        BraceletSettingsActivity activity = this.activity;
        RadioButton radioButton = this.radioButton;
        int selectionIndex = this.selectionIndex;
        String selectedValue = this.selectedValue;
        String otherValue = this.otherValue;
        AlertDialog dialog = this.dialog;
        int zeroValue = BraceletSettingsActivity.ZERO_VALUE;

        // A null activity throws here, before any text or setting changes, and the dialog stays
        // open.
        Objects.requireNonNull( activity );

        if( checkedRadioButtonId == radioButton.getId()) {

            // The two writes pass opposite flags: hour format gets true with selectedValue and
            // false with otherValue, and unit system gets the reverse.
            switch( EcgParamCodes.ordinal(selectionIndex)) {

                case 0: activity.hourFormatText.setText( selectedValue );
                    BraceletSettingsWriter.setHourFormat(selectedValue, true, activity.preferencesEditor, activity.braceletService);
                    break;

                case 1: activity.unitSystemText.setText( selectedValue );
                    BraceletSettingsWriter.setUnitSystem(selectedValue, false, activity.preferencesEditor, activity.braceletService);
            }
        } else {
            switch(EcgParamCodes.ordinal(selectionIndex)) {
                case 0: activity.hourFormatText.setText( otherValue );
                    BraceletSettingsWriter.setHourFormat(otherValue, false, activity.preferencesEditor, activity.braceletService);
                    break;
                case 1: activity.unitSystemText.setText( otherValue );
                    BraceletSettingsWriter.setUnitSystem(otherValue, true, activity.preferencesEditor, activity.braceletService);
            }
        }

        // Dismissal also happens when the mapped index matches neither case.
        dialog.dismiss();
    }
}
