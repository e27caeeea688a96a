/*
 * Fills the OCR screen's date field when the user picks a time. The year, month and day captured
 * at construction are combined with the chosen hour and minute, with seconds set to 0. The result
 * is formatted and written to the txt_date_blood_pressure_ocr view.
 */
package app.health.listeners;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelOCRActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import kotlin.jvm.internal.Intrinsics;

public final class OcrTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int year;
    public final int month;
    public final int day;
    public final GlucoseLevelOCRActivity activity;

    public OcrTimeSetListener(int year, int month, int day, GlucoseLevelOCRActivity activity) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int i, int j) {
        int tempDateYear = this.year;
        int tempDateMonth = this.month;
        int tempDateDay = this.day;
        GlucoseLevelOCRActivity ocrActivity = this.activity;
        int index = GlucoseLevelOCRActivity.DEFAULT_VALUE;
        // Throws if activity is null, before any calendar work is done.
        Intrinsics.checkNotNullParameter(ocrActivity, "this$0");
        // No locale is given, so the month abbreviation follows the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy HH:mm");
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = i;
        int minute = j;
        // month goes straight into Calendar.set, so it must be zero-based as Calendar expects.
        // hourOfDay runs from 0 to 23, so an hour of 9 and a minute of 5 give a time part of
        // 09:05.
        calendar.set(tempDateYear, tempDateMonth, tempDateDay, hourOfDay, minute, 0);
        TextView dateText = ocrActivity.findViewById(R.id.txt_date_blood_pressure_ocr);
        dateText.setText(formatter.format(calendar.getTime()));
    }
}
