/*
 * Final step of choosing a blood-pressure reading time: it combines the date carried from
 * BloodPressureDateListener with the picked hour and minute. The result is shown in the activity's
 * date text view, and this listener keeps nothing else.
 */
package app.health.listeners;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureOCR;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class BloodPressureTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final BloodPressureOCR activity;
    public final int day;
    public final int month;
    public final int year;

    /**
     * month is zero-based as DatePicker delivers it, which matches Calendar's convention.
     */
    public BloodPressureTimeListener(int year, int month, int day, BloodPressureOCR bloodPressureOCR) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.activity = bloodPressureOCR;
    }

    @Override // android.app.TimePickerDialog.OnTimeSetListener
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        int selectedYear = this.year;
        int selectedMonth = this.month;
        int selectedDay = this.day;
        BloodPressureOCR bloodPressureOCR = this.activity;
        int noValue = BloodPressureOCR.NO_VALUE;
        // The month name follows the default locale, and HH is 24-hour, so hour 9 and minute 5 end
        // as 09:05; seconds are set to 0 though the pattern does not show them.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth, selectedDay, hourOfDay, minute, 0);
        ((TextView) bloodPressureOCR.findViewById(R.id.txt_date_blood_pressure_ocr)).setText(simpleDateFormat.format(calendar.getTime()));
    }
}
