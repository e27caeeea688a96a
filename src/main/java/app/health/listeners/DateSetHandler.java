/*
 * Reacts to a date picked in a DatePickerDialog for one of two screens, chosen by the kind code.
 * For kind 0, it turns the day into a full-day range and shows the date in a
 * BloodPressureWristTensiometerActivity. It then stores the range bounds on that screen and
 * reloads its blood pressure readings for the range. Any other kind treats the holder as a
 * GlucoseLevelOCRActivity and opens a 24-hour TimePickerDialog preset to the current time. The
 * chosen date is handed to OcrTimeSetListener so that the time step can finish the timestamp.
 */
package app.health.listeners;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelOCRActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final Object holder;

    public DateSetHandler(BaseActivity holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (kind) {
            case 0 -> {
                BloodPressureWristTensiometerActivity activity = (BloodPressureWristTensiometerActivity) holder;
                int DEFAULT_CODE = BloodPressureWristTensiometerActivity.defaultValue;
                BloodPressureWristTensiometerActivity this$0 = activity;
                Objects.requireNonNull(this$0);
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Calendar calendarRangeFrom = Calendar.getInstance();
                Calendar calendarRangeTo = Calendar.getInstance();
                // Milliseconds are set before the date fields because set(year, month, day, hour,
                // minute, second) leaves them untouched. As a result, the range runs from
                // 00:00:00.000 to 23:59:59.999 of the chosen day.
                calendarRangeFrom.set(Calendar.MILLISECOND, 0);
                calendarRangeTo.set(Calendar.MILLISECOND, 999);
                calendarRangeFrom.set(year, month, day, 0, 0, 0);
                calendarRangeTo.set(year, month, day, 23, 59, 59);
                TextView v1 = this$0.pickedDateView;
                v1.setText(dateFormat.format(calendarRangeFrom.getTime()));
                Date time = calendarRangeFrom.getTime();
                this$0.rangeStartDate = time;
                Date time2 = calendarRangeTo.getTime();
                this$0.rangeEndDate = time2;
                // The observer is removed before the reload and added back afterwards. This keeps
                // a single registration on the measurements, tied to this activity's lifecycle, no
                // matter how many times a date is picked.
                this$0.viewModel.bloodPressureMeasurements.removeObserver(this$0.measurementObserver);
                this$0.viewModel.loadBloodPressures(calendarRangeFrom.getTime(), calendarRangeTo.getTime());
                this$0.viewModel.bloodPressureMeasurements.observe(this$0, this$0.measurementObserver);
            }

            default -> {
                GlucoseLevelOCRActivity activity = (GlucoseLevelOCRActivity) holder;
                int DEFAULT_VALUE = GlucoseLevelOCRActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Calendar currentDate = Calendar.getInstance();
                int hour = currentDate.get(Calendar.HOUR_OF_DAY);
                int minute = currentDate.get(Calendar.MINUTE);
                // The date picked here reaches the time listener only through its constructor, so
                // the final timestamp is built there once the time is chosen.
                new TimePickerDialog(activity, new OcrTimeSetListener(year, month, day, activity), hour, minute, true).show();
            }
        }
    }
}
