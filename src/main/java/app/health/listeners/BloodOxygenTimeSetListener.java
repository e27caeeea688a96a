/*
 * Completes a date-then-time pick for a BloodOxygenPercentageOCR screen. It holds the year, month
 * and day chosen earlier, and when the time picker reports an hour and minute it joins them into
 * one timestamp. The formatted result is written into the screen's date text view.
 */
package app.health.listeners;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class BloodOxygenTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    /**
     * The month is zero-based, as Calendar.set and DatePicker use it, so 0 means January.
     */
    public final int year, month, day;
    public final BloodOxygenPercentageOCR activity;

    public BloodOxygenTimeSetListener(int year, int month, int day, BloodOxygenPercentageOCR activity) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        int year = this.year, month = this.month, day = this.day;
        BloodOxygenPercentageOCR this$0 = this.activity;
        int BloodOxygenPercentageOCR$NO_VALUE = BloodOxygenPercentageOCR.NO_VALUE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The pattern uses the device's default locale for the month abbreviation and a 24-hour
        // clock for the time.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy HH:mm");
        Calendar tempCal = Calendar.getInstance();
        // Seconds are set to zero. Milliseconds keep the current clock's value because this form
        // of Calendar.set leaves them alone, but the minute-level format hides them.
        tempCal.set(year, month, day, hourOfDay, minute, 0);
        ((TextView) this$0.findViewById(R.id.txt_date_blood_pressure_ocr)).setText(sdf.format(tempCal.getTime()));
    }
}
