/*
 * Runnable holding a target and an action kind. run acts only for kind 10, where it casts the
 * target to the vital-signs screen; every other kind does nothing.
 */
package actions;

import com.lordalia.app.health.checkapp.activity.VitalSignsMeasurementActivity;

/**
 * Posted UI step of the vital-signs measurement; kind 10 clears the countdown after it was
 * cancelled.
 */
public final class UiActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public UiActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 10) {
            VitalSignsMeasurementActivity activity = (VitalSignsMeasurementActivity) target;
            activity.measurementView.setCountdown("");
        }
    }
}
