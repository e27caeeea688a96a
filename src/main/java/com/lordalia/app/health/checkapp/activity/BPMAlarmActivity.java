/*
 * Runs a blood pressure measurement alarm. onCreate reads the alarm extras, builds the 12-hour
 * time text, schedules the alarm again when it is active and not a test, and posts a high-priority
 * notification with cancel and measure actions. onResume then shows a dialog with the same two
 * choices. Closing that dialog in any way finishes the activity. A local close broadcast finishes
 * it only when its notificationId equals the one this activity set while posting its notification.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import bracelet2.BraceletActivity;
import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.receiver.DismissNotificationReceiver;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import app.util4.AlarmScheduler;

public class BPMAlarmActivity extends BaseActivity {

    
    // [START alaram_related]

    private Alarm alarm;

    /**
     * Only one dialog exists at a time: showDialog builds it only while this is null, and the
     * close receiver and onDestroy dismiss it and reset it to null.
     */
    private AlertDialog dialog;

    /**
     * Set to requestCode + BPM_ALARM_NOTIFICATION_BASE_ID when the notification is posted. It is
     * used to match close broadcasts and is passed on to BloodPressureActivity.
     */
    private int notificationId;

    private String firstValue;

    private String secondValue;

    /**
     * Alarm hour on a 12-hour clock (1 to 12), used as the first format argument of the
     * notification and dialog texts.
     */
    private int thirdValue;

    /**
     * Alarm minutes padded to two digits, for example 5 becomes "05".
     */
    private String fourthValue;

    /**
     * "AM" for hours 0 to 11, "PM" for 12 to 23.
     */
    private String fifthValue;

    /**
     * Read from the extras; it offsets the notification id and both PendingIntent request codes so
     * that separate alarms do not share them.
     */
    private int requestCode;

    // [END alarm_related]

    
    /**
    * Request codes and the base id for alarm notifications.
    */ 
    public static final int REQUEST_CODE_START_BP_ACTIVITY = 501;

    public static final int REQUEST_CODE_CLOSE_ACTIVITY = 500;

    /**
     * For example, alarm request code 3 gives notification id 10003.
     */
    public static final int BPM_ALARM_NOTIFICATION_BASE_ID = 10000;
    
    
    /**
    * Closes this activity when the broadcast carries its notification id.
    */ 
    private BroadcastReceiver receiverCloseActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast sent for another alarm's notification carries a different id and is
            // ignored.
            int requestCode = intent.getIntExtra("notificationId", 0);
            boolean mustCloseActivity = requestCode == notificationId;
            if (mustCloseActivity) {
                // The dialog is dismissed before finish and then cleared, so onDestroy does not
                // dismiss it a second time.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                finish();
            }
        }
    };
    
    
    /**
    * Builds the notification and displays it on the device's status bar.
    */ 
    private void buildAndDisplayNotification() {

        int baseCloseRequestCode = 10500;
        // The two action intents get different request codes for each alarm. Request code 3 gives
        // 10503 for dismiss and 10504 for starting the measurement.
        int dismissRequestCode = requestCode + baseCloseRequestCode;

        int baseStartBpActivityRequestCode = 10501;
        int bpActivityRequestCode = requestCode + baseStartBpActivityRequestCode;

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(getApplicationContext(), BloodPressureActivity.class);

        Intent dismissIntent ;
        // From API 26, implicit broadcasts no longer reach receivers declared in the manifest, so
        // newer devices target DismissNotificationReceiver by class.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            dismissIntent  = new Intent(getApplicationContext(), DismissNotificationReceiver.class);
        } else { 
            dismissIntent  = new Intent("com.lordalia.app.health.checkapp.DISMISS_NOTIFICATION");
        }

        notificationId = requestCode + BPM_ALARM_NOTIFICATION_BASE_ID;
        dismissIntent.putExtra("notificationId", notificationId);
        resultIntent.putExtra("notificationId", notificationId);

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // the current notificationId extra is always the one delivered.
        PendingIntent pendingDismissIntent = PendingIntent.getBroadcast(getApplicationContext(), dismissRequestCode, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingResultIntent = PendingIntent.getActivity(getApplicationContext(), bpActivityRequestCode, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "checkapp.notifications.alarms");
        builder.setSmallIcon(R.drawable.ic_stat_name);        
        builder.setColor(getApplicationContext().getColor(R.color.colorLogo));
        builder.setContentTitle(getString(R.string.ttl_notif_alarm));
        builder.setContentText(getString(R.string.msg_short_notif_alarm));
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // The format arguments are hour, minutes and AM/PM. An alarm at 14:05 gives 2, "05", "PM".
        style.bigText(getString(R.string.msg_long_notif_alarm,thirdValue, fourthValue, fifthValue));
        builder.setStyle(style);
        // On API 26 and later the channel's importance decides the priority; this setting only
        // affects older versions.
        builder.setPriority(Notification.PRIORITY_HIGH);    

        builder.addAction(R.drawable.ic_close, getString(R.string.lbl_cancel), pendingDismissIntent);
        builder.addAction(R.drawable.ic_execute_measurement, getString(R.string.lbl_execute_measurement), pendingResultIntent);

        // Builds the notification and issues it.
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        int mNotificationId = notificationId;

        // Posting again with the same id replaces this alarm's earlier notification instead of
        // adding another.
        mNotificationManager.notify(mNotificationId, builder.build());
                

        
    }
    
   
    private void showDialog() {

        // onResume can run several times, and this guard keeps it from stacking a second dialog.
        if (dialog == null) {
			
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			
            dialogBuilder
                .setIcon(R.mipmap.ic_launcher);
                dialogBuilder.setTitle(R.string.ttl_dialog_alarm_measurement);
                String message = getString(R.string.msg_dialog_alarm,thirdValue, fourthValue, fifthValue);
                dialogBuilder.setMessage(message);
                // Touches outside the dialog do nothing; back and home are handled by the key
                // listener below.
                dialogBuilder.setCancelable(false);

                dialogBuilder.setPositiveButton(R.string.lbl_execute_measurement, (dialogInterface, button) -> onMeasureClicked(this, dialogInterface, button));
                dialogBuilder.setNegativeButton(R.string.lbl_cancel, BPMAlarmActivity::dismissAlarmDialog);
                // Every way of closing the dialog ends here: either button, the back or home keys,
                // or the close receiver. So every dismissal finishes the activity.
                dialogBuilder.setOnDismissListener(dialogInterface -> finish());
                dialogBuilder.setOnKeyListener((dialogInterface, keyCode, event) -> {
                    // Returning true consumes the key; the dismiss then finishes the activity
                    // through the dismiss listener.
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                        dialogInterface.dismiss();
                        return true;
                    }
                    return false;
                });


            dialog = dialogBuilder.create();
            // The dialog is not shown if the activity is already on its way out.
            if (!isFinishing()) dialog.show();
        }
    }

    
    /**
    * Opens the blood pressure measurement for this alarm's notification.
    */ 
    public static void onMeasureClicked(BPMAlarmActivity alarmActivity, DialogInterface dialog, int button) {
        Intent bpActivityIntent = new Intent(alarmActivity, BloodPressureActivity.class);
        // The notificationId is passed on so BloodPressureActivity receives the same alarm
        // identifier; the dismiss below then finishes this activity.
        bpActivityIntent.putExtra("notificationId", alarmActivity.notificationId);
        alarmActivity.startActivity(bpActivityIntent);
        dialog.dismiss();
    }

    
    /**
    * Dismisses the alarm dialog.
    */ 
    public static void dismissAlarmDialog(DialogInterface dialog, int button) {
        // Dismissing triggers the dialog's dismiss listener, which finishes the activity.
        dialog.dismiss();
    }
    
    // * * * * * * * * * * * * * * * * * * *
    //            Override Methods          *
    // * * * * * * * * * * * * * * * * * * *
    // [START override_methods]
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // These flags let the alarm appear over the lock screen, dismiss the keyguard and wake the
        // screen.
        final int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        getWindow().addFlags(flags);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpmalarm);

	    // must always stay in portrait ( ALL APIs Except API 26 )

	    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    } else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }

        Intent intent = getIntent();
        // Without this bundle there is no alarm to show, so the activity finishes at once.
        Bundle intentExtras = intent.getBundleExtra("alarmIntentExtras");
        if (intentExtras != null) {

            // filter for the broadcast that closes this activity.
            IntentFilter filterCloseActivity = new IntentFilter("com.lordalia.app.health.checkapp.CLOSE_ALARM_ACTIVITY");

            // This cast requires the application object to be a BraceletActivity.
            BraceletActivity braceletAppContext = (BraceletActivity) getApplication();
            braceletAppContext.bindBraceletService();

            // register the receiver that closes this activity.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiverCloseActivity, filterCloseActivity);

            // get Extras from intent.
            requestCode = intentExtras.getInt("alarmRequestCode", 0);
        
            /*
            * Test Trigger
            */
            boolean testTrigger = intentExtras.getBoolean("alarmTriggerTest", false);
            // Missing extras default to 0:00 and inactive.
            int alarmHour = intentExtras.getInt("alarmTriggerHour", 0);
            int alarmMinutes = intentExtras.getInt("alarmTriggerMinutes", 0);
            boolean alarmActive = intentExtras.getBoolean("alarmTriggerActive", false);

            alarm = new Alarm(alarmHour, alarmMinutes, alarmActive);
            firstValue = getString(R.string.lbl_dialog_alarm_bpm);
            secondValue = (alarm.getHour() % 12) == 1 ? "la" : "las";

            // Hour 0 gives 12, 12 gives 12, and 13 gives 1.
            thirdValue = (alarm.getHour()) % 12 == 0 ? 12 : (alarm.getHour()) % 12;

            if (alarm.getMinutes() < 10) {
                StringBuilder sb = new StringBuilder("0");
                sb.append(alarm.getMinutes());
                fourthValue = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder("");
                sb.append(alarm.getMinutes());
                 fourthValue = sb.toString();
            }

            // Hours 12 to 23 are PM, so noon reads 12 PM and midnight reads 12 AM.
            fifthValue = alarm.getHour() > 11 ? "PM" : "AM";

            // Only an active alarm that is not a test is scheduled again, with the same request
            // code and this activity's class.
            if (!testTrigger && alarm.getActive()) AlarmScheduler.scheduleAlarm(getApplicationContext(), alarm, requestCode, this.getClass(), false);
            // display the BPM alarm notification to the user.
            buildAndDisplayNotification();
        } else {
            finish();
        }
    }

    
	@Override
	public void onDestroy() {
		
        super.onDestroy();
        
        // This undoes the receiver registration made in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiverCloseActivity);  

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        // An inactive alarm closes without showing the dialog.
        if (alarm.getActive()) {
            showDialog();
        } else {
            finish();
        }
    }

    // [END override_methods]
}
