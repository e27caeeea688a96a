/*
 * Runs one UI step chosen by kind: kind 6 cancels the connection timer of the activity that the
 * wrist GATT callback holds, and every other kind returns with no effect.
 */
package app.runnables;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * UI step posted by a device link when it comes up, chosen by kind. Kind 6: the wrist tensiometer's
 * GATT callback is connected, so the screen's connection timeout is stopped (as the BLE
 * tensiometer's UiTaskRunnable kind 2 does).
 */
public final class ConnectionStateRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ConnectionStateRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // For this kind, target must be the wrist GATT callback whose activity field is set,
            // or the cast or the field access fails.
            case 6:
                ((BloodPressureWristTensiometerActivity.WristGattCallback) target).activity.connectTimer.cancel();
                break;
        }
    }
}
