/*
 * Click handler holding a chat and the adapter that showed it. On click it starts ChatActivity
 * from the adapter's activity and passes the chat's id and creation date as extras.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.model.Chat;

/**
 * Opens the conversation of a chat row.
 */
public final class ChatDetailClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final Chat chat;

    public ChatDetailClickListener(ChatAdapter adapter, Chat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, ChatActivity.class);
        // The opened screen reads these values by the keys "chatId" and "chatDate".
        intent.putExtra("chatId", chat.getChatId());
        intent.putExtra("chatDate", chat.getDateCreation());
        adapter.activity.startActivity(intent);
    }
}
