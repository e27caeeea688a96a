/*
 * Checks how AlarmComparator orders alarms and how Alarm equality behaves: sorting goes by hour,
 * then by minutes. Equality ignores the third constructor argument, so list equality and contains
 * treat alarms set for the same time as one.
 */
package comparators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmComparatorTest {

    @Test
    public void savedAlarmsAreSortedByHourThenMinutes() {
        List<Alarm> alarms = new ArrayList<>(Arrays.asList(
                new Alarm(20, 15, true), new Alarm(8, 30, false), new Alarm(14, 5, true), new Alarm(8, 15, true)));
        Collections.sort(alarms, new AlarmComparator());
        // The input's (8, 30, false) sorts between (8, 15) and (14, 5) and still equals the
        // expected (8, 30, true), because equality ignores the third argument.
        assertEquals(Arrays.asList(new Alarm(8, 15, true), new Alarm(8, 30, true), new Alarm(14, 5, true), new Alarm(20, 15, true)), alarms);
    }

    @Test
    public void anAlarmAtATakenTimeCountsAsADuplicateWhateverItsState() {
        List<Alarm> alarms = Arrays.asList(new Alarm(8, 15, false));
        // contains uses equals, so an alarm at 8:15 counts as present whatever its third argument.
        assertTrue(alarms.contains(new Alarm(8, 15, true)));
    }
}
