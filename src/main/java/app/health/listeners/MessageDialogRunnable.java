/*
 * Shows an alert for MiScaleActivity, taking its title from a string resource and its body from a
 * plain string; because it builds and shows a dialog, it has to run on the main thread.
 */
package app.health.listeners;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;

import java.util.Objects;

public final class MessageDialogRunnable implements Runnable {

    public final MiScaleActivity activity;

    public final int messageResId;

    public final String message;

    public MessageDialogRunnable(final MiScaleActivity activity, final int messageResId, final String message) {
        this.activity = activity;
        this.messageResId = messageResId;
        this.message = message;
    }

    /**
     * Builds a dialog with text from messageResId and from message. Its OK button uses the shared
     * DialogCancelListener2.MI_SCALE_IGNORE.
     */
    @Override
    public void run() {
        MiScaleActivity activity = this.activity;
        int messageResId = this.messageResId;
        String message = this.message;
        int miScaleValue = MiScaleActivity.NO_VALUE;
        Objects.requireNonNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // setTitle with an int treats messageResId as a string resource id, so the title comes
        // from resources while the body is the raw message.
        builder.setTitle(messageResId);
        builder.setMessage(message);
        builder.setPositiveButton(
                    R.string.lbl_ok,
                    DialogCancelListener2.MI_SCALE_IGNORE);
        Dialog dialog = builder.create();
        // The dialog is always built but shown only while the activity is not finishing, so no
        // window is opened for an activity that is going away.
        if(!activity.isFinishing()) {
            dialog.show();
        }
    }
}
