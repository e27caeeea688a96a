/*
 * Rebuilds an Alarm from the hour, minutes and active flag carried in the broadcast's extras and
 * prepares an intent aimed at AutoMeasurementService. The intent is not sent: the method ends by
 * logging that automatic measurement is disabled.
 */
package com.lordalia.app.health.checkapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.service.AutoMeasurementService;

import timber.log.Timber;

public class StartAutoMeasurementReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.i("Receiver activated.");

    int alarmRequestCode;
    boolean alarmTriggerTest;
    int alarmHour, alarmMinutes;
    boolean alarmActive;
    Alarm alarm;
    Intent runAutoMeasurementIntent;

    // getExtras returns null when the intent carries no extras, and then nothing past the first
    // log runs.
    Bundle bundle = intent.getExtras();

    if (bundle != null) {
      Timber.i("Intent contained extra data.");
      // Any missing key falls back to 0 or false; for example, absent hour and minutes give an
      // inactive Alarm at 0:00.
      alarmRequestCode = bundle.getInt("alarmRequestCode", 0);
      alarmTriggerTest = bundle.getBoolean("alarmTriggerTest", false);

      alarmHour = bundle.getInt("alarmTriggerHour", 0);
      alarmMinutes = bundle.getInt("alarmTriggerMinutes", 0);
      alarmActive = bundle.getBoolean("alarmTriggerActive", false);

      alarm = new Alarm(alarmHour, alarmMinutes, alarmActive);
      // The intent is built on the application context rather than the receiver's context.
      runAutoMeasurementIntent = new Intent(context.getApplicationContext(),
          AutoMeasurementService.class);

      Timber.i("This function has been disabled. No auto-measurement is set up.");
    }
  }
}
