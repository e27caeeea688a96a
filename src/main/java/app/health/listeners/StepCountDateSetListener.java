/*
 * Applies a date picked for a StepCountActivity by building the span from the start to the end of
 * that day. It shows the day in the screen's date view, stores both bounds on the activity, and
 * reloads its step counts for that span while keeping a single observer on the results.
 */
package app.health.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lordalia.app.health.checkapp.activity.StepCountActivity;

import app.alarm.AlarmUtils;
import app.device.BleUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public final class StepCountDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final StepCountActivity stepCountActivity;

    public StepCountDateSetListener(StepCountActivity stepCountActivity) {
        this.stepCountActivity = stepCountActivity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        StepCountActivity stepCountActivity = this.stepCountActivity;
        int StepCountActivity$defaultIndex = StepCountActivity.defaultIndex;
        StepCountActivity this$0 = stepCountActivity;
        Objects.requireNonNull(this$0);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal1 = Calendar.getInstance(); // from of selected day
        // The next line overwrites year through second on cal2, so only fields it leaves
        // untouched, such as milliseconds, keep what createCalendar set.
        Calendar cal2 = AlarmUtils.createCalendar(cal1, 14, 0, 14, 999); // until of selected day
        cal1.set(year, month, day, 0 ,0 ,0);
        cal2.set(year, month, day, 23, 59, 59);
        // BleUtils.setDateText is given cal1, the format and the date view, and the Date it
        // returns is stored as the range start.
        Date dateText = BleUtils.setDateText(cal1, sdf, this$0.pickedDateView);
        this$0.startDate = dateText;
        Date endDate = cal2.getTime();
        this$0.endDate = endDate;
        // Removing, reloading and re-adding keeps a single registration of measurementObserver on
        // stepCounts across repeated date picks.
        this$0.stepViewModel.stepCounts.removeObserver(this$0.measurementObserver);
        this$0.stepViewModel.loadStepCounts(cal1.getTime(), cal2.getTime());
        this$0.stepViewModel.stepCounts.observe(this$0, this$0.measurementObserver);
    }
}
