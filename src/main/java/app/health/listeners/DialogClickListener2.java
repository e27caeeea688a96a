/*
 * Handles a dialog click either by saving a tensiometer bond PIN or by logging the current person
 * out. Logout reads the person's alarm preferences and cancels every alarm in the three
 * Gson-encoded lists stored there. It then deletes those keys, cancels both background syncs and
 * resets the session preferences. Finally it restarts the app at LoginActivity in a cleared task.
 */
package app.health.listeners;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.util4.AlarmScheduler;
import app.util4.BackgroundSyncScheduler;

import com.lordalia.app.health.checkapp.activity.BPMAlarmActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.HRMAlarmActivity;
import com.lordalia.app.health.checkapp.activity.LoginActivity;
import com.lordalia.app.health.checkapp.activity.ProfileActivity;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;
import com.lordalia.app.health.checkapp.receiver.StartAutoMeasurementReceiver;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import androidx.appcompat.app.AppCompatActivity;
import timber.log.Timber;
import com.google.gson.Gson;

/**
 * Kind 0 handles the Ixdadex PIN entry, with view as its EditText. Any other kind logs the person
 * out from ProfileActivity, with view supplying the context.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object view;

    public DialogClickListener2(AppCompatActivity activity, View view, int kind) {
        this.kind = kind;
        this.target = activity;
        this.view = view;
    }



    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                BloodPressureIxdadexTensiometerActivity tensiometerActivity = (BloodPressureIxdadexTensiometerActivity) this.target;
                EditText editText = (EditText) this.view;
                int i2 = BloodPressureIxdadexTensiometerActivity.defaultValue;
                Objects.requireNonNull(tensiometerActivity);
                String trim = editText.getText().toString().trim();
                // The PIN is trimmed and needs at least 6 characters, e.g. " 12345 " trims to 5
                // and is rejected. A rejected entry runs IxdadexPinDialogRunnable kind 1 on the UI
                // thread and stores nothing.
                if (trim.equals("") || trim.length() < 6) {
                    tensiometerActivity.runOnUiThread(new IxdadexPinDialogRunnable(tensiometerActivity, 1));
                    return;
                }
                // A valid PIN is saved under pref_connectedIxdadexTensiometerBondPin with apply,
                // which writes to disk asynchronously.
                SharedPreferences.Editor edit = tensiometerActivity.preferences.edit();
                edit.putString("pref_connectedIxdadexTensiometerBondPin", trim);
                edit.apply();
                return;
            default:
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                View view = (View) this.view;
                int i3 = ProfileActivity.UNUSED_ZERO;
                Objects.requireNonNull(profileActivity);
                // The alarm preferences file name ends with pref_currentPersonDocumentId, or "1"
                // when that key is absent. This read must happen before the id is reset to "0"
                // further down, or the wrong file would be opened.
                SharedPreferences sharedPreferences = profileActivity.getSharedPreferences("com.lordalia.app.health.checkapp.preferences.alarms." + profileActivity.preferences.getString("pref_currentPersonDocumentId", "1"), 0);
                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                // Each list is decoded with its own TypeToken subclass. A missing key makes
                // getString return null and Gson then returns null, so that list is skipped below.
                List list = (List) new Gson().fromJson(sharedPreferences.getString("pref_scheduledAutoBPMTimes", null), new ProfileAlarmListType(profileActivity).getType());
                List list2 = (List) new Gson().fromJson(sharedPreferences.getString("pref_scheduledBPMAlarms", null), new ProfileAlarmListTypeCopy(profileActivity).getType());
                List list3 = (List) new Gson().fromJson(sharedPreferences.getString("pref_scheduledHRMAlarms", null), new ScheduledAlarmListType(profileActivity).getType());
                if (list != null && list.size() > 0) {
                    Iterator it = list.iterator();
                    // Auto measurement alarms are cancelled inline. A PendingIntent for
                    // StartAutoMeasurementReceiver is rebuilt with the saved request code and
                    // passed to AlarmManager.cancel, which matches only if the intent and request
                    // code equal the ones used when scheduling.
                    while (it.hasNext()) {
                        ScheduledAlarm scheduledAlarm = (ScheduledAlarm) it.next();
                        Context applicationContext = profileActivity.getApplicationContext();
                        Alarm alarm = scheduledAlarm.getAlarm();
                        int requestCode = scheduledAlarm.getRequestCode();
                        int i4 = AlarmScheduler.DEFAULT_REQUEST_FLAGS;
                        AlarmManager alarmManager = (AlarmManager) applicationContext.getApplicationContext().getSystemService("alarm");
                        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, requestCode, new Intent(applicationContext.getApplicationContext(), StartAutoMeasurementReceiver.class), 1207959552);
                        Timber.d("Cancelling %s auto measurement: { hour: %s, minutes: %s, requestCode: %s }.", "StartAutoMeasurementReceiver", alarm.getHour(), alarm.getMinutes(), Integer.valueOf(requestCode));
                        alarmManager.cancel(broadcast);
                    }
                }
                // BPM and HRM alarms are cancelled through AlarmScheduler.cancelAlarm, each with
                // its own alarm activity class.
                if (list2 != null && list2.size() > 0) {
                    Iterator it2 = list2.iterator();
                    while (it2.hasNext()) {
                        ScheduledAlarm scheduledAlarm2 = (ScheduledAlarm) it2.next();
                        AlarmScheduler.cancelAlarm(profileActivity.getApplicationContext(), scheduledAlarm2.getAlarm(), scheduledAlarm2.getRequestCode(), BPMAlarmActivity.class);
                    }
                }
                if (list3 != null && list3.size() > 0) {
                    Iterator it3 = list3.iterator();
                    while (it3.hasNext()) {
                        ScheduledAlarm scheduledAlarm3 = (ScheduledAlarm) it3.next();
                        AlarmScheduler.cancelAlarm(profileActivity.getApplicationContext(), scheduledAlarm3.getAlarm(), scheduledAlarm3.getRequestCode(), HRMAlarmActivity.class);
                    }
                }
                // All three key removals share one editor and are applied once after every list
                // has been processed.
                if (sharedPreferences.contains("pref_scheduledAutoBPMTimes")) {
                    edit2.remove("pref_scheduledAutoBPMTimes");
                }
                if (sharedPreferences.contains("pref_scheduledBPMAlarms")) {
                    edit2.remove("pref_scheduledBPMAlarms");
                }
                if (sharedPreferences.contains("pref_scheduledHRMAlarms")) {
                    edit2.remove("pref_scheduledHRMAlarms");
                }
                edit2.apply();
                // Both periodic syncs are cancelled before the session values below are cleared.
                BackgroundSyncScheduler.cancelEncountersSync();
                BackgroundSyncScheduler.cancelScmsSync();
                // Session values are overwritten with "0" or false rather than removed. The
                // birthday is the one exception and is removed.
                profileActivity.preferencesEditor.putBoolean("pref_currentPersonSessionOn", false);
                profileActivity.preferencesEditor.putString("pref_currentPersonUUID", "0");
                profileActivity.preferencesEditor.putString("pref_currentPersonDocumentId", "0");
                profileActivity.preferencesEditor.putString("pref_currentPersonToken", "0");
                profileActivity.preferencesEditor.remove("pref_currentPersonBirthday");
                profileActivity.preferencesEditor.putBoolean("pref_currentPersonHasAgreedToTACs", false);
                profileActivity.preferencesEditor.apply();
                // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK starts LoginActivity as the
                // root of a fresh task. finishAffinity closes this activity and those below it in
                // the same task before the start call.
                Intent intent = new Intent(view.getContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                profileActivity.finishAffinity();
                view.getContext().startActivity(intent);
                return;
        }
    }
}
