/*
 * Each run() builds a fresh dialog and shows it unless the tensiometer activity is finishing, so
 * two runs stack two alerts. OK goes to DialogDismissListener.IXDADEX_CLICK, a different shared
 * listener from the one the scale screen uses.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

/**
 * Shows a one-button OK alert on the Ixdadex tensiometer activity, using a title resource and a
 * message resource.
 */
public final class IxdadexTensiometerAlertRunnable implements Runnable {
    public final BloodPressureIxdadexTensiometerActivity activity;
    public final int titleRes;
    public final int messageRes;

    public IxdadexTensiometerAlertRunnable(BloodPressureIxdadexTensiometerActivity activity, int titleRes, int messageRes) {
        this.activity = activity;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    @Override
    public final void run() {
        // The constructor accepts only the tensiometer activity. Here it is used only through the
        // Activity API, for building the dialog and for the finishing check.
        Activity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.titleRes);
        builder.setMessage(this.messageRes);
        builder.setPositiveButton(R.string.lbl_ok, DialogDismissListener.IXDADEX_CLICK);
        Dialog dialog = builder.create();
        // The dialog is skipped if the activity is already finishing, since showing it then can
        // fail with a window error.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
