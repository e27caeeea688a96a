/*
 * Builds and shows an alert dialog on the given tensiometer activity, with the stored title and
 * message string resources and an OK button wired to a shared listener. As a Runnable it can be
 * posted to the UI thread, where AlertDialog must be built and shown with a live activity context.
 */
package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

public final class BleErrorDialogTask implements Runnable {
    public final int titleRes;
    public final BloodPressureBleTensiometerActivity activity;
    public final int messageRes;

    @Override
    public final void run() {
        final BloodPressureBleTensiometerActivity activity = this.activity;
        final int titleRes = this.titleRes;
        final int messageRes = this.messageRes;
        final int defaultStatus = BloodPressureBleTensiometerActivity.DEFAULT_VALUE;
        // show error message
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        // The OK button uses the static closeBLETensiometerNotAvailable listener, so every dialog
        // from this task shares one handler instance.
        builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener.closeBLETensiometerNotAvailable);
        builder.create().show();
    }

    /**
     * The activity becomes the dialog's context; titleRes and messageRes must be valid string
     * resource ids, since setTitle and setMessage resolve them as resources when given an int.
     */
    public BleErrorDialogTask(final BloodPressureBleTensiometerActivity activity, final int titleRes, final int messageRes) {
        this.activity = activity;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }
}
