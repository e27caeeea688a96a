/*
 * Turns a date picked in the BLE tensiometer screen into a whole-day range, shows it in the
 * activity's date label and reloads that day's measurements from the view model. The observer is
 * detached before the new query and attached again after it, so the screen follows the reloaded
 * data.
 */
package app.health.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

import calendars.CalendarHelper;
import formatting.DateLabelHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class BloodPressureDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final BloodPressureBleTensiometerActivity activity;

    public BloodPressureDateSetListener(final BloodPressureBleTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        BloodPressureBleTensiometerActivity activity = this.activity;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar start = Calendar.getInstance();
        Calendar end = CalendarHelper.createRangeEnd(start, 14, 0, 14, 999);
        // This set overload leaves MILLISECOND alone, so start keeps the current millisecond from
        // getInstance; picking 3 March gives 03/03 00:00:00 plus that millisecond.
        start.set(year, month, day, 0, 0, 0);
        // Only date, hour, minute and second are overwritten here; the millisecond of end stays
        // whatever createRangeEnd produced.
        end.set(year, month, day, 23, 59, 59);
        activity.startDate = DateLabelHelper.showDate(start, format, activity.dateText);
        activity.endDate = end.getTime();
        activity.viewModel.measurements.removeObserver(activity.measurementsObserver);
        activity.viewModel.loadMeasurements(start.getTime(), end.getTime());
        activity.viewModel.measurements.observe(activity, activity.measurementsObserver);
    }
}
