/*
 * Links the date and time pickers for a blood-pressure reading: once a date is chosen, it opens a
 * 24-hour time picker preset to the current hour and minute. It passes the chosen year, month and
 * day on to BloodPressureTimeListener, which writes the final text.
 */
package app.health.listeners;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.lordalia.app.health.checkapp.activity.BloodPressureOCR;

import java.util.Calendar;

public final class BloodPressureDateListener implements DatePickerDialog.OnDateSetListener {
    public final BloodPressureOCR activity;

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        BloodPressureOCR bloodPressureOCR = this.activity;
        int noValue = BloodPressureOCR.NO_VALUE;
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives 0 to 23, matching the 24-hour mode flag passed below.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimePickerDialog(bloodPressureOCR, new BloodPressureTimeListener(year, month, dayOfMonth, bloodPressureOCR), hour, minute, true).show();
    }

    public BloodPressureDateListener(BloodPressureOCR bloodPressureOCR) {
        this.activity = bloodPressureOCR;
    }
}
