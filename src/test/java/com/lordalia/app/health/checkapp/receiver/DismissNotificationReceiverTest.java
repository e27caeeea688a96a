/*
 * Checks that DismissNotificationReceiver, given a notificationId extra, cancels that notification
 * and sends a local CLOSE_ALARM_ACTIVITY broadcast that carries the same id. The test posts
 * notification 7 on the alarms channel and listens for the close broadcast with its own receiver.
 * It then calls onReceive directly and idles the main looper, so the local broadcast is delivered
 * before the checks.
 */
package com.lordalia.app.health.checkapp.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DismissNotificationReceiverTest {

    @Test
    public void dismissCancelsTheAlarmNotificationAndTellsTheAlarmScreenToClose() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Posting id 7 makes the shadow manager's count 1. After the receiver runs, the count
        // should fall to 0.
        manager.notify(7, new Notification.Builder(context, "checkapp.notifications.alarms")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());
        List<Integer> closed = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A missing extra reads as 0, so a broadcast sent without the id would record 0
                // and fail the check against List.of(7).
                closed.add(intent.getIntExtra("notificationId", 0));
            }
        }, new IntentFilter("com.lordalia.app.health.checkapp.CLOSE_ALARM_ACTIVITY"));

        new DismissNotificationReceiver().onReceive(context, new Intent().putExtra("notificationId", 7));
        // LocalBroadcastManager delivers through the main looper, so the listener above only runs
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(manager).size());
        // Exactly one broadcast carrying 7: none, or a second one, fails this check.
        assertEquals(List.of(7), closed);
    }
}
