/*
 * Click listener that closes the forgot-password screen by calling finish on the activity it
 * holds, whichever view was clicked.
 */
package app.health.listeners;

import android.view.View;

import com.lordalia.app.health.checkapp.activity.ForgotPasswordActivity;

public class ForgotPasswordCloseListener implements View.OnClickListener {
   public final ForgotPasswordActivity activity;

   public ForgotPasswordCloseListener(ForgotPasswordActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.finish();
   }
}
