/*
 * Handles row actions from the alarm list on the schedule screen. A delete request opens a
 * confirmation dialog that shows the alarm in 12-hour form, and a toggle switches the stored
 * alarm's active flag and saves the lists.
 */
package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScheduleBPMActivity;
import com.lordalia.app.health.checkapp.model.Alarm;

import app.adapter.AlarmListAdapter;
import com.google.gson.Gson;

public class AlarmListListener implements AlarmListAdapter.AlarmActionListener {
   public final ScheduleBPMActivity activity;

   public AlarmListListener(ScheduleBPMActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDeleteRequested(Alarm alarm, int position) {
      // The request is acted on only if the alarm at that position still equals the reported one,
      // which guards against a position that no longer matches the list.
      if (alarm.equals(this.activity.bpmAlarms.get(position))) {
         ScheduleBPMActivity activity = this.activity;
         String alarmType = activity.getString(R.string.lbl_dialog_alarm_bpm);
         // The singular article is used only when the 12-hour value is 1, that is, for hours 1 and
         // 13.
         String article = alarm.getHour() % 12 != 1 ? "las" : "la";
         // Hours 0 and 12 are shown as 12, and the others are shown mod 12; for example, 13:05
         // gives "la", 1, "05", "PM".
         int hour = alarm.getHour() % 12 != 0 ? alarm.getHour() % 12 : 12;
         // Minutes below ten get a leading zero.
         String minutes = alarm.getMinutes() < 10 ? "0" + alarm.getMinutes() : "" + alarm.getMinutes();
         String period = alarm.getHour() > 11 ? "PM" : "AM";
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setTitle(R.string.ttl_dialog_delete_alarm);
         String message = activity.getString(R.string.msg_dialog_delete_alarm, alarmType, article, Integer.valueOf(hour), minutes, period);
         builder.setMessage(message);
         // Choosing yes hands the position to ScheduleRemoveClickListener, which removes the
         // alarm; choosing no only dismisses the dialog.
         builder.setPositiveButton(R.string.lbl_yes, new ScheduleRemoveClickListener(activity, position));
         builder.setNegativeButton(R.string.lbl_no, DialogDismissListener.SCHEDULE_DISMISS);
         builder.create().show();
      }
   }

   @Override
   public void onActiveChanged(Alarm alarm, boolean active, int position) {
      // The bounds check comes before get, and the flag changes only if the stored alarm still
      // equals the reported one; the full lists are then saved again.
      if (position < this.activity.bpmAlarms.size()) {
         Alarm storedAlarm = this.activity.bpmAlarms.get(position);
         if (alarm.equals(storedAlarm)) {
            storedAlarm.setActive(active);
            this.activity.saveAlarms(new Gson());
         }
      }
   }
}
