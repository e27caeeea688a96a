/*
 * Shows one of two alert dialogs, and the constructor used decides which. Kind 0 is for a
 * BloodOxygenPercentageBiolightActivity, with a string message and one OK button. Kind 1 is for a
 * GeolocationTestActivity, with a fixed title, a StringBuilder message and yes/no buttons. Each
 * branch casts the stored activity and message to the types its constructor took, and skips show
 * while the activity is finishing. Run must execute on the UI thread.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

public final class AlertDialogRunnable implements Runnable {
    public final Object message;
    public final Object activity;
    public final int messageId;
    /**
     * Only the constructors set this, to 0 or 1, so the casts in run always match the stored
     * types.
     */
    public final int kind;

    @Override
    public final void run() {
        switch(this.kind) {
            case 1: {
                GeolocationTestActivity activity = (GeolocationTestActivity)this.activity;
                StringBuilder message = (StringBuilder)this.message;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.ttl_act_geolocation_test_mobile_services_unavailable);
                // The text is read at run time, so anything appended to the builder after
                // construction but before run is included.
                String text = message.toString();
                builder.setMessage(text);
                // Here messageId is not the title. It is only passed on to the yes listener.
                builder.setPositiveButton(R.string.lbl_yes, new GeolocationYesListener(activity, this.messageId));
                builder.setNegativeButton(R.string.lbl_no, NegativeClickListener.geolocationNoListener);
                Dialog dialog = builder.create();
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                break;
            }
            default: {
                Activity activity = (BloodOxygenPercentageBiolightActivity)this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(this.messageId);
                builder.setMessage((String)this.message);
                builder.setPositiveButton(R.string.lbl_ok, DialogDismissListener.BIOLIGHT_CLICK);
                Dialog dialog = builder.create();
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    public AlertDialogRunnable(final BloodOxygenPercentageBiolightActivity activity, final int messageId, final String message) {
        this.kind = 0;
        this.activity = activity;
        this.messageId = messageId;
        this.message = message;
    }

    public AlertDialogRunnable(final GeolocationTestActivity activity, final StringBuilder message, final int messageId) {
        this.kind = 1;
        this.activity = activity;
        this.message = message;
        this.messageId = messageId;
    }
}
