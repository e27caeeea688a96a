/*
 * Schedules and cancels one-shot exact alarms at a given hour and minute that launch a component
 * through a PendingIntent from getActivity. Both methods build the PendingIntent from the same
 * receiver class and the request code alarmId, which lets cancelAlarm reach the one scheduleAlarm
 * set. Extras take no part in PendingIntent matching, so the cancel intent needs none.
 */
package app.util4;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import timber.log.Timber;

import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmScheduler {

    public static final int DEFAULT_REQUEST_FLAGS;

    static {
        DEFAULT_REQUEST_FLAGS = 0;
        new ArrayList<>();
    }

    public static void cancelAlarm(Context appCtx, Alarm alarm, int alarmId, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) appCtx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(appCtx.getApplicationContext(), receiver);
        PendingIntent pendingIntent = PendingIntent.getActivity(appCtx, alarmId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Timber.d("Cancelling %s alarm: { hour: %s, minutes: %s, requestCode: %s }.", receiver.getSimpleName(), alarm.getHour(), alarm.getMinutes(), alarmId);
        alarmManager.cancel(pendingIntent);
    }

    public static void scheduleAlarm(Context appCtx, Alarm alarm, int alarmId, Class<?> receiver, boolean test) {
        AlarmManager alarmManager = (AlarmManager) appCtx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(appCtx.getApplicationContext(), receiver);
        Calendar cal = Calendar.getInstance();
        Bundle triggerData = new Bundle();

        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        cal.set(Calendar.MINUTE, alarm.getMinutes());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Seconds and milliseconds are zeroed, so a time already passed today moves to tomorrow.
        // For example, at 14:30:20 an alarm for 14:30 moves to tomorrow, while one for 15:00 stays
        // today.
        if (cal.before(Calendar.getInstance())) {
            cal.add(Calendar.DATE, 1);
        }

        triggerData.putInt("alarmRequestCode", alarmId);
        triggerData.putInt("alarmTriggerHour", alarm.getHour());
        triggerData.putInt("alarmTriggerMinutes", alarm.getMinutes());
        triggerData.putBoolean("alarmTriggerActive", alarm.getActive());
        triggerData.putBoolean("alarmTriggerTest", test);
        // All trigger values travel in one bundle under the alarmIntentExtras key, so they must be
        // unpacked from that bundle rather than from the intent's top-level extras.
        intent.putExtra("alarmIntentExtras", triggerData);

        PendingIntent pendingIntent = PendingIntent.getActivity(appCtx, alarmId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Timber.d("Setting %s alarm: { hour: %s, minutes: %s, requestCode: %s } for %s-%s-%s %s:%s:%s.%s.", receiver.getSimpleName(), alarm.getHour(), alarm.getMinutes(), alarmId, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
        // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time even in Doze.
        // This sets a single alarm, so another day needs another scheduleAlarm call.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

}
