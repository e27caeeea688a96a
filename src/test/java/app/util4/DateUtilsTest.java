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
        Date enabled = DateUtils.parseDate(DateUtils.format(new Date(System.currentTimeMillis() - 31 * 60000L)));
        assertEquals(31, DateUtils.minutesBetween(new Date(), enabled));
        // a birthday is a date alone; the age turns on the birthday itself, not before
        Date now = DateUtils.parse("2024-03-09 10:00:00");
        assertEquals(33, DateUtils.yearsBetween(now, DateUtils.parseDate("1990-03-10")));
        assertEquals(34, DateUtils.yearsBetween(now, DateUtils.parseDate("1990-03-09")));
    }
}
