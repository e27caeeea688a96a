package actions;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

public class HighSystolicRunnable implements Runnable {
    public final BloodPressureActivity activity;

    public HighSystolicRunnable(BloodPressureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureActivity.requestSecondMeasurementForHypertension(activity);
    }
}
