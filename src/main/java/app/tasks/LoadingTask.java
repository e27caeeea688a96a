/*
 * Applies a single UI change to a screen, chosen by an int kind, with the screen passed as an
 * untyped target.
 */
package app.tasks;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * UI step posted when a screen starts talking to its device, chosen by kind. Kind 7: the wrist
 * tensiometer screen locks its measure and sync buttons until the connection view is reset
 * (UiUpdateRunnable kind 4 unlocks them).
 */
public final class LoadingTask implements Runnable {
    public final Object target;
    public final int kind;

    public LoadingTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 7 does anything, and target must then be a
        // BloodPressureWristTensiometerActivity or the cast throws ClassCastException. Any other
        // kind returns without effect.
        switch (kind) {
            case 7:
                BloodPressureWristTensiometerActivity activity = (BloodPressureWristTensiometerActivity) target;
                activity.startBpmButton.setEnabled(false);
                activity.startSyncButton.setEnabled(false);
                break;
        }
    }
}
