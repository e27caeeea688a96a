/*
 * Runnable for the wrist tensiometer screen: index 0 resets the current blood pressure view to 0,
 * and any other index reloads today's measurements.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

import app.util4.DateUtils;

import java.util.Date;
import java.util.Objects;

public final class WristTensiometerUpdateTask implements Runnable {

    public final int index;

    public final BloodPressureWristTensiometerActivity activity;

    public WristTensiometerUpdateTask(final BloodPressureWristTensiometerActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void run() {
        BloodPressureWristTensiometerActivity bpwta = activity;
        switch(index) {
            case 0:
                bpwta.currentBpView.setText("0");
            break;
            default:
                int wristCode = BloodPressureWristTensiometerActivity.DEFAULT_CODE;
                Objects.requireNonNull(bpwta);
                // Both bounds are computed when the task runs, so a task posted near midnight
                // loads the day on which it actually runs.
                Date d1 = DateUtils.startOfDay();
                Date d2 = DateUtils.endOfDay();
                bpwta.setTodayDate(bpwta.pickedDateView);
                // Removing before the reload and observing afterwards leaves measurementObserver
                // registered at most once on the LiveData that bloodPressureMeasurements holds
                // after loading.
                bpwta.viewModel.bloodPressureMeasurements.removeObserver(bpwta.measurementObserver);
                bpwta.viewModel.loadBloodPressures(d1, d2);
                bpwta.viewModel.bloodPressureMeasurements.observe(
                            bpwta,
                            bpwta.measurementObserver);
            break;
        }
    }
}
