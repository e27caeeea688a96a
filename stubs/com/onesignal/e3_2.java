package com.onesignal;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK's entry point (OneSignal), which is not served here, under the short name the code
 * uses; OneSignal is the same class under its full name. Once it has the app's context and app id it registers the device:
 * it hands out a player id, kept in the SDK's preferences so that it stays the same across runs, and tells the subscription
 * observers. A notification given to
 * deliver() goes to the app's foreground handler, which decides whether it is shown; an opened one goes to the app's
 * opened handler. No push service is reached.
 */
public class e3_2 {
    /** Preference key of the player id. */
    static final String PLAYER_ID = "GT_PLAYER_ID";
    /** Channel of the notifications shown. */
    static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    /** The application context, from initWithContext (F); null before it. */
    public static Context b_4;
    /** The SDK's logger. */
    public static v1_2 v;
    /** Log level written to logcat; 0 writes nothing. */
    public static int g;
    /** Log level shown to the user in a dialog (not shown by this stand-in). */
    public static int f;
    /** The app's handler of opened notifications. */
    public static t_2 o;
    /** The app's handler of notifications that arrive while the app is in the foreground. */
    public static u n;
    /** Whether initialisation is done (context and app id given). */
    public static boolean p;
    static String appId;
    static boolean unsubscribeWhenNotificationsAreDisabled;
    static final List<OSNotificationOpenedResult> unhandledOpened = new ArrayList<>();
    static final List<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();
    static final OSInAppMessageController inAppMessageController = new OSInAppMessageController();
    static int notificationId;

    /** Receives a notification that arrives while the app is in the foreground. */
    public interface u {
        void a(f2_2 notificationReceivedEvent);
    }

    /** Receives a notification the person opened. */
    public interface t_2 {
        void a(OSNotificationOpenedResult result);
    }

    /**
     * initWithContext: keeps the application context, and registers once the app id is known. A new application (a new
     * process, or a new test) starts the SDK afresh.
     */
    public static void F(Context context) {
        if (b_4 != context.getApplicationContext()) {
            b_4 = context.getApplicationContext();
            appId = null;
            p = false;
            unhandledOpened.clear();
            subscriptionObservers.clear();
        }
        register();
    }

    /** setAppId: keeps the app id, and registers once the context is known. */
    public static void X(String id) {
        appId = id;
        register();
    }

    static void register() {
        if (b_4 == null || appId == null) {
            return;
        }
        SharedPreferences prefs = b_4.getSharedPreferences(t3.a, Context.MODE_PRIVATE);
        if (prefs.getString(PLAYER_ID, null) == null) {
            OSSubscriptionState before = p(b_4);
            // The player id is a random UUID made on the device in this stub, unlike OneSignal,
            // which gets it from its servers when the device registers.
            prefs.edit().putString(PLAYER_ID, UUID.randomUUID().toString()).apply();
            OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(before, p(b_4));
            for (OSSubscriptionObserver observer : new ArrayList<>(subscriptionObservers)) {
                observer.onOSSubscriptionChanged(changes);
            }
        }
        p = true;
        j();
    }

    /** addSubscriptionObserver: the observer is told when registration hands out the player id. */
    public static void d(OSSubscriptionObserver observer) {
        subscriptionObservers.add(observer);
    }

    /** Hands the notifications opened before the handler was set to the handler. */
    public static void j() {
        if (o == null) {
            return;
        }
        for (OSNotificationOpenedResult result : new ArrayList<>(unhandledOpened)) {
            unhandledOpened.remove(result);
            o.a(result);
        }
    }

    /** unsubscribeWhenNotificationsAreDisabled. */
    public static void b0(boolean unsubscribe) {
        unsubscribeWhenNotificationsAreDisabled = unsubscribe;
    }

    /** Writes a message to logcat at an android.util.Log priority (3 debug to 7 assert). */
    public static void a(int level, String message, Throwable throwable) {
        // Any nonzero g writes messages of every level in this stub, unlike OneSignal, which
        // writes to logcat only the levels up to its logcat level.
        if (g == 0) {
            return;
        }
        String text = throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable);
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), "OneSignal", String.valueOf(text));
    }

    /** The current subscription: the player id and whether the device is subscribed. */
    public static OSSubscriptionState p(Context context) {
        String playerId = context.getSharedPreferences(t3.a, Context.MODE_PRIVATE).getString(PLAYER_ID, null);
        boolean subscribed = playerId != null
                && !(unsubscribeWhenNotificationsAreDisabled && !n(context).a);
        return new OSSubscriptionState(playerId, subscribed);
    }

    /** The current notification permission. */
    public static n2_2 n(Context context) {
        return new n2_2(NotificationManagerCompat.from(context).areNotificationsEnabled());
    }

    /** The device's push state; null (and an error logged) before initWithContext (F). */
    public static OSDeviceState getDeviceState() {
        if (b_4 == null) {
            a(Log.ERROR, "OneSignal.initWithContext has not been called. Could not get OSDeviceState", null);
            return null;
        }
        return new OSDeviceState(p(b_4), n(b_4), m(b_4), o(b_4));
    }

    /** The current e-mail subscription (none here). */
    public static s0_2 m(Context context) {
        return new s0_2();
    }

    /** The current SMS subscription (none here). */
    public static q2 o(Context context) {
        return new q2();
    }

    /** The in-app message controller. */
    public static OSInAppMessageController u() {
        return inAppMessageController;
    }

    /**
     * handleNotificationOpen: each payload (title, alert, custom = {"i": id, "a": additional data}) becomes an opened
     * notification for the app's handler, kept until there is one.
     */
    public static void M(Activity activity, JSONArray payloads) {
        // The activity argument is unused and nothing is reported or launched in this stub, unlike
        // OneSignal, which reports the open to its servers and by default opens the app.
        for (int index = 0; index < payloads.length(); index++) {
            JSONObject payload = payloads.optJSONObject(index);
            if (payload == null) {
                continue;
            }
            JSONObject custom;
            try {
                custom = f0.b(payload);
            } catch (JSONException e) {
                custom = new JSONObject();
            }
            w1_2 notification = new w1_2(custom.optString("i", null), payload.optString("title", null),
                    payload.optString("alert", null), custom.optJSONObject("a"));
            unhandledOpened.add(new OSNotificationOpenedResult(notification));
        }
        if (p) {
            j();
        }
    }

    /**
     * A push arriving: the notification goes to the app's foreground handler, which completes it with the notification to
     * show or null; without a handler it is shown.
     */
    public static void deliver(String title, String body, JSONObject additionalData) {
        w1_2 notification = new w1_2(UUID.randomUUID().toString(), title, body, additionalData);
        f2_2 event = new f2_2(notification);
        if (n != null) {
            n.a(event);
        } else {
            event.a(notification);
        }
    }

    /** Shows a notification in the status bar. */
    static void display(w1_2 notification) {
        NotificationManager manager = (NotificationManager) b_4.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Always uses the platform's info icon in this stub, where OneSignal takes the app's own
        // notification icon.
        manager.notify(++notificationId, new NotificationCompat.Builder(b_4, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .build());
    }
}
