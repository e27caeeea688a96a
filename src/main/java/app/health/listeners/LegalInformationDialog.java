/*
 * Runnable that builds an alert dialog from a title resource and a message resource, with an OK
 * button handled by DialogButtonListener3.noopLegal. It shows the dialog only if the activity is
 * not finishing.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;

public final class LegalInformationDialog implements Runnable {
   public final LegalInformationActivity activity;
   public final int titleResId;
   public final int messageResId;

   public LegalInformationDialog(LegalInformationActivity activity, int titleResId, int messageResId) {
      this.activity = activity;
      this.titleResId = titleResId;
      this.messageResId = messageResId;
   }

   @Override
   public final void run() {
      Activity activity = this.activity;
      int titleResId = this.titleResId;
      int messageResId = this.messageResId;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(titleResId);
      builder.setMessage(messageResId);
      builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener3.noopLegal);
      Dialog dialog = builder.create();
      // Showing a dialog for an activity that is finishing can fail with a window token error, so
      // in that case the dialog is built but never shown.
      if (!activity.isFinishing()) {
         dialog.show();
      }
   }
}
