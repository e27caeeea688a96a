/*
 * Decides what happens to a push notification that arrives while the app is in the foreground,
 * based on the "chat" key in its JSON data and on which activity is current. If the open
 * ChatActivity shows that chat, the fragment reloads it and two runnables are posted. If it shows
 * another chat, it is finished and a ChatActivity is started for the notified one. Those cases,
 * and data with no chat key or no data at all, call a with null; every other case passes the
 * notification to a.
 */
package app.notify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.onesignal.e3_2;
import com.onesignal.f2_2;
import com.onesignal.w1_2;
import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;

import app.common.ActionRunnable;
import timber.log.Timber;
import app.pipeline.TaskRunnable;

import org.json.JSONObject;

public class ForegroundNotificationHandler implements e3_2.u {

    /**
     * Not an Activity context, so the intent it starts needs FLAG_ACTIVITY_NEW_TASK.
     */
    public Application application;

    public ForegroundNotificationHandler(Application application) {
        Timber.d("Creating NotificationWillShowInForegroundHandler.");
        this.application = application;
    }

    @Override
    public void a(f2_2 notificationReceivedEvent) {
        Timber.d("NotificationWillShowInForegroundHandler fired.");
        w1_2 notification = notificationReceivedEvent.d;
        JSONObject data = notification.i;
        if (data != null) {
            Timber.d("Received non null data.");
            // optString with a null fallback yields null when the key is absent, which is what the
            // checks below test.
            String chatId = data.optString("chat", null);
            String chatDate = data.optString("chat_date", null);
            data.optString("survey", null);
            data.optString("alarm", null);
            if (chatId != null) {
                Timber.d("Chat ID is not null.");
                // The current activity is read from the application's currentActivity field; when
                // it is null the notification is passed on unchanged.
                MyApplication app = (MyApplication) MyApplication.appContext.getApplicationContext();
                Activity currentActivity = app.currentActivity;
                if (currentActivity != null) {
                    String activityName = currentActivity.getComponentName().getClassName();
                    Timber.d("Current activity: %s.", currentActivity);
                    // The class name is compared against both chat activity names, but only an
                    // instance of the ChatActivity imported here takes the chat path; a name match
                    // that fails instanceof passes the notification on.
                    if (activityName.equals("com.lordalia.app.health.checkapp.activity.ChatActivity")
                    || activityName.equals("com.lordalia.app.health.checkapp.huawei.activity.ChatActivity")) {
                        Timber.d("Activity name matched with coded chat activity value.");
                        if (currentActivity instanceof ChatActivity) {
                            Timber.d("Current activity is instance of ChatActivity.");
                            Intent intent = currentActivity.getIntent();
                            String currChatId = intent.getStringExtra("chatId");
                            // The chat date is written into the current activity's intent before
                            // the ids are compared, so both branches update it.
                            intent.putExtra("chatDate", chatDate);
                            if (currChatId.equals(chatId)) {
                                Timber.d("Message is for current chat.");
                                Fragment chatFragment = ((ChatActivity) currentActivity).chatFragment;
                                if (chatFragment instanceof ChatMessageFragment) {
                                    ChatMessageFragment fragment = (ChatMessageFragment) chatFragment;
                                    // the Handler uses the main looper, whatever the calling thread
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    // loadChat runs inline when already on the main thread and is
                                    // posted otherwise, so it always runs on the main thread.
                                    Runnable loadChat = () -> fragment.viewModel.loadChat(chatId);
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        mainHandler.post(loadChat);
                                    } else {
                                        loadChat.run();
                                    }
                                    // The runnables are posted, not run directly. They run on the
                                    // main thread in posting order, so both follow the loadChat call.
                                    mainHandler.post(new ActionRunnable(fragment, 11));
                                    mainHandler.post(new TaskRunnable(fragment, 9));
                                }
                            } else {
                                Timber.d("Message is for another chat.");
                                // The current chat screen is finished before the new one is
                                // started with the chat id and date from the payload.
                                currentActivity.finish();
                                Intent viewChat = new Intent(currentActivity
                                        .getApplicationContext(), ChatActivity.class);
                                viewChat.putExtra("chatId", chatId);
                                viewChat.putExtra("chatDate", chatDate);
                                // NEW_TASK is needed because the intent is started from the
                                // application context; REORDER_TO_FRONT brings an existing
                                // ChatActivity instance forward.
                                viewChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                application.startActivity(viewChat);
                            }
                            // Both chat branches end here, passing null to a after the chat has
                            // been reloaded or reopened.
                            notificationReceivedEvent.a(null);
                        } else {
                            Timber.d("Current activity is not instance of ChatActivity.");
                            notificationReceivedEvent.a(notification);
                        }
                    } else if (activityName.equals("com.lordalia.app.health.checkapp.activity.MainActivity")) {
                        Timber.d("Activity name matched with coded main activity value.");
                        notificationReceivedEvent.a(notification);
                    } else {
                        notificationReceivedEvent.a(notification);
                    }
                } else {
                    Timber.d("Current activity is null.");
                    notificationReceivedEvent.a(notification);
                }
            } else {
                Timber.d("Chat ID is null.");
                // Data without a chat key passes null, the same as no data at all.
                notificationReceivedEvent.a(null);
            }
        } else {
            notificationReceivedEvent.a(null);
        }
    }
}
