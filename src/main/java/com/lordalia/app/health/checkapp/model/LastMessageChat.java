package com.lordalia.app.health.checkapp.model;

import x8.b_2;

/**
 * Only three values can be read. Anything never filled in stays null.
 */
public class LastMessageChat {

    @b_2("id")
    private String lastMessageId;

    @b_2("tipo_mensaje")
    private String lastMessageType;

    @b_2("tipo_mensaje_text")
    private String lastMessageTypeText;

    @b_2("mensaje")
    private String lastMessageText;

    @b_2("fecha_creacion_chat")
    private String lastMessageDateCreated;

    @b_2("hora")
    private String lastMessageHour;

    public LastMessageChat() {
    }

    public String getLastMessageDateCreated() {
        return lastMessageDateCreated;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public String getLastMessageType() {
        return lastMessageType;
    }
}
