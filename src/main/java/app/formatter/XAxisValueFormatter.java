/*
 * Turns chart x values back into timestamps by adding them, as milliseconds, to a fixed reference.
 */
package app.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Labels the x axis of a report chart. Each x value is a millisecond offset from the first
 * encounter of the range, so the label is the date and time of that first encounter plus the
 * offset.
 */
public class XAxisValueFormatter extends ValueFormatter {

    public final long referenceTimestamp;

    public XAxisValueFormatter(long referenceTimestamp) {
        this.referenceTimestamp = referenceTimestamp;
    }

    @Override
    public String getFormattedValue(float value) {
        // A new formatter is built per label, in the device's default zone and locale; value
        // 3600000 labels one hour after the reference.
        return new SimpleDateFormat("dd/MM HH:mm").format(new Date(referenceTimestamp + (long) value));
    }
}
