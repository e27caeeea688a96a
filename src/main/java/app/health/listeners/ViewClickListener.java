/*
 * Handles a click with one of three actions chosen by type. It leaves the BLE tensiometer screen
 * for MainActivity unless a second measurement or a live connection blocks it, clears an EditText,
 * or dismisses a date-range picker. The target is an arbitrary Object cast in onClick, so a wrong
 * pairing fails only on the click.
 */
package app.health.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.survey.DateRangePickerDialog;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;

// Click handler shared by several views; type selects the action.
public final class ViewClickListener implements View.OnClickListener {
    /**
     * 0 is the tensiometer screen and 1 the text field. Any other value treats target as a
     * DateRangePickerDialog.
     */
    public final int type;
    public final Object target;

    @Override
    public final void onClick(final View view) {
        switch (type) {
            case 0:
                final BloodPressureBleTensiometerActivity activity = (BloodPressureBleTensiometerActivity) target;
                // A required second measurement is checked first, so its dialog wins even while
                // the device is connected.
                if (activity.secondMeasurementRequired) {
                    activity.showMandatorySecondMeasurement();
                } else {
                    if (activity.connected) {
                        activity.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, 1);
                        return;
                    }
                    final Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and removes the screens
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
            case 1:
                final EditText editText = (EditText) target;
                final int i = UserSettingsActivity.DEFAULT_FLAG;
                // Empties the field's text without changing focus or other state.
                editText.setText("");
                break;
            default:
                final DateRangePickerDialog dialog = (DateRangePickerDialog) target;
                final int j = DateRangePickerDialog.DEFAULT_ARG;
                dialog.dismiss();
        }
    }

    public ViewClickListener(final Object o, final int position) {
        type = position;
        target = o;
    }
}
