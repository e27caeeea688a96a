/*
 * Builds and shows a one-button alert on one of two activity types, taking both the title and the
 * message from resource ids, and skips showing it while the activity is finishing. It creates and
 * shows a dialog, so run belongs on the UI thread, for example posted with runOnUiThread.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;

import base.BaseActivity;

public final class ActivityAlertRunnable2 implements Runnable {
    /**
     * Held as Object and cast in run according to kind, so an activity of the wrong class throws
     * ClassCastException only when run executes.
     */
    public final Object activity;
    public final int messageId;
    public final int detailId;
    // 0 shows the alert on a BloodOxygenPercentageBiolightActivity, anything else on a WeightActivity
    public final int kind;

    @Override
    public final void run() {
        if (this.kind != 0) {
            Activity activity = (WeightActivity) this.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // messageId is the title resource and detailId is the message resource in both
            // branches.
            builder.setTitle(this.messageId);
            builder.setMessage(this.detailId);
            builder.setPositiveButton(R.string.lbl_ok, ButtonClickListener.ignoreWeightListener);
            Dialog dialog = builder.create();
            // The dialog is always built, but it is shown only if the activity is not finishing;
            // otherwise it is dropped unshown.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            return;
        }
        Activity activity = (BloodOxygenPercentageBiolightActivity) this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.messageId);
        builder.setMessage(this.detailId);
        builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.BIOLIGHT_CANCEL);
        Dialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public ActivityAlertRunnable2(final BaseActivity activity, final int messageId, final int detailId, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.messageId = messageId;
        this.detailId = detailId;
    }
}
