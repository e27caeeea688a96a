/*
 * Opens ChatActivity for chat "1" against the server from the SignedIn rule and waits for the two
 * messages already held for that chat. It then sends a message padded with spaces. The list must
 * grow to three, and the server must hold the trimmed text as the third message.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A conversation: the chat's messages from the server, and a message sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Rule
    public final SignedIn session = new SignedIn();

    @Test
    public void messageIsSentAndShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatId", "1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_messages);
        // The adapter can be null until the screen loads the chat. settle's result is asserted, so
        // a timeout fails here.
        assertTrue(SignedIn.settle(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2));
        ((EditText) chat.findViewById(R.id.txt_send_message_chat)).setText(" Ya me medi la presion ");
        chat.findViewById(R.id.btn_send_message).performClick();
        assertTrue(SignedIn.settle(() -> messages.getAdapter().getItemCount() == 3));
        JsonArray held = session.server.held("messages");
        // The third held message must have lost the leading and trailing spaces typed into the
        // field.
        assertEquals("Ya me medi la presion", held.get(2).getAsJsonObject().get("mensaje").getAsString());
    }
}
