package com.lordalia.app.health.checkapp.model;

import x8.b_2;

public class Chat {
    @b_2("id")
    private String chatId;
    @b_2("fecha_creacion_chat")
    private String dateCreation;
    @b_2("ultimo_mensaje")
    private LastMessageChat lastMessageChat;
    @b_2("new_message_state")
    private Boolean newMessageState;
    @b_2("cantidad_mensajes")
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

    /**
     * The boxed Boolean may be null, and unboxing a null to boolean throws NullPointerException.
     */
    public Boolean getNewMessageState() {
        return newMessageState;
    }

    /**
     * The message count is held as a String, not a number.
     */
    public String getNumberMessages() {
        return numberMessages;
    }
}
