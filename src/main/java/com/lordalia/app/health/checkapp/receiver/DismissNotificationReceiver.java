package com.lordalia.app.health.checkapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DismissNotificationReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    // 0 is the default for a missing extra, so an intent without an ID does nothing.
    int notificationId = intent.getIntExtra("notificationId", 0);

    if (notificationId != 0) {
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

      Intent closeActivityIntent =
          new Intent("com.lordalia.app.health.checkapp.CLOSE_ALARM_ACTIVITY");
      // The ID travels with the close intent so a listener can tell which alarm was dismissed.
      closeActivityIntent.putExtra("notificationId", notificationId);

      notificationManagerCompat.cancel(notificationId);

      // Deliver the close intent to every matching local receiver. Delivery happens on the main
      // looper after onReceive returns, not inline.
      LocalBroadcastManager.getInstance(context).sendBroadcast(closeActivityIntent);
    }
  }
}
