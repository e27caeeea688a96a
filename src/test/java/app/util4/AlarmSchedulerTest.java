/*
 * Checks that AlarmScheduler sets an exact RTC_WAKEUP alarm for the next occurrence of an hour and
 * minute, and that it puts the request code and minutes into the intent's extras.
 */
package app.util4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;

import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void anAlarmWhoseTimeHasPassedTodayIsSetForTomorrowWithItsExtras() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar past = Calendar.getInstance();
        // Ten minutes back gives an hour and minute already past today. Near midnight this falls
        // on the previous day, and the expected time is still past plus one day.
        past.add(Calendar.MINUTE, -10);
        Alarm alarm = new Alarm(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), true);

        // 2001 is the request code that must come back in the extras. Activity.class is the target
        // the scheduled intent is built for.
        AlarmScheduler.scheduleAlarm(context, alarm, 2001, android.app.Activity.class, false);

        ShadowAlarmManager.ScheduledAlarm scheduled =
                shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The expected trigger keeps the hour and minute, zeroes seconds and milliseconds, and
        // adds one day. For example, 14:35:42 today becomes 14:35:00.000 tomorrow.
        Calendar expected = (Calendar) past.clone();
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        expected.add(Calendar.DATE, 1);
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        assertEquals(expected.getTimeInMillis(), scheduled.triggerAtTime);
        // The scheduler puts its values in one Bundle stored under "alarmIntentExtras", not as
        // separate intent extras.
        Bundle extras = shadowOf(scheduled.operation).getSavedIntent().getBundleExtra("alarmIntentExtras");
        assertEquals(2001, extras.getInt("alarmRequestCode"));
        assertEquals(alarm.getMinutes(), extras.getInt("alarmTriggerMinutes"));
    }
}
