/*
 * Robolectric tests of the measurement-alarm screens and the activities an alarm opens. signIn
 * marks a session on and opens the alarm preferences file whose name ends in the person's document
 * id. The screen tests seed JSON alarm lists there and use addAlarm to drive the add button and
 * time-picker dialog. They then check the stored list, the broadcast sent to AlarmInitReceiver and
 * the list's adapter. The firing tests build an alarm activity with the extras bundle from fired
 * and check its notification. They tap Execute and then inspect the started activity and the
 * alarms left in AlarmManager. appAlarms filters out the ones WorkManager sets.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.receiver.AlarmInitReceiver;
import com.lordalia.app.health.checkapp.receiver.DismissNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The measurement alarms: their screens, their scheduling and what happens when one fires. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private Application app;
    /**
     * This file is separate from the main preferences, and its name must carry the same document
     * id that signIn stores.
     */
    private SharedPreferences alarms;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_currentPersonSessionOn", true).putString("pref_currentPersonDocumentId", "1012345678")
                .putString("pref_currentPersonUUID", "7f3c2a10-5b1e-4c7a-9d2e-000000000001").commit();
        alarms = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences.alarms.1012345678", Context.MODE_PRIVATE);
    }

    /** Taps the screen's add button, sets the time picker to hour:00 and confirms. */
    private static void addAlarm(android.app.Activity activity, int hour) {
        // The first child of the content frame is the layout root. Its last child is taken to be
        // the add button, so this helper depends on that layout order.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(content.getChildCount() - 1).performClick();
        // The click must show the time dialog synchronously for it to be the latest dialog here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.tp_dialog_time_picker);
        picker.setHour(hour);
        picker.setMinute(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work, such as saving and broadcasting, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The bundle an alarm screen reads under "alarmIntentExtras": the request code that tells
     * which alarm fired, plus an active 14:15 trigger time.
     */
    private static Bundle fired(int requestCode) {
        Bundle extras = new Bundle();
        extras.putInt("alarmRequestCode", requestCode);
        extras.putInt("alarmTriggerHour", 14);
        extras.putInt("alarmTriggerMinutes", 15);
        extras.putBoolean("alarmTriggerActive", true);
        return extras;
    }

    @Test
    public void hrmAlarmIsSavedSortedAndTheSameTimeIsRefused() {
        // A seeded 20:15 alarm makes adding 9:00 a sorting check. The stored JSON must start with
        // the 9:00 entry, and the list then shows two rows.
        alarms.edit().putString("pref_scheduledHRMs", "[{\"hour\":20,\"minutes\":15,\"active\":true}]").commit();
        ScheduleHRMActivity activity = Robolectric.buildActivity(ScheduleHRMActivity.class).setup().get();
        addAlarm(activity, 9);
        assertTrue(alarms.getString("pref_scheduledHRMs", "").startsWith("[{\"hour\":9,\"minutes\":0"));
        // The first recorded broadcast must be the one addressed to AlarmInitReceiver.
        Intent changed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AlarmInitReceiver.class.getName(), changed.getComponent().getClassName());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_schedule_hrm_activity_scheduled_hrms)).getAdapter().getItemCount());

        // A second 9:00 duplicates an existing time. Instead of saving, the screen shows a dialog,
        // and its alarm list stays at two.
        addAlarm(activity, 9);
        AlertDialog alreadySet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alreadySet.isShowing());
        assertEquals(2, activity.alarms.size());
    }

    @Test
    public void bpmAlarmIsRefusedAtTheTimeOfAnHrmAlarm() {
        // With an HRM alarm at 9:00, a BPM alarm at the same time is refused across types.
        // pref_scheduledBPMs is never written (null default), while 10:00 is accepted.
        alarms.edit().putString("pref_scheduledHRMs", "[{\"hour\":9,\"minutes\":0,\"active\":true}]").commit();
        ScheduleBPMActivity activity = Robolectric.buildActivity(ScheduleBPMActivity.class).setup().get();
        addAlarm(activity, 9);
        assertNull(alarms.getString("pref_scheduledBPMs", null));
        addAlarm(activity, 10);
        assertTrue(alarms.getString("pref_scheduledBPMs", "").contains("\"hour\":10"));
    }

    @Test
    public void autoBpmAlarmsAreListed() {
        alarms.edit().putString("pref_scheduledAutoBPMs",
                "[{\"hour\":7,\"minutes\":0,\"active\":true},{\"hour\":19,\"minutes\":30,\"active\":true}]").commit();
        ScheduleAutoBPMActivity activity = Robolectric.buildActivity(ScheduleAutoBPMActivity.class).setup().get();
        // The list is located by type rather than by view id.
        RecyclerView list = findRecycler((ViewGroup) activity.findViewById(android.R.id.content));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Depth-first in child order. Returns the first RecyclerView found, or null when the tree has
     * none.
     */
    private static RecyclerView findRecycler(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) return (RecyclerView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                RecyclerView found = findRecycler((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The alarms the app sets; WorkManager sets one of its own for its periodic sync work. */
    private java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> appAlarms() {
        java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> own = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // An alarm without a PendingIntent, or whose intent has no component, counts as the
            // app's own. Only those aimed at an androidx.work class are dropped.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("androidx.work")) own.add(alarm);
        }
        return own;
    }

    @Test
    public void initReceiverSchedulesTheDefaultHrmAlarms() {
        // onReceive is called directly. With no HRM list stored, the receiver writes the default
        // list, which includes a 14:15 entry.
        new AlarmInitReceiver().onReceive(app, new Intent("com.lordalia.app.health.checkapp.ALARM_CHANGED"));
        assertTrue(alarms.getString("pref_scheduledHRMs", "").contains("\"hour\":14,\"minutes\":15"));
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Three alarms of the app's own after the defaults are written, with WorkManager's alarm
        // not counted.
        assertEquals(3, appAlarms().size());
        assertEquals(HRMAlarmActivity.class.getName(), shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, notifications.getNotificationChannels().size());
        // The request codes of the scheduled HRM alarms are stored as a string under
        // pref_scheduledHRMAlarms, and 2002 must be among them.
        assertTrue(alarms.getString("pref_scheduledHRMAlarms", "").contains("2002"));
    }

    /** The alarm screen as its PendingIntent opens it: checks its notification, then taps the dialog's Execute. */
    private Intent fireAndExecute(Class<? extends android.app.Activity> screen, int requestCode, int notificationId) {
        // The intent carries the extras under the key the alarm screens read, as their
        // PendingIntent would deliver them.
        android.app.Activity activity = Robolectric.buildActivity(screen,
                new Intent(app, screen).putExtra("alarmIntentExtras", fired(requestCode))).setup().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The screen must have posted its notification under the id the caller passes, before any
        // button is tapped.
        assertNotNull(shadowOf(notifications).getNotification(notificationId));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity that Execute started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hrmAlarmNotifiesReschedulesAndOpensHome() {
        Intent home = fireAndExecute(HRMAlarmActivity.class, 2001, 22001);
        // After this alarm fires, exactly one alarm of the app's own is scheduled.
        assertEquals(1, appAlarms().size());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Execute opens MainActivity on its home tab, selected through the setBottomItem extra.
        assertEquals("home", home.getStringExtra("setBottomItem"));
    }

    @Test
    public void bpmAlarmOpensTheBloodPressureScreen() {
        assertEquals(BloodPressureActivity.class.getName(), fireAndExecute(BPMAlarmActivity.class, 1001, 11001).getComponent().getClassName());
    }

    @Test
    public void dismissingTheNotificationClosesTheAlarmScreen() {
        ActivityController<HRMAlarmActivity> controller = Robolectric.buildActivity(HRMAlarmActivity.class,
                new Intent(app, HRMAlarmActivity.class).putExtra("alarmIntentExtras", fired(2000))).setup();
        // The receiver is called directly with the id the screen's notification uses for request
        // code 2000. It must both cancel that notification and close the screen.
        new DismissNotificationReceiver().onReceive(app, new Intent().putExtra("notificationId", 22000));
        // Lets any main-thread work posted by the receiver run before the screen's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(22000));
        assertTrue(controller.get().isFinishing());
    }
}
