/*
 * Reacts to a date picked in a dialog by turning that day into a start and an end instant, showing
 * it as dd/MM/yyyy and reloading the screen's measurements for that range. Kind 0 drives the
 * oxygen screen and any other value the blood-pressure screen. Both branches do the same steps on
 * differently named fields.
 */
package app.health.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.appcompat.app.AppCompatActivity;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    public final int kind;
    public final Object target;

    public DatePickedListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        switch (kind) {
            case 0: {
                final BloodOxygenPercentageActivity activity = (BloodOxygenPercentageActivity) target;
                // A SimpleDateFormat built without a Locale uses the device's default locale.
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // Calendar.set(year, month, day, h, m, s) leaves the milliseconds that getInstance
                // had, so they are pinned here. Picking 5 March gives a start of 00:00:00.000 and
                // an end of 23:59:59.999 on that day.
                start.set(Calendar.MILLISECOND, 0);
                end.set(Calendar.MILLISECOND, 999);
                // DatePicker months are zero-based like Calendar's, so month passes through
                // unchanged.
                start.set(year, month, day, 0, 0, 0);
                end.set(year, month, day, 23, 59, 59);
                activity.pickedDateText.setText(format.format(start.getTime()));
                activity.startDate = start.getTime();
                activity.endDate = end.getTime();
                // The observer is detached before the load and attached again to whatever the
                // field holds afterwards, so it is registered once, on the current LiveData.
                activity.viewModel.oxygenMeasurements.removeObserver(activity.measurementObserver);
                activity.viewModel.loadOxygenRange(start.getTime(), end.getTime());
                activity.viewModel.oxygenMeasurements.observe(activity, activity.measurementObserver);
                break;
            }
            default: {
                final BloodPressureTensiometerActivity activity = (BloodPressureTensiometerActivity) target;
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                start.set(Calendar.MILLISECOND, 0);
                end.set(Calendar.MILLISECOND, 999);
                start.set(year, month, day, 0, 0, 0);
                end.set(year, month, day, 23, 59, 59);
                activity.dateText.setText(format.format(start.getTime()));
                activity.startDate = start.getTime();
                activity.endDate = end.getTime();
                activity.viewModel.measurements.removeObserver(activity.measurementsObserver);
                activity.viewModel.loadMeasurements(start.getTime(), end.getTime());
                activity.viewModel.measurements.observe(activity, activity.measurementsObserver);
                break;
            }
        }
    }

}
