/*
 * Wraps a chat reply: the message count arrives as a string, and mensajes_json holds a JSON array
 * that Gson turns into a list of MessageBody objects.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MessageMetadata {

    @SerializedName("cantidad_mensajes")
    private String numberMessages;

    @SerializedName("chat_id")
    private String chatId;

    @SerializedName("usuario_uuid")
    private String personUUID;

    @SerializedName("mensajes_json")
    private List<MessageBody> messageBody;

    public MessageMetadata() {
    }

    public List<MessageBody> getMessageBody() {
        return messageBody;
    }

}
