/*
 * Defers building an OK-only AlertDialog until run, and type picks both the host activity subtype
 * and the OK-button listener. The constructor stores a BluetoothActivity as Object, and run casts
 * it to the subtype its branch needs, so a mismatched pairing fails with ClassCastException only
 * when run executes. Both branches use messageRes as the dialog title and titleRes as its body.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

/**
 * Builds and shows a one-button OK alert from a message and a title resource. Type 0 expects a
 * BloodPressureWristTensiometerActivity. Every other type expects an IxdadexActivity.
 */
public final class ActivityAlertRunnable implements Runnable {
    public final int type;
    public final Object activity;
    public final int messageRes;
    public final int titleRes;

    public ActivityAlertRunnable(BluetoothActivity activity, int messageRes, int titleRes, int type) {
        this.type = type;
        this.activity = activity;
        this.messageRes = messageRes;
        this.titleRes = titleRes;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                Activity activity = (BloodPressureWristTensiometerActivity) this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(this.messageRes);
                builder.setMessage(this.titleRes);
                builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener2.WRIST_TENSIOMETER_IGNORE);
                Dialog dialog = builder.create();
                // The dialog is created in every case but shown only while the activity is not
                // finishing, since showing a window for an activity that is being torn down can
                // fail.
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return;
            }
            default: {
                IxdadexActivity activity = (IxdadexActivity) this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(this.messageRes);
                builder.setMessage(this.titleRes);
                // The type 0 branch reuses a static listener, but this branch builds a new
                // listener on each run, bound to this activity with code 6.
                builder.setPositiveButton(R.string.lbl_ok, new ActivityActionClickListener(activity, 6));
                Dialog dialog = builder.create();
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return;
            }
        }
    }
}
