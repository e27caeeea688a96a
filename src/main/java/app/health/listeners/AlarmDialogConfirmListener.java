/*
 * Runs when the alarm time dialog is confirmed: it builds an active alarm from the pickers,
 * refuses it if an equal alarm is already in the activity's BPM or HRM list, and otherwise adds it
 * to the BPM list. It then saves the lists through saveAlarms with a new Gson and gives the
 * updated list to the adapter.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScheduleBPMActivity;
import com.lordalia.app.health.checkapp.model.Alarm;

import com.google.gson.Gson;

public final class AlarmDialogConfirmListener implements DialogInterface.OnClickListener {
   public final ScheduleBPMActivity activity;
   public final NumberPicker numberPicker;
   public final TimePicker timePicker;

   public AlarmDialogConfirmListener(ScheduleBPMActivity activity, NumberPicker numberPicker, int type, TimePicker timePicker) {
      this.activity = activity;
      this.numberPicker = numberPicker;
      this.timePicker = timePicker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ScheduleBPMActivity activity = this.activity;
      NumberPicker numberPicker = this.numberPicker;
      TimePicker timePicker = this.timePicker;
      // The number picker, when present, counts minutes in steps of five.
      int minute = numberPicker != null ? numberPicker.getValue() * 5 : timePicker.getMinute();
      // The hour always comes from the time picker, even when the number picker supplies the
      // minutes; for example, a picker value of 3 at hour 9 gives 9:15.
      int hour = timePicker.getHour();
      Alarm alarm = new Alarm(hour, minute, true);
      // Duplicates are found through Alarm.equals, and the BPM list is checked first, so an alarm
      // present in both lists is reported as BPM.
      if (activity.bpmAlarms.contains(alarm)) {
         activity.showAlreadySetDialog(activity.getString(R.string.lbl_dialog_alarm_bpm), alarm);
      } else if (activity.hrmAlarms.contains(alarm)) {
         activity.showAlreadySetDialog(activity.getString(R.string.lbl_dialog_alarm_hrm), alarm);
      } else {
         // The alarm is added only when neither list holds an equal one, so this path never puts
         // duplicates into the BPM list.
         activity.bpmAlarms.add(alarm);
         activity.saveAlarms(new Gson());
         activity.adapter.setAlarms(activity.bpmAlarms);
      }
   }
}
