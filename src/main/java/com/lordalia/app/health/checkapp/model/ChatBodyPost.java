package com.lordalia.app.health.checkapp.model;

import x8.b_2;

/**
 * Setters exist but no getters. Fields that are never set stay null.
 */
public class ChatBodyPost {
    @b_2("mensaje_chat_app__")
    private String messageChat;
    @b_2("chat_id__")
    private String chatId;
    @b_2("usuario_app__")
    private String user;
    @b_2("token_usuario_app__")
    private String token;

    public void setMessageChat(String messageChat) {
        this.messageChat = messageChat;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
