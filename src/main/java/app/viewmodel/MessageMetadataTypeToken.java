/*
 * Gson type token for MessageMetadata, used when parsing chat data in handleChatResponse.
 */
package app.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.model.MessageMetadata;

class MessageMetadataTypeToken extends TypeToken<MessageMetadata> {
    public MessageMetadataTypeToken(MessagesViewModel viewModel) {}
}
