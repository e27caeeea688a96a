/*
 * Shows an alert on the BLE tensiometer screen, with a title from resources and a free-text
 * message. Each run builds and shows a new dialog, so running it twice shows two dialogs.
 */
package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

public final class AlertMessageRunnable implements Runnable {

    public final BloodPressureBleTensiometerActivity activity;
    public final int titleResId;
    public final String message;

    public AlertMessageRunnable(BloodPressureBleTensiometerActivity activity,
                                int titleResId, String message) {
        this.activity = activity;
        this.titleResId = titleResId;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleResId);
        // The message is a ready string, not a resource id, so callers can pass text built at
        // runtime.
        builder.setMessage(message);
        // The OK button goes to the shared BLE_TENSIOMETER_IGNORE handler, not to a listener built
        // here.
        builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener2.BLE_TENSIOMETER_IGNORE);
        builder.create().show();
    }

}
