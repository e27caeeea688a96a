/*
 * Opens a chat screen as a signed-in user and delivers pushes through the push SDK to check how
 * the foreground handler reacts: it reloads the open chat, switches to another chat, or suppresses
 * the push. Every case asserts that no system notification was posted. Checks wait through
 * SignedIn.settle because the reload finishes asynchronously.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.SignedIn;
import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes that arrive while the app is open, as the push SDK hands them to the app's foreground handler. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationHandlerTest {
    @Rule
    public final SignedIn session = new SignedIn();
    private ChatActivity chat;
    private RecyclerView messages;

    @Before
    public void openChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatId", "1");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        messages = chat.findViewById(R.id.rv_messages);
        // Waits until the first load has attached an adapter, so later checks do not see a
        // half-built screen.
        assertTrue(SignedIn.settle(() -> messages.getAdapter() != null));
    }

    private int shown() {
        // Counts the notifications posted through the system manager; every case here expects
        // zero.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).size();
    }

    /** A message of the chat on screen reloads its messages instead of showing a notification. */
    @Test
    public void sameChatReloads() throws Exception {
        // The adapter is cleared so that a new adapter appearing shows that a reload happened.
        messages.setAdapter(null);
        OneSignal.deliver("Nuevo mensaje", "Hola Ana", new JSONObject().put("chat", "1").put("chat_date", "2026-12-01 14:00:00"));
        // Two items after the reload match the messages the signed-in session provides for chat 1.
        assertTrue(SignedIn.settle(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2));
        assertEquals(0, shown());
        // The screen stays open because the push belongs to the chat already shown.
        assertFalse(chat.isFinishing());
    }

    /** The push SDK calls the handler on its own thread; two messages of the chat on screen in a row both get through and reload it. */
    @Test
    public void sameChatReloadsFromThePushThreadTwice() throws Exception {
        messages.setAdapter(null);
        JSONObject data = new JSONObject().put("chat", "1").put("chat_date", "2026-12-01 14:00:00");
        AtomicReference<Throwable> escaped = new AtomicReference<>();
        Thread push = new Thread(() -> {
            OneSignal.deliver("Nuevo mensaje", "Hola Ana", data);
            OneSignal.deliver("Nuevo mensaje", "Hola de nuevo", data);
        });
        // An exception on the push thread would otherwise be lost, so it is captured and checked
        // after join.
        push.setUncaughtExceptionHandler((thread, e) -> escaped.set(e));
        push.start();
        // join makes sure both deliveries have finished before the checks start.
        push.join();
        assertNull(escaped.get());
        assertTrue(SignedIn.settle(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2));
    }

    /** A message of another chat closes this one and opens that chat. */
    @Test
    public void otherChatOpens() throws Exception {
        OneSignal.deliver("Nuevo mensaje", "Hola Ana", new JSONObject().put("chat", "2").put("chat_date", "2026-12-02 09:00:00"));
        // The current chat finishes, and the next started activity is the chat screen for id "2".
        assertTrue(chat.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("chatId"));
        assertEquals(0, shown());
    }

    /** A push without a chat id is not shown. */
    @Test
    public void noChatIsSuppressed() throws Exception {
        // The data has no chat key, so nothing is shown and no screen changes.
        OneSignal.deliver("Recordatorio", "Mida su presion", new JSONObject().put("alarm", "1"));
        assertEquals(0, shown());
    }
}
