/*
 * Holds a static step that pins one field of a start calendar and derives an end calendar from it.
 */
package calendars;

import java.util.Calendar;

/**
 * Calendar steps shared by the date pickers.
 */
public final class CalendarHelper {
    private CalendarHelper() {
    }

    /**
     * Sets startField of start to startValue and returns a copy of start with endField set to
     * endValue; (MILLISECOND, 0, MILLISECOND, 999) gives the two ends of a day range.
     */
    public static Calendar createRangeEnd(Calendar start, int startField, int startValue, int endField, int endValue) {
        // Changes the caller's calendar in place, so start itself becomes the range start.
        start.set(startField, startValue);
        // The clone keeps end separate, so setting endField leaves start unchanged; start at
        // 10:20:30.400 becomes 10:20:30.000 and end 10:20:30.999.
        Calendar end = (Calendar) start.clone();
        end.set(endField, endValue);
        return end;
    }
}
