package actions;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

public class HighDiastolicRunnable implements Runnable {
    public final BloodPressureActivity activity;

    public HighDiastolicRunnable(BloodPressureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureActivity.requestSecondMeasurementForHypertension(activity);
    }
}
