/*
 * Click listener shared by three targets, chosen by kind: 0 closes the epilepsy surveys screen, 1
 * returns from the heart rate screen to MainActivity unless a measurement is running, and any
 * other kind passes the date range picker's selection on and then dismisses the picker.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.survey.DateRangePickerDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.EpilepsySurveysActivity;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;

public final class ViewClickHandler implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public ViewClickHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
         case 0: {
            Activity activity = (EpilepsySurveysActivity)this.target;
            activity.finish();
            return;
         }
         case 1: {
            HeartRateActivity activity = (HeartRateActivity)this.target;
            // While the activity reports that it is measuring, navigation is blocked and a toast
            // is shown instead.
            if (activity.measuring) {
               activity.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_bracelet, 1);
            } else {
               Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
               // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
               // are finished rather than a second copy being stacked.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               activity.startActivity(intent);
            }
            return;
         }
         default: {
            DateRangePickerDialog dialog = (DateRangePickerDialog)this.target;
            DateRangePickerDialog.OnRangeSelectedListener listener = dialog.rangeListener;
            // The range listener is optional, and the dialog is dismissed whether or not a
            // listener was told of the selection.
            if (listener != null) {
               listener.onRangeSelected(dialog.selectedStart, dialog.selectedEnd);
            }
            dialog.dismiss();
            return;
         }
      }
   }
}
