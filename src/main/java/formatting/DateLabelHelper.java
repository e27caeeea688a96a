/*
 * Formats a calendar's current time into a label and hands the same Date back, so a picker's
 * caller can both show and keep the chosen date.
 */
package formatting;

import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date labels of the screens' date pickers.
 */
public final class DateLabelHelper {
    private DateLabelHelper() {
    }

    /**
     * Shows the calendar's date in label with format and returns that date.
     */
    public static Date showDate(Calendar calendar, DateFormat format, TextView label) {
        // getTime is read once, so the text shown and the date returned are the same instant.
        Date date = calendar.getTime();
        label.setText(format.format(date));
        return date;
    }
}
