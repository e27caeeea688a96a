/*
 * Deletes one alarm when its confirmation dialog is accepted, then saves the list and refreshes
 * the adapter.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.ScheduleHRMActivity;

public final class AlarmDeleteListener implements DialogInterface.OnClickListener {
    public final ScheduleHRMActivity activity;
    public final int alarmIndex;

    public AlarmDeleteListener(ScheduleHRMActivity scheduleHRMActivity, int alarmIndex) {
        this.activity = scheduleHRMActivity;
        this.alarmIndex = alarmIndex;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ScheduleHRMActivity scheduleHRMActivity = this.activity;
        int index = this.alarmIndex;
        // index is a primitive int, so this removes by position; it must still point at the
        // confirmed alarm, as nothing rechecks it here.
        scheduleHRMActivity.alarms.remove(index);
        scheduleHRMActivity.saveAlarms();
        scheduleHRMActivity.adapter.updateAlarms(scheduleHRMActivity.alarms);
    }
}
