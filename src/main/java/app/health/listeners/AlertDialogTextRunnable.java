/*
 * Shows a one-button alert whose title and message come from resource ids, on a
 * GlucoseLevelActivity or a MiScaleActivity as kind chooses, with a different OK listener for
 * each. The dialog is created in either case but shown only while the activity is not finishing,
 * and creating it needs the UI thread.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

public final class AlertDialogTextRunnable implements Runnable {
    /**
     * Comes in as a BluetoothActivity and is cast in run according to kind. Passing a
     * BluetoothActivity of another subtype throws ClassCastException when run executes.
     */
    public final Object activity;
    public final int messageId;
    public final int detailId;
    // 0 shows the alert on a GlucoseLevelActivity, anything else on a MiScaleActivity
    public final int kind;

    @Override
    public final void run() {
        if (this.kind != 0) {
            Activity activity = (MiScaleActivity)this.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // messageId is the title resource and detailId is the message resource in both
            // branches.
            builder.setTitle(this.messageId);
            builder.setMessage(this.detailId);
            builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.MI_SCALE_IGNORE);
            Dialog dialog = builder.create();
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return;
        }
        Activity activity = (GlucoseLevelActivity)this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.messageId);
        builder.setMessage(this.detailId);
        builder.setPositiveButton(R.string.lbl_ok, DialogDismissListener.GLUCOSE_CLICK);
        Dialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public AlertDialogTextRunnable(final BluetoothActivity activity, final int messageId, final int detailId, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.messageId = messageId;
        this.detailId = detailId;
    }
}
