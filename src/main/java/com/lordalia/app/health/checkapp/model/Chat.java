/*
 * Gson maps a chat from JSON using the keys in the @SerializedName annotations, so renaming a Java
 * field leaves parsing unchanged, but editing an annotation changes which key fills it.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class Chat {
    @SerializedName("id")
    private String chatId;
    @SerializedName("fecha_creacion_chat")
    private String dateCreation;
    @SerializedName("ultimo_mensaje")
    private LastMessageChat lastMessageChat;
    /**
     * Boxed Boolean, so it stays null when the key is absent instead of defaulting to false.
     */
    @SerializedName("new_message_state")
    private Boolean newMessageState;
    @SerializedName("cantidad_mensajes")
    private String numberMessages;

    public String getChatId() {
        return chatId;
    }

    public String getDateCreation() {
        return dateCreation;
    }

    public LastMessageChat getLastMessageChat() {
        return lastMessageChat;
    }

    public Boolean getNewMessageState() {
        return newMessageState;
    }

    public String getNumberMessages() {
        return numberMessages;
    }
}
