/*
 * Shows one of two error dialogs on the wrist tensiometer programming screen, chosen by mode: 0
 * when the tensiometer rejected communication, and any other value when it is not available. Each
 * dialog has only an OK button, and that button uses a shared static listener instance instead of
 * a new object. The dialog is created and shown as soon as this runs.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import androidx.appcompat.app.AlertDialog;

public final class WristTensiometerErrorDialogRunnable implements Runnable {
    public final int mode;
    public final WristTensiometerProgrammedMeasurementsActivity activity;

    public WristTensiometerErrorDialogRunnable(WristTensiometerProgrammedMeasurementsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AlertDialog dialog;

        switch (mode) {
            case 0:
                WristTensiometerProgrammedMeasurementsActivity localActivity = activity;
                int defaultValue = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                AlertDialog.Builder alert = new AlertDialog.Builder(localActivity);
                alert.setTitle(R.string.ttl_act_bpwt_ble_tensiometer_rejected_comm);
                alert.setMessage(R.string.msg_act_bpwt_ble_tensiometer_rejected_comm);

                // A shared constant listener instance, so no new listener is created each time.
                DialogCancelListener2 listener = DialogCancelListener2.PROGRAMMED_MEASUREMENTS_IGNORE;
                alert.setPositiveButton(R.string.lbl_ok, listener);
                dialog = alert.create();
                // Shown without checking whether the activity is finishing.
                dialog.show();

                break;

            default:
                WristTensiometerProgrammedMeasurementsActivity localActivity2 = activity;
                int idx = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                alert = new AlertDialog.Builder(localActivity2);
                alert.setTitle(R.string.ttl_act_bpwt_ble_tensiometer_not_available);
                alert.setMessage(R.string.msg_act_bpwt_ble_tensiometer_not_available);
                // The not-available dialog uses a different shared listener from the
                // rejected-communication dialog.
                alert.setPositiveButton(R.string.lbl_ok, ActivityDialogClickListener.PROGRAMMED_CLICK);
                dialog = alert.create();
                dialog.show();
                break;
        }
    }
}
