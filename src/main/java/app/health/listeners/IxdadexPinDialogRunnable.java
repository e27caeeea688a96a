/*
 * Builds and shows one of two tensiometer PIN dialogs, chosen by mode: 0 asks for a PIN in a
 * numeric text field, and any other value reports that the PIN was invalid. Each button and the
 * cancel action is given its own listener object bound to the activity, and the field is passed to
 * the OK listener so it can read the entered PIN. A dialog is only shown while the activity is not
 * finishing.
 */
package app.health.listeners;

import android.app.Dialog;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;


import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import androidx.appcompat.app.AlertDialog;

public final class IxdadexPinDialogRunnable implements Runnable {
    public final int mode;
    public final BloodPressureIxdadexTensiometerActivity activity;

    public IxdadexPinDialogRunnable(BloodPressureIxdadexTensiometerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BloodPressureIxdadexTensiometerActivity localActivity = activity;
                int idx = BloodPressureIxdadexTensiometerActivity.DEFAULT_VALUE;
                // A single length filter caps the field at 6 characters.
                InputFilter[] filters = new InputFilter[1];
                EditText editText = new EditText(localActivity);
                // -1 is MATCH_PARENT for both width and height.
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(-1, -1);

                int value;
                // Margin derived from screen density: at 320 dpi the divisor is 2, giving round(16
                // / 2) = 8, and at 160 dpi it is 16.
                value = Math.round(16.0F / (localActivity.getResources().getDisplayMetrics().densityDpi / 160.0F));
                filters[0] = new InputFilter.LengthFilter(6);
                layout.setMargins(value, value, value, value);

                editText.setFilters(filters);
                // Input type 2 is the number class, so the keyboard offers digits.
                editText.setInputType(2);
                editText.setLayoutParams(layout);

                AlertDialog.Builder builder = new AlertDialog.Builder(localActivity);
                builder.setTitle(R.string.ttl_act_bpot_enter_tensiometer_pin_code);
                builder.setMessage(R.string.msg_act_bpot_enter_tensiometer_pin_code);
                builder.setView(editText);
                // The OK listener receives the EditText so the typed PIN can be read when the
                // button is pressed.
                builder.setPositiveButton(R.string.lbl_ok, new DialogClickListener2(localActivity, editText, 0));
                builder.setNegativeButton(R.string.lbl_cancel, new ActivityDialogListener(localActivity, 0));

                IxdadexCancelListener cancelListener = new IxdadexCancelListener(localActivity);
                // Back or an outside tap goes to this listener instead of either button.
                builder.setOnCancelListener(cancelListener);
                final Dialog alert = builder.create();

                // Showing a dialog on an activity that is finishing can fail, so in that case the
                // dialog is built but not shown.
                if (!localActivity.isFinishing()) {
                    alert.show();
                }
                break;
            }

            default: {
                BloodPressureIxdadexTensiometerActivity localActivity = activity;
                int idx = BloodPressureIxdadexTensiometerActivity.DEFAULT_VALUE;
                final AlertDialog.Builder builder = new AlertDialog.Builder(localActivity);
                builder.setTitle(R.string.ttl_act_bpot_enter_invalid_tensiometer_pin_code);
                builder.setMessage(R.string.msg_act_bpot_enter_invalid_tensiometer_pin_code);

                // The invalid-PIN dialog has no input field. Its buttons and cancel action have
                // their own listeners, separate from those of the entry dialog.
                builder.setPositiveButton(R.string.lbl_ok, new DialogClickListener(localActivity, 3));
                builder.setNegativeButton(R.string.lbl_cancel, new SettingsDialogClickListener(localActivity, 0));

                IxdadexCancelListener2 cancelListener = new IxdadexCancelListener2(localActivity);
                builder.setOnCancelListener(cancelListener);
                final Dialog alert = builder.create();

                if (!localActivity.isFinishing()) {
                    alert.show();
                }
                break;
            }
        }
    }
}
