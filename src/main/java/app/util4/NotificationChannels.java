package app.util4;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lordalia.app.health.checkapp.R;

public class NotificationChannels {

    /**
     * Creates a notification channel for Android System if Android version is higher or equal to 8.0.
     * Notification channels required for app to display notifications on Android 8.0 and above.
     */
    public static void createAlarmChannel(Context ctx) {
        // Channels exist only from API 26. On older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ctx.getString(R.string.notif_alarm_channel_name);
            String description = ctx.getString(R.string.notif_alarm_channel_desc);
            // The channel id must stay unchanged. Creating a channel with an existing id only
            // updates its name and description, and importance set here cannot be raised for that
            // id later.
            NotificationChannel channel = new NotificationChannel("checkapp.notifications.alarms", name, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Creates a notification channel for Android System if Android version is higher or equal to 8.0.
     * Notification channels required for app to display notifications on Android 8.0 and above.
     */
    public static void createAutoMeasurementChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ctx.getString(R.string.notif_auto_measurement_channel_name);
            String description = ctx.getString(R.string.notif_auto_measurement_channel_desc);
            // Low importance: no sound is made for these notifications.
            NotificationChannel channel = new NotificationChannel("checkapp.notifications.automeasurements", name, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Creates a notification channel for Android System if Android version is higher or equal to 8.0.
     * Notification channels required for app to display notifications on Android 8.0 and above.
     */
    public static void createChatChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ctx.getString(R.string.notif_chat_channel_name);
            String description = ctx.getString(R.string.notif_chat_channel_desc);
            // Default importance: notifications can make sound but do not pop up.
            NotificationChannel channel = new NotificationChannel("checkapp.notifications.chats", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
