/*
 * Drives the chat tab of a MainActivity built by Robolectric, against the server and preferences
 * the SignedIn rule supplies, and checks the rows of the chat list and the new-chat button. Before
 * each test, openChatTab selects the chat item and waits until the list view exists, and both
 * tests share the list it finds. A conversation being opened is read back from the application's
 * next started activity. A chat being created is read back from what the server holds.
 */
package com.lordalia.app.health.checkapp.fragment;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.SignedIn;
import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat tab of MainActivity: the person's chats from the server, a new chat, a chat opened. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    @Rule
    public final SignedIn session = new SignedIn();
    private RecyclerView chats;

    @Before
    public void openChatTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its bottom navigation
        // and fragments are attached before the tab is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.chat);
        // The list view is not there as soon as the item is selected, so the lookup is polled with
        // settle; reading it directly could give null.
        assertTrue(SignedIn.settle(() -> main.findViewById(R.id.rv_chat) != null));
        chats = main.findViewById(R.id.rv_chat);
    }

    /** The list shows the server's chat of the person, dated by its last message (an earlier day: the date); a tap on its row opens the conversation. */
    @Test
    public void rowOpensConversation() throws Exception {
        // The row's view holder only exists once the adapter is set and the list is laid out, so
        // both are waited for before position 0 is read.
        assertTrue(SignedIn.settle(() -> chats.getAdapter() != null && chats.findViewHolderForAdapterPosition(0) != null));
        assertEquals(1, chats.getAdapter().getItemCount());
        TextView date = chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_chat_date_card);
        assertEquals("01/12/2026", date.getText().toString());
        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity takes the most recent recorded start off the shadow's queue, so
        // the intent read here is the one the tap started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat id travels as a String extra, so the server's chat 1 arrives as "1", not as a
        // number.
        assertEquals("1", next.getStringExtra("chatId"));
    }

    /** The new-chat button creates a chat on the server and the list reloads with it. */
    @Test
    public void newChatIsCreated() throws Exception {
        assertTrue(SignedIn.settle(() -> chats.getAdapter() != null));
        // The button is looked up from the root view because it is not inside the list.
        chats.getRootView().findViewById(R.id.fab_btn_create_chat).performClick();
        // The count goes from the one chat the row test sees to two, which shows the list reloaded
        // after the creation rather than keeping its old data.
        assertTrue(SignedIn.settle(() -> chats.getAdapter().getItemCount() == 2));
        // Two chats held by the server shows the new chat was created there, not only added
        // locally.
        assertEquals(2, session.server.held("chats").size());
    }
}
