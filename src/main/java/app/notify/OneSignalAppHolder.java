package app.notify;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.e3_2;
import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;

import org.json.JSONObject;

/**
 * Keeps the application passed in, and opens the chat that a tapped notification is about
 * (data keys chat and chat_date, as the foreground handler reads them).
 */
public class OneSignalAppHolder implements e3_2.t_2 {

    public Application application;

    public OneSignalAppHolder(MyApplication application) {
        this.application = application;
    }

    @Override
    public void a(OSNotificationOpenedResult result) {
        JSONObject data = result.notification.i;
        String chatId = data == null ? null : data.optString("chat", null);
        if (chatId != null) {
            Intent viewChat = new Intent(application, ChatActivity.class);
            viewChat.putExtra("chatId", chatId);
            viewChat.putExtra("chatDate", data.optString("chat_date", null));
            // Started from the application context, so it needs a task of its own.
            viewChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            application.startActivity(viewChat);
        }
    }
}
