/*
 * Runnable that shows a one-button message dialog on the blood oxygen screen, using messageId as
 * the title and detailId as the message, both as string resource ids.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

import java.util.Objects;

public final class ShowMessageDialogTask implements Runnable {
    public final BloodOxygenPercentageValberiaActivity activity;
    public final int messageId;
    public final int detailId;

    @Override
    public final void run() {
        final Activity activity = this.activity;
        final int messageId = this.messageId;
        final int detailId = this.detailId;
        int defaultIndex = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
        Objects.requireNonNull( activity );
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setTitle( messageId );
        builder.setMessage( detailId );
        builder.setPositiveButton( R.string.lbl_ok, DialogButtonListener3.noopValberia );
        Dialog dialog = builder.create();
        // The dialog is built in any case but shown only while the activity is not finishing,
        // since showing a window for an activity that is closing can fail.
        if ( !activity.isFinishing() ) {
            dialog.show();
        }
    }

    public ShowMessageDialogTask(BloodOxygenPercentageValberiaActivity a, int messageId, int detailId) {
        this.activity = a;
        this.messageId = messageId;
        this.detailId = detailId;
    }
}
