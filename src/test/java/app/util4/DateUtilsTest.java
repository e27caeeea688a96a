/*
 * Checks DateUtils on stored datetimes and dates: whole minutes elapsed, age in whole years, and
 * the bounds of a Monday-to-Sunday week.
 */
package app.util4;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void storedDatetimeGivesTheMinutesSinceItAndABirthdayTheAge() throws Exception {
        // The time 31 minutes ago goes through the stored text form and back. Dropping sub-second
        // precision still leaves 31 whole minutes.
        Date enabled = DateUtils.parseDate(DateUtils.format(new Date(System.currentTimeMillis() - 31 * 60000L)));
        assertEquals(31, DateUtils.minutesBetween(new Date(), enabled));
        // a birthday is a date alone; the age turns on the birthday itself, not before
        Date now = DateUtils.parse("2024-03-09 10:00:00");
        assertEquals(33, DateUtils.yearsBetween(now, DateUtils.parseDate("1990-03-10")));
        assertEquals(34, DateUtils.yearsBetween(now, DateUtils.parseDate("1990-03-09")));
    }

    @Test
    public void aWeekRunsFromTheMondayOfTheGivenDayToItsEnd() throws Exception {
        assertEquals(DateUtils.parse("2024-03-04"), DateUtils.rangeStart(DateUtils.parse("2024-03-10 18:00:00"))); // a Sunday
        assertEquals(DateUtils.parse("2024-03-11"), DateUtils.rangeStart(DateUtils.parse("2024-03-11 08:00:00"))); // a Monday
        // The range ends at the last millisecond of the Sunday. The 999 is added because parse
        // gives whole seconds only.
        assertEquals(DateUtils.parse("2024-03-10 23:59:59").getTime() + 999, DateUtils.rangeEnd(DateUtils.parse("2024-03-10 18:00:00")).getTime());
    }
}
