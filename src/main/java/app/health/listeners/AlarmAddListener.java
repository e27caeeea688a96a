/*
 * Handles the confirm button of the add-alarm dialog: it builds an Alarm from the dialog's pickers
 * and, if the activity's list already holds an equal alarm, shows a second dialog instead of
 * adding it. Choosing yes there goes through DialogActionListener with code 2, which reopens the
 * time picker so another time can be chosen. Otherwise the alarm is appended, the list is saved,
 * and the adapter is refreshed, in that order so the shown list matches what was stored.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScheduleHRMActivity;
import com.lordalia.app.health.checkapp.model.Alarm;

public final class AlarmAddListener implements DialogInterface.OnClickListener {
    public final ScheduleHRMActivity activity;
    public final NumberPicker minutePicker;
    public final TimePicker timePicker;

    /**
     * The number picker may be null, in which case the minutes are taken from the TimePicker
     * itself.
     */
    public AlarmAddListener(ScheduleHRMActivity scheduleHRMActivity, NumberPicker numberPicker, int i, TimePicker timePicker) {
        this.activity = scheduleHRMActivity;
        this.minutePicker = numberPicker;
        this.timePicker = timePicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ScheduleHRMActivity scheduleHRMActivity = this.activity;
        NumberPicker numberPicker = this.minutePicker;
        TimePicker timePicker = this.timePicker;
        final int defaultValue = ScheduleHRMActivity.defaultValue;
        // The minute picker, when present, works in 5-minute steps
        Alarm alarm = new Alarm(timePicker.getHour(), numberPicker != null ? numberPicker.getValue() * 5 : timePicker.getMinute(), true);
        // contains relies on Alarm's equals, so the duplicate test compares whatever that method
        // compares.
        if (scheduleHRMActivity.alarms.contains(alarm)) {
            String recLabel = scheduleHRMActivity.getString(R.string.lbl_dialog_alarm_rec);
            // Hour 13 gives 13 % 12 = 1, so "la" and a shown hour of 1 with PM; hour 0 gives "las"
            // and 12 AM; minutes 5 become "05".
            String hourArticle = alarm.getHour() % 12 == 1 ? "la" : "las";
            int hour = alarm.getHour() % 12 == 0 ? 12 : alarm.getHour() % 12; //ajusta a 12 vueltas
            String minutesStr = alarm.getMinutes() < 10 ? "0" + alarm.getMinutes() : "" + alarm.getMinutes();
            String amOrPm = alarm.getHour() > 11 ? "PM" : "AM"; // rango de am o pm
            AlertDialog.Builder builder = new AlertDialog.Builder(scheduleHRMActivity);
            builder.setTitle(R.string.ttl_dialog_alarm_already_set);
            // The argument order must match the placeholders of the message resource.
            String gettext = scheduleHRMActivity.getString(R.string.msg_dialog_alarm_already_set,
                    new Object[]{
                            recLabel,
                            hourArticle,
                            hour,
                            minutesStr,
                            amOrPm,
                            scheduleHRMActivity.getString(R.string.lbl_dialog_alarm),
                            scheduleHRMActivity.getString(R.string.lbl_dialog_alarm_hrm)
                    }
            );
            builder.setMessage(gettext);
            builder.setPositiveButton(R.string.lbl_yes, new DialogActionListener(scheduleHRMActivity, 2));
            builder.setNegativeButton(R.string.lbl_no, ClickActionSelector.scheduleDismissAction);
            builder.create().show();
            return;
        }
        scheduleHRMActivity.alarms.add(alarm);
        scheduleHRMActivity.saveAlarms();
        scheduleHRMActivity.adapter.updateAlarms(scheduleHRMActivity.alarms);
    }

}
