/*
 * A posted UI update for two screens, where the meaning of value depends on kind. Kind 0 shows
 * value as a battery percentage on the tensiometer activity. Any other kind treats value as a
 * drawable resource id for the programmed-measurement activity's connection icon. target is cast
 * to the class that kind selects, and because views are touched the task must run on the main
 * thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

import app.base.BaseActivity;

public final class ProgressUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public ProgressUpdateRunnable(BaseActivity target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BloodPressureBleTensiometerActivity tensiometerActivity = (BloodPressureBleTensiometerActivity) target;
                int value0 = this.value;
                // '%%' prints a literal percent sign, so a value of 85 displays as '85 %'.
                tensiometerActivity.batteryLevelText.setText(String.format("%d %%", Integer.valueOf(value0)));
                break;
            default:
                WristTensiometerProgrammedMeasurementsActivity programActivity = (WristTensiometerProgrammedMeasurementsActivity) target;
                int value1 = this.value;
                programActivity.connStateIcon.setImageResource(value1);
                break;
        }
    }
}
