/*
 * Writes a single int into one of two blood pressure screens, depending on mode. The meaning of
 * the int changes with the mode: it is displayed text in mode 0 and an image resource id
 * otherwise. The Runnable form lets it be posted to the UI thread.
 */
package app.health.listeners;

import android.widget.TextView;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

/**
 * Runnable to set the values into the views.
 */
public final class BluetoothViewUpdateRunnable implements Runnable {
    /**
     * The New value.
     */
    public final int newValue;

    /**
     * 0 selects the pressure text on the BLE tensiometer screen, and any other value selects the
     * connection icon on the wrist tensiometer screen.
     */
    public final int mode;
    /**
     * The constructor takes a BluetoothActivity, but run() casts it to a specific subclass for
     * each mode.
     */
    public final Object activity;

    /**
     * Simple constructor.
     *
     * @param newValue Value to show.
     */
    public BluetoothViewUpdateRunnable(final BluetoothActivity activity, final int newValue, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.newValue = newValue;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                TextView localTextView = ((BloodPressureBleTensiometerActivity) activity).currentPressureText;
                // The number is converted to its decimal text, so 120 shows as "120".
                localTextView.setText(String.valueOf(newValue));
                break;
            default:
                ((BloodPressureWristTensiometerActivity) activity).connectionStateIcon.setImageResource(newValue);

                break;
        }
    }
}
