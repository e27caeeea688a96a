/*
 * Runs when its broadcast arrives and, only if the app preferences mark a user session as on,
 * rebuilds that user's HRM alarm schedule in a per-user preferences file. It seeds three default
 * alarms if none are stored, cancels every alarm listed under pref_scheduledHRMAlarms, then
 * schedules each active alarm from pref_scheduledHRMs and records it back under
 * pref_scheduledHRMAlarms. The Gson type tokens from this package turn the stored JSON back into
 * lists. Notification channels are created on every call, whether or not a session is on.
 */
package com.lordalia.app.health.checkapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lordalia.app.health.checkapp.activity.HRMAlarmActivity;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import app.util4.AlarmScheduler;
import app.util4.NotificationChannels;

/**
 * Reschedules the HRM alarms of the user with an active session and creates the notification
 * channels.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

  /**
   * These fields are reassigned on each onReceive call, so they hold only the preferences of the
   * most recent broadcast.
   */
  public SharedPreferences appPreferences = null;
  public SharedPreferences alarmPreferences = null;
  public SharedPreferences.Editor alarmPreferencesEditor = null;

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.d("Executing Alarm Initialization.");

    appPreferences = context.getSharedPreferences(
        "com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

    boolean isCurrentPersonSessionOn = appPreferences.getBoolean(
        "pref_currentPersonSessionOn", false);

    if (isCurrentPersonSessionOn) {
      Timber.i("Initializing Alarm preferences for user %s.", appPreferences.getString(
          "pref_currentPersonDocumentId", "1"));

      // The file name ends with the current user's document ID, so each user keeps a separate
      // alarm list; for example ID 42 gives "...preferences.alarms.42", and a missing ID falls
      // back to "1".
      alarmPreferences = context.getSharedPreferences(
          "com.lordalia.app.health.checkapp.preferences.alarms." + appPreferences.getString(
              "pref_currentPersonDocumentId", "1"),
          Context.MODE_PRIVATE);
      alarmPreferencesEditor = alarmPreferences.edit();

      // Defaults are written only when the key is absent, so a user's edited list, even an empty
      // one, is never overwritten.
      if (!alarmPreferences.contains("pref_scheduledHRMs")) {
        //Convert the new alarm list to JSON
        Gson jsonHelper = new Gson();
        List<Alarm> DEFAULT_alarms = null;

        Timber.i("Generating default HRM alarms.");
        DEFAULT_alarms = new ArrayList<>();

        // Each Alarm is built as hour, minute and active flag, giving active alarms at 8:15, 14:15
        // and 20:15.
        DEFAULT_alarms.add(new Alarm(8, 15, true));
        DEFAULT_alarms.add(new Alarm(14, 15, true));
        DEFAULT_alarms.add(new Alarm(20, 15, true));

        String newAlarmListJSON = jsonHelper.toJson(DEFAULT_alarms);

        //Persist to local storage
        alarmPreferencesEditor.putString("pref_scheduledHRMs", newAlarmListJSON);

        // The commit has to come before pref_scheduledHRMs is read further down, or the freshly
        // seeded defaults would not be found.
        alarmPreferencesEditor.commit();
      }

      Gson jsonHelper = new Gson();
      List<ScheduledAlarm> alarmList;

      Timber.i("Cancelling scheduled HRM alarms.");
      // Gson returns null for a null string, so an absent key skips the whole cancel loop.
      alarmList = jsonHelper.fromJson(alarmPreferences.getString(
          "pref_scheduledHRMAlarms",
          null), new ScheduledAlarmListTypeB().getType());

      // The loop walks the list parsed once above, while each pass re-reads, edits and re-saves a
      // separate copy, so removals never change the list being iterated.
      if (alarmList != null) {
        for (ScheduledAlarm scheduledAlarm : alarmList) {
          AlarmScheduler.cancelAlarm(context, scheduledAlarm.getAlarm(),
              scheduledAlarm.getRequestCode(), HRMAlarmActivity.class);

          List<ScheduledAlarm> DEFAULT_scheduledAlarms = jsonHelper.fromJson(
              alarmPreferences.getString("pref_scheduledHRMAlarms", null),
              new ScheduledAlarmListTypeA().getType());

          if (DEFAULT_scheduledAlarms != null) {
            // Removal relies on ScheduledAlarm equality to find the entry matching the alarm just
            // cancelled.
            DEFAULT_scheduledAlarms.remove(scheduledAlarm);

            String modifiedAlarmListJSON = jsonHelper.toJson(DEFAULT_scheduledAlarms);

            alarmPreferencesEditor.putString("pref_scheduledHRMAlarms", modifiedAlarmListJSON);

            alarmPreferencesEditor.commit();
          }
        }
      }

      //Retrieve the scheduled alarm preference in JSON, and convert to a List of Alarm objects
      jsonHelper = new Gson();

      Timber.i("Scheduling HRM alarms.");
      List<Alarm> alarms = jsonHelper.fromJson(
          alarmPreferences.getString("pref_scheduledHRMs", null),
          new AlarmListType().getType());

      if (alarms != null) {
        int alarmRequestCode;

        // Request codes come from the list index plus 2000, so the third alarm gets 2002; an
        // inactive alarm still takes up its index, leaving a gap in the codes.
        for (int i = 0; i < alarms.size(); i++) {
          // HRM alarm request codes start at 2000
          alarmRequestCode = i + 2000;
          Alarm alarm = alarms.get(i);

          if (alarm.getActive()) {
            //Reschedule an alarm
            AlarmScheduler.scheduleAlarm(context, alarm,
                alarmRequestCode, HRMAlarmActivity.class, false);

            ScheduledAlarm scheduledAlarm = new ScheduledAlarm(alarmRequestCode, alarm);

            jsonHelper = new Gson();
            // The stored list is read again on each pass so every newly scheduled alarm is
            // appended to what the previous pass committed; when nothing is stored yet, a new list
            // is started.
            List<ScheduledAlarm> DEFAULT_scheduledAlarms = jsonHelper.fromJson(
                alarmPreferences.getString("pref_scheduledHRMAlarms", null),
                new ScheduledAlarmListTypeC().getType());

            if (DEFAULT_scheduledAlarms == null) {
              DEFAULT_scheduledAlarms = new ArrayList<>();
            }
            DEFAULT_scheduledAlarms.add(scheduledAlarm);

            String modifiedAlarmListJSON = jsonHelper.toJson(DEFAULT_scheduledAlarms);

            alarmPreferencesEditor.putString("pref_scheduledHRMAlarms", modifiedAlarmListJSON);

            alarmPreferencesEditor.commit();
          }
        }
      }
    }

    // Channel creation sits outside the session check and runs on every broadcast.
    Timber.i("Creating notification channels.");
    NotificationChannels.createAutoMeasurementChannel(context);
    NotificationChannels.createAlarmChannel(context);
    NotificationChannels.createChatChannel(context);
  }

}
