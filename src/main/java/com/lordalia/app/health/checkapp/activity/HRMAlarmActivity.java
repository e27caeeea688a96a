/*
 * Alarm activity started with an "alarmIntentExtras" bundle. onCreate builds an Alarm from the
 * bundle, reschedules it if it is a real active alarm, formats a 12-hour time, and posts a
 * notification with a cancel action and a measure action. Without the bundle it finishes at once.
 * onResume shows a dialog that cannot be cancelled for active alarms. A local broadcast whose
 * notificationId matches this activity's id closes that dialog and finishes the activity. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bracelet2.BraceletActivity;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.receiver.DismissNotificationReceiver;

import app.health.listeners.DialogDismissListener;
import app.health.listeners.HrmDismissListener;
import app.health.listeners.HrmKeyListener;
import app.health.listeners.PermissionDialogClickHandler;

import app.util4.AlarmScheduler;

public class HRMAlarmActivity extends app.base.BaseActivity {
    public static final int defaultCode = 0;

    /**
     * Only a broadcast whose notificationId equals this activity's id dismisses the dialog and
     * finishes the activity. Broadcasts with any other id are ignored.
     */
    public BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int receivedId = intent.getIntExtra("notificationId", 0);

            if (receivedId == notificationId) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    // Clearing the field keeps onDestroy from dismissing the dialog a second time,
                    // while a later onResume would build a new one.
                    alertDialog = null;
                }

                finish();
            }
        }
    };
    public AlertDialog alertDialog;
    public Alarm alarm;
    public int displayHour;
    public String alarmTimeText;
    public String amPmText;
    public int requestCode;
    public int notificationId;

    // Lifecycle Callbacks
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrmalarm);

        // Manage screen orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Only API 26 leaves the orientation unspecified. Every other API level locks the
            // screen to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Check if there is any intent extras received.
        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra("alarmIntentExtras");

        if (extras != null) {
            IntentFilter filter = new IntentFilter("com.lordalia.app.health.checkapp.CLOSE_ALARM_ACTIVITY");
            ((BraceletActivity) getApplication()).bindBraceletService();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(dismissReceiver, filter);

            requestCode = extras.getInt("alarmRequestCode", defaultCode);
            boolean triggerTestAlarm = extras.getBoolean("alarmTriggerTest", false);

            alarm = new Alarm(
                extras.getInt("alarmTriggerHour", 0),
                extras.getInt("alarmTriggerMinutes", 0),
                extras.getBoolean("alarmTriggerActive", false));

            getString(R.string.lbl_dialog_alarm_hrm);

            // Converts a 24-hour value to a 12-hour clock. Hour 0 becomes 12, 13 becomes 1, and 12
            // stays 12 because 12 % 12 is 0. Minutes under 10 get a leading zero, and hours from
            // 12 to 23 are PM, so 0:07 reads 12:07 AM and 13:30 reads 1:30 PM.
            displayHour = alarm.getHour() % 12 != 0 ? (alarm.getHour() % 12) : 12;
            alarmTimeText = alarm.getMinutes() < 10 ? "0" + alarm.getMinutes() : "" + alarm.getMinutes();
            amPmText = (alarm.getHour() > 11) ? "PM" : "AM";

            // Test alarms are never rescheduled. A real alarm is passed back to AlarmScheduler
            // only while it is active, using the same request code and this activity class.
            if (!triggerTestAlarm) {
                if (alarm.getActive()) {
                    AlarmScheduler.scheduleAlarm(getApplicationContext(), alarm, requestCode, getClass(), false);
                }
            }

            // The fixed offsets keep all ids derived from one requestCode apart. For requestCode 3
            // the notification id is 20003, the cancel broadcast uses 20503, and the
            // open-main-screen action uses 20504.
            int notificationRequestCode = (requestCode + 20500);
            int pendingIntentRequestCode = (requestCode + 20501);

            Intent detailsActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
            detailsActivityIntent.putExtra("setBottomItem", "home");

            Intent dismissIntent;

            // From API 26 the dismiss broadcast names DismissNotificationReceiver directly,
            // because that release limits implicit broadcasts to manifest receivers. Older
            // releases send the action string.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                dismissIntent = new Intent(getApplicationContext(), DismissNotificationReceiver.class);
            } else {
                dismissIntent = new Intent("com.lordalia.app.health.checkapp.DISMISS_NOTIFICATION");
            }

            notificationId = (requestCode + 20000);
            dismissIntent.putExtra("notificationId", notificationId);
            detailsActivityIntent.putExtra("notificationId", notificationId);

            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
            // so the extras always carry this alarm's notificationId.
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                notificationRequestCode,
                dismissIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

            PendingIntent activityPendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                pendingIntentRequestCode,
                detailsActivityIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

            // On API 26 and later the notification appears only if a channel with this id already
            // exists. A priority of 1 is PRIORITY_HIGH for older releases.
            NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "checkapp.notifications.alarms")
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setColor(getApplicationContext().getColor(R.color.colorLogo))
                    .setContentTitle(getString(R.string.ttl_notif_alarm))
                    .setContentText(getString(R.string.msg_short_notif_alarm))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.msg_long_notif_alarm, displayHour, alarmTimeText, amPmText)))
                    .setPriority(1)
                    .addAction(R.drawable.ic_close, getString(R.string.lbl_cancel), cancelPendingIntent)
                    .addAction(R.drawable.ic_execute_measurement, getString(R.string.lbl_execute_measurement), activityPendingIntent);

            NotificationManagerCompat header = NotificationManagerCompat.from(this);
            header.notify(notificationId, builder.build());
        } else {
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();

        // When the window attaches, these flags let the alarm show over the lock screen and turn
        // the display on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(dismissReceiver);

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Inactive alarms finish at once. The null check stops a second resume from stacking
        // another dialog on top of the first.
        if (alarm.getActive()) {
            if (alertDialog == null) {
                // Because of setCancelable(false), back presses and outside taps do not close the
                // dialog, but the key listener still receives key events.
                alertDialog = (new AlertDialog.Builder(HRMAlarmActivity.this))
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.ttl_dialog_alarm_measurement)
                    .setMessage(getString(R.string.msg_dialog_alarm, displayHour, alarmTimeText, amPmText))
                    .setCancelable(false)
                    .setPositiveButton(R.string.lbl_execute_measurement, new PermissionDialogClickHandler(HRMAlarmActivity.this, 2))
                    .setNegativeButton(R.string.lbl_cancel, DialogDismissListener.HRM_DISMISS)
                    .setOnDismissListener(new HrmDismissListener(HRMAlarmActivity.this))
                    .setOnKeyListener(HrmKeyListener.INSTANCE).create();

                // Showing a dialog on an activity that is already finishing would leak its window,
                // so this skips the dialog in that case.
                if (!isFinishing()) {
                    alertDialog.show();
                }
            }
        } else {
            finish();
        }
    }
}
