/*
 * Reads the session flag from the shared app preferences on each broadcast and, depending on it,
 * either schedules the periodic SCM sync or cancels it through BackgroundSyncScheduler. Both
 * branches always call the scheduler, so the sync state follows the session flag at the time of
 * the broadcast.
 */
package com.lordalia.app.health.checkapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import timber.log.Timber;
import app.util4.BackgroundSyncScheduler;

/**
 * Starts the SendPreviousUnsynchronizedSCMsWorker while a user session is active.
 */
public class SendUnsyncedSCMsReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.i("Receiver activated");
    SharedPreferences appPrefs =
        context.getSharedPreferences(
            "com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

    // A missing flag reads as false, which leads to the cancel branch.
    boolean isCurrentPersonSessionOn = appPrefs.getBoolean(
        "pref_currentPersonSessionOn", false);

    if (isCurrentPersonSessionOn) {
      // The document ID is only logged here; a missing ID shows as "1".
      Timber.i("Inititalizing SendPreviousUnsynchronizedSCMsWorker for user document ID: %s.",
          appPrefs.getString("pref_currentPersonDocumentId", "1"));

      BackgroundSyncScheduler.schedulePeriodicScmsSync();
    } else {
      Timber.w("No user has an active session.");
      Timber.w("SendPreviousUnsynchronizedSCMsWorker will not be initialized.");
      Timber.w("If SendPreviousUnsynchronizedSCMsWorker has been initialized, it will be " +
          "canceled.");
      // Cancelling is requested even when no sync was ever scheduled.
      BackgroundSyncScheduler.cancelScmsSync();
    }
  }
}
