/*
 * Tells the user about a wrist tensiometer event on its settings screen. Kind 0 reports a
 * measurement error caused by low battery in a dialog, and any other kind shows a short toast
 * saying the device disconnected.
 */
package app.health.listeners;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class WristTensiometerMessageRunnable implements Runnable {

    public final int kind;
    public final WristTensiometerSettingsActivity activity;

    public WristTensiometerMessageRunnable(WristTensiometerSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.ttl_act_bpwt_tensiometer_measurement_error);
                builder.setMessage(R.string.msg_act_bpwt_measurement_error_battery_low);
                // Confirming the dialog goes to the shared closeWristSettingsNotAvailable handler
                // rather than to a listener made here.
                builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener.closeWristSettingsNotAvailable);
                builder.create().show();
                break;
            }
            default: {
                // A toast needs no confirmation and disappears by itself after the short duration.
                Toast.makeText(activity, R.string.msg_act_bpwt_ble_tensiometer_has_disconnected, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

}
