package actions;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

public class HighSystolicOverAgeRunnable implements Runnable {
    public final BloodPressureActivity activity;

    public HighSystolicOverAgeRunnable(BloodPressureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureActivity.requestSecondMeasurementForHypertension(activity);
    }
}
