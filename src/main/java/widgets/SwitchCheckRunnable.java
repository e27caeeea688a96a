/*
 * Runnable that sets the automatic-measurement switch on the programmed-measurements screen;
 * target is cast according to kind.
 */
package widgets;

import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

/**
 * Sets a screen's switch on the UI thread. Kind 1: the programmed-measurements screen's
 * automatic-measurement switch.
 */
public final class SwitchCheckRunnable implements Runnable {
    public final Object target;
    public final boolean checked;
    public final int kind;

    public SwitchCheckRunnable(Object target, boolean checked, int kind) {
        this.target = target;
        this.checked = checked;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 does nothing.
        switch (kind) {
            case 1:
                ((WristTensiometerProgrammedMeasurementsActivity) target).autoMeasurementSwitch.setChecked(checked);
                break;
        }
    }
}
