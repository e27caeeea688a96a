/*
 * Message body that is filled through setters only; each annotation names the JSON key Gson uses
 * for its field.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class ChatBodyPost {
    @SerializedName("mensaje_chat_app__")
    private String messageChat;
    @SerializedName("chat_id__")
    private String chatId;
    @SerializedName("usuario_app__")
    private String user;
    /**
     * Fields left unset stay null, and Gson by default leaves null fields out of its output.
     */
    @SerializedName("token_usuario_app__")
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
