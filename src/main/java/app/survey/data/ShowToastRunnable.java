/*
 * Runnable that shows a short Toast of the given string resource using the application context; it
 * needs to run on a thread with a Looper, such as the main one.
 */
package app.survey.data;

import android.widget.Toast;

import com.lordalia.app.health.checkapp.app.MyApplication;

public final class ShowToastRunnable implements Runnable {
  public final int messageResId;

  public ShowToastRunnable(final int messageResId) {
    this.messageResId = messageResId;
  }

  @Override
  public void run() {
    Toast.makeText(MyApplication.appContext, messageResId, Toast.LENGTH_SHORT).show();
  }
}
