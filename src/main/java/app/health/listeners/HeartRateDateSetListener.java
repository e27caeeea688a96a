/*
 * Runs when a date is picked on the heart rate screen. It sets the activity's range to the whole
 * chosen day, shows the date, and reloads the heart rate measurements for that range before
 * observing them again.
 */
package app.health.listeners;

import android.view.View;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.alarm.AlarmUtils;
import app.device.BleUtils;

import com.lordalia.app.health.checkapp.activity.HeartRateActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class HeartRateDateSetListener implements DatePickerDialog.OnDateSetListener {
   public final HeartRateActivity activity;

   public HeartRateDateSetListener(HeartRateActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
      HeartRateActivity activity = this.activity;
      SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
      Calendar instance = Calendar.getInstance();
      // The end calendar is derived from the start instance through AlarmUtils.createCalendar, and
      // its date and time are then fully overwritten.
      Calendar calendar = AlarmUtils.createCalendar(instance, 14, 0, 14, 999);
      // The month comes from DatePicker and is 0-based, matching Calendar; the range runs from
      // 00:00:00 to 23:59:59 of that day.
      instance.set(year, month, dayOfMonth, 0, 0, 0);
      calendar.set(year, month, dayOfMonth, 23, 59, 59);
      activity.startDate = BleUtils.setDateText(instance, format, activity.pickedDateView);
      activity.endDate = calendar.getTime();
      // The no-data placeholders are shown before the reload starts.
      activity.noDataText.setVisibility(View.VISIBLE);
      activity.noDataIcon.setVisibility(View.VISIBLE);
      // The observer is detached before loading and attached again afterwards, so it is never
      // registered twice.
      activity.viewModel.heartRateMeasurements.removeObserver(activity.measurementsObserver);
      activity.viewModel.loadHeartRates(instance.getTime(), calendar.getTime());
      activity.viewModel.heartRateMeasurements.observe(activity, activity.measurementsObserver);
   }
}
