/*
 * Shows an alert on the weight screen with the stored title resource, message text and an OK
 * button, built only when run executes so it can be scheduled from elsewhere.
 */
package app.health.listeners;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WeightActivity;

import java.util.Objects;

public final class MessageDialogRunnable2 implements Runnable {
    public final WeightActivity activity;
    public final int messageId;
    public final String message;

    @Override
    public final void run() {
        final WeightActivity activity = this.activity;
        final int messageId = this.messageId;
        final String message = this.message;
        final int defaultZero = WeightActivity.DEFAULT_ZERO;
        Objects.requireNonNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(messageId);
        // The message is passed as text, while the title above is a string resource id.
        builder.setMessage(message);
        builder.setPositiveButton(R.string.lbl_ok, DialogDismissListener.WEIGHT_CLICK);
        final Dialog dialog = builder.create();
        // The dialog is built first but shown only while the activity is not finishing, since
        // showing a window on a finishing activity can throw WindowManager.BadTokenException.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public MessageDialogRunnable2(final WeightActivity activity, final int messageId, final String message) {
        this.activity = activity;
        this.messageId = messageId;
        this.message = message;
    }
}
