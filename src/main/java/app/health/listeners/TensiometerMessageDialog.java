/*
 * Runnable that shows an alert built from a title resource and a plain string message. Its OK
 * button uses ClickActionSelector.bloodPressureAction, which does nothing itself, so the press
 * only closes the dialog.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

public final class TensiometerMessageDialog implements Runnable {
   public final BloodPressureTensiometerActivity activity;
   public final int titleResId;
   public final String message;

   public TensiometerMessageDialog(BloodPressureTensiometerActivity activity, int titleResId, String message) {
      this.activity = activity;
      this.titleResId = titleResId;
      this.message = message;
   }

   @Override
   public final void run() {
      Activity activity = this.activity;
      int titleResId = this.titleResId;
      String message = this.message;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(titleResId);
      builder.setMessage(message);
      builder.setPositiveButton(R.string.lbl_ok, ClickActionSelector.bloodPressureAction);
      Dialog dialog = builder.create();
      // The dialog is shown only while the activity is not finishing, since showing it on a
      // finishing activity can fail with a window token error.
      if (!activity.isFinishing()) {
         dialog.show();
      }
   }
}
