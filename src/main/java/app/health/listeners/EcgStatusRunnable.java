/*
 * Updates the ECG screen for one of two status events. Kind 0 marks the electrocardiograph as
 * connected, and any other kind re-enables the sync button.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;

public final class EcgStatusRunnable implements Runnable {

    public final int kind;
    public final ElectrocardiographyActivity activity;

    public EcgStatusRunnable(ElectrocardiographyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {

        switch (kind) {
            case 0: {
                // Cancelling the scan timer first keeps it from firing after the device is already
                // connected.
                activity.scanTimer.cancel();
                activity.connectedDeviceText.setText(activity.getString(R.string.lbl_act_ecg_connected_electrocardiograph, activity.getString(R.string.lbl_yes)));
                break;
            }
            default: {
                activity.syncButton.setEnabled(true);
                break;
            }
        }

    }

}
