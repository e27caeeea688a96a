/*
 * Value holder for one calendar month: its month and year numbers, a Date inside it and a display
 * label. Only the label can be reassigned after construction, and toString prints label, month and
 * year.
 */
package calendar.picker;

import java.util.Date;

public class MonthDescriptor {

    public final int month;
    public final int year;
    public final Date date;
    public String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{" + "label='" + label + '\''
                + ", month=" + month + ", year=" + year + '}';
    }
}
