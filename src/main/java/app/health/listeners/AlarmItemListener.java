/*
 * Reacts to row actions from the alarm list adapter for the schedule activity. A delete request
 * opens a confirmation dialog whose yes button hands the same index to AlarmDeleteListener. A
 * toggle changes the stored alarm's active flag and saves the list. Both paths act only when the
 * adapter's alarm equals the activity's entry at that index.
 */
package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScheduleHRMActivity;
import com.lordalia.app.health.checkapp.model.Alarm;

import app.adapter.AlarmListAdapter;

public class AlarmItemListener implements AlarmListAdapter.AlarmActionListener {
    public final ScheduleHRMActivity activity;

    public AlarmItemListener(ScheduleHRMActivity scheduleHRMActivity) {
        this.activity = scheduleHRMActivity;
    }

    @Override
    public void onDeleteRequested(Alarm alarm, int index) {
        // Asks for confirmation before deleting the selected alarm
        if (alarm.equals((Alarm) this.activity.alarms.get(index))) {
            ScheduleHRMActivity scheduleHRMActivity = this.activity;
            String hrmLabel = scheduleHRMActivity.getString(R.string.lbl_dialog_alarm_hrm);
            String hourArticle = alarm.getHour() % 12 == 1 ? "la" : "las";
            int hour = alarm.getHour() % 12 == 0 ? 12 : alarm.getHour() % 12;
            String minutesStr = alarm.getMinutes() < 10 ? "0" + alarm.getMinutes() : "" + alarm.getMinutes();
            String amOrPm = alarm.getHour() > 11 ? "PM" : "AM";
            AlertDialog.Builder builder = new AlertDialog.Builder(scheduleHRMActivity);
            builder.setTitle(R.string.ttl_dialog_delete_alarm);
            // The article, 12-hour value, padded minutes and AM/PM follow the same rules as in
            // AlarmAddListener, so hour 0 shows as 12 AM.
            builder.setMessage(scheduleHRMActivity.getString(R.string.msg_dialog_delete_alarm, hrmLabel, hourArticle, hour, minutesStr, amOrPm));
            builder.setPositiveButton(R.string.lbl_yes, new AlarmDeleteListener(scheduleHRMActivity, index));
            builder.setNegativeButton(R.string.lbl_no, ActivityDialogClickListener2.dismissScheduleHrm);
            builder.create().show();
        }
    }

    @Override
    public void onActiveChanged(Alarm alarm, boolean enabled, int index) {
        // The size check avoids reading past the list, and the equals check skips a row that no
        // longer matches; only saveAlarms follows, with no adapter refresh.
        if (index < this.activity.alarms.size()) {
            Alarm alarm2 = (Alarm) this.activity.alarms.get(index);
            if (alarm.equals(alarm2)) {
                alarm2.setActive(enabled);
                this.activity.saveAlarms();
            }
        }
    }
}
