package com.lordalia.app.health.checkapp.model;

import java.util.List;

import x8.b_2;

public class MessageMetadata {

    @b_2("cantidad_mensajes")
    private String numberMessages;

    @b_2("chat_id")
    private String chatId;

    @b_2("usuario_uuid")
    private String personUUID;

    @b_2("mensajes_json")
    private List<MessageBody> messageBody;

    public MessageMetadata() {
    }

    /**
     * Returns the list itself, not a copy, and may return null if it was never filled in.
     */
    public List<MessageBody> getMessageBody() {
        return messageBody;
    }

}
