/*
 * Each run() call builds an AlertDialog on the IxdadexActivity from the stored string resource
 * ids. Its OK button is wired to the shared DialogDismissListener.IXDADEX_ACTIVITY_CLICK.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;

/**
 * Alert with only an OK button on an IxdadexActivity. The title and message are string resources,
 * and OK goes to the shared ixdadexOkListener.
 */
public final class IxdadexScaleAlertRunnable implements Runnable {
    public final IxdadexActivity activity;
    public final int titleId;
    public final int messageId;

    @Override
    public final void run() {
        Activity activity = this.activity;
        // AppCompat's builder resolves the title and message ids through this context as soon as
        // they are set. Ids that name no string therefore throw before the finishing check is
        // reached.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.titleId);
        builder.setMessage(this.messageId);
        builder.setPositiveButton(R.string.lbl_ok, DialogDismissListener.IXDADEX_ACTIVITY_CLICK);
        // The dialog is created even when it will not be shown. Only show() depends on the
        // activity's state.
        Dialog dialog = builder.create();
        // Showing is skipped while the activity is finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public IxdadexScaleAlertRunnable(final IxdadexActivity activity, final int titleId, final int messageId) {
        super();
        this.activity = activity;
        this.titleId = titleId;
        this.messageId = messageId;
    }
}
