package com.lordalia.app.health.checkapp.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Set;

public class DismissNotificationReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    // 0 is the default for a missing extra, so an intent without an ID does nothing.
    int notificationId = intent.getIntExtra("notificationId", 0);

    if (notificationId != 0) {
      NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(context);

      Intent closeActivityIntent =
          new Intent("com.lordalia.app.health.checkapp.CLOSE_ALARM_ACTIVITY");
      // The ID travels with the close intent so a listener can tell which alarm was dismissed.
      closeActivityIntent.putExtra("notificationId", notificationId);

      NotificationManager notificationManager = notificationManagerCompat.mNotificationManager;
      ArrayList<LocalBroadcastManager.ReceiverRecord> receivers = null;
      notificationManager.cancel(null, notificationId);

      // Deliver the close intent to every matching local receiver
      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
      // Matching runs under the manager's receiver lock so registrations cannot change mid-scan.
      // Verbose logging happens only when the intent sets FLAG_DEBUG_LOG_RESOLUTION.
      synchronized (broadcastManager.mReceivers) {
        String action = closeActivityIntent.getAction();
        String type = closeActivityIntent.resolveTypeIfNeeded(
            broadcastManager.mAppContext.getContentResolver());
        Uri data = closeActivityIntent.getData();
        String scheme = closeActivityIntent.getScheme();
        Set<String> categories = closeActivityIntent.getCategories();
        boolean debug =
            (closeActivityIntent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
        if (debug) {
          Log.v("LocalBroadcastManager",
              "Resolving type " + type + " scheme " + scheme + " of intent "
                  + closeActivityIntent);
        }
        ArrayList<LocalBroadcastManager.ReceiverRecord> entries =
            broadcastManager.mActions.get(closeActivityIntent.getAction());
        if (entries != null) {
          if (debug) {
            Log.v("LocalBroadcastManager", "Action list: " + entries);
          }
          for (int i = 0; i < entries.size(); i++) {
            LocalBroadcastManager.ReceiverRecord receiver = entries.get(i);
            if (debug) {
              Log.v("LocalBroadcastManager", "Matching against filter " + receiver.filter);
            }
            // The broadcasting flag stops one receiver being queued twice in a single pass. It is
            // cleared once all matches are collected.
            if (receiver.broadcasting) {
              if (debug) {
                Log.v("LocalBroadcastManager", "  Filter's target already added");
              }
            } else {
              int match = receiver.filter.match(action, type, scheme, data, categories,
                  "LocalBroadcastManager");
              if (match >= 0) {
                if (debug) {
                  Log.v("LocalBroadcastManager",
                      "  Filter matched!  match=0x" + Integer.toHexString(match));
                }
                if (receivers == null) {
                  receivers = new ArrayList<>();
                }
                receivers.add(receiver);
                receiver.broadcasting = true;
              } else if (debug) {
                String reason;
                switch (match) {
                  case IntentFilter.NO_MATCH_ACTION:
                    reason = "action";
                    break;
                  case IntentFilter.NO_MATCH_CATEGORY:
                    reason = "category";
                    break;
                  case IntentFilter.NO_MATCH_DATA:
                    reason = "data";
                    break;
                  case IntentFilter.NO_MATCH_TYPE:
                    reason = "type";
                    break;
                  default:
                    reason = "unknown reason";
                    break;
                }
                Log.v("LocalBroadcastManager", "  Filter did not match: " + reason);
              }
            }
          }
          if (receivers != null) {
            for (int i = 0; i < receivers.size(); i++) {
              receivers.get(i).broadcasting = false;
            }
            broadcastManager.mPendingBroadcasts.add(
                new LocalBroadcastManager.BroadcastRecord(closeActivityIntent, receivers));
            // Message 1 drains every pending broadcast on the main looper, so one queued message
            // is enough. Delivery happens after onReceive returns, not inline.
            if (!broadcastManager.mHandler.hasMessages(1)) {
              broadcastManager.mHandler.sendEmptyMessage(1);
            }
          }
        }
      }
    }
  }
}
