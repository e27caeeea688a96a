/*
 * Gson type token that captures List<Chat> so chat lists deserialize with their element type.
 */
package app.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.model.Chat;

import java.util.List;

class ChatListTypeToken extends TypeToken<List<Chat>> {
    public ChatListTypeToken(ChatViewModel viewModel) {}
}
