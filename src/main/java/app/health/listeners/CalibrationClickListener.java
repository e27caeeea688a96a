/*
 * Reads systolic and diastolic pressure typed in a dialog and, when both parse to nonzero numbers,
 * opens the bracelet calibration screen from the user settings screen with those values as extras,
 * expecting a result under request code 1; otherwise it shows an invalid pressure message.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BraceletCalibrationActivity;
import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;

import java.util.Objects;

public final class CalibrationClickListener implements DialogInterface.OnClickListener {
    public final UserSettingsActivity activity;
    public final EditText systolicInput;
    public final EditText diastolicInput;

    public CalibrationClickListener(UserSettingsActivity userSettingsActivity, EditText editText, EditText editText2) {
        this.activity = userSettingsActivity;
        this.systolicInput = editText;
        this.diastolicInput = editText2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UserSettingsActivity userSettingsActivity = this.activity;
        int i2 = UserSettingsActivity.DEFAULT_FLAG;
        // Throws NullPointerException here if the listener was built without a settings screen,
        // before any input is read.
        Objects.requireNonNull(userSettingsActivity);
        int systolic;
        int diastolic;
        // Input that is not a number counts as zero for both values.
        try {
            systolic = Integer.parseInt(this.systolicInput.getText().toString());
            diastolic = Integer.parseInt(this.diastolicInput.getText().toString());
        } catch (NumberFormatException e) {
            systolic = 0;
            diastolic = 0;
        }
        // Example: 120 and 80 start calibration; 120 with an empty second field parses as 0 and 0
        // and shows the message. Only zero is rejected here, so negative numbers pass this check.
        if (systolic != 0 && diastolic != 0) {
            Intent intent = new Intent(userSettingsActivity, BraceletCalibrationActivity.class);
            // These extra names are the keys under which the two values travel to the calibration
            // screen.
            intent.putExtra("setSystolicPressure", systolic);
            intent.putExtra("setDiastolicPressure", diastolic);
            userSettingsActivity.startActivityForResult(intent, 1);
        } else {
            userSettingsActivity.showToast(R.string.msg_invalid_pressure_input, 1);
        }
    }
}
