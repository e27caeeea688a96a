/*
 * Turns an x value into a "day/month hour:minute" label by truncating it to an index into dates,
 * and gives an empty label when that index falls outside the array.
 */
package formatters;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Labels the x axis of a chart whose x values are positions in a list of dates: x = i shows the
 * date and time of dates[i]; a position outside the list has no label.
 */
public class DateAxisFormatter extends ValueFormatter {

    public final Date[] dates;

    public DateAxisFormatter(Date[] dates) {
        this.dates = dates;
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero, so 2.9 labels dates[2] and -0.5 becomes 0 and labels
        // dates[0].
        int index = (int) value;
        if (index < 0 || index >= dates.length) {
            return "";
        }
        // A new SimpleDateFormat is built on every call, in the default locale and time zone.
        return new SimpleDateFormat("dd/MM HH:mm").format(dates[index]);
    }
}
