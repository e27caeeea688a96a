/*
 * Applies one deferred UI change to a BloodPressureBleTensiometerActivity: kind 0 disables the
 * start button, and any other kind resets the current pressure text to "0".
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

public final class DelayedUpdateRunnable implements Runnable {

    public final int kind;
    public final BloodPressureBleTensiometerActivity activity1;

    public DelayedUpdateRunnable(BloodPressureBleTensiometerActivity bloodPressureBleTensiometerActivity, int kind) {
        this.kind = kind;
        this.activity1 = bloodPressureBleTensiometerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.activity1.startButton.setEnabled(false);
                return;
            default:
                this.activity1.currentPressureText.setText("0");
                return;
        }
    }
}
