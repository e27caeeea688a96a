/*
 * Defers showing an OK-only AlertDialog whose title is a string resource and whose body is a plain
 * String. Type 0 casts the stored activity to BloodPressureWristTensiometerActivity and any other
 * type casts it to GlucoseLevelActivity, and each branch uses its own static listener from
 * DialogCancelListener2. A mismatched activity throws ClassCastException when run executes, not at
 * construction.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

public final class ShowMessageRunnable implements Runnable {
    public final int type;
    public final Object activity;
    public final int messageRes;
    public final String message;

    public ShowMessageRunnable(BluetoothActivity activity, int messageRes, String message, int type) {
        this.type = type;
        this.activity = activity;
        this.messageRes = messageRes;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                Activity activity = (BloodPressureWristTensiometerActivity) this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(this.messageRes);
                // Uses the String overload, so the text is shown as passed, with no resource
                // lookup.
                builder.setMessage(this.message);
                builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.WRIST_TENSIOMETER_IGNORE);
                Dialog dialog = builder.create();
                // A finishing activity skips show, so no window is attached to an activity that is
                // being closed, and the created dialog is dropped.
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return;
            }
            default: {
                Activity activity = (GlucoseLevelActivity) this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(this.messageRes);
                builder.setMessage(this.message);
                builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.GLUCOSE_IGNORE);
                Dialog dialog = builder.create();
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return;
            }
        }
    }
}
