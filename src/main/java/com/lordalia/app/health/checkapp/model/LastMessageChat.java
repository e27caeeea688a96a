/*
 * Gson fills this from JSON keys such as mensaje and hora, while the fields keep their own names.
 * Only the text, type and creation-date fields have getters; id, type text and hour have none.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class LastMessageChat {

    @SerializedName("id")
    private String lastMessageId;

    @SerializedName("tipo_mensaje")
    private String lastMessageType;

    @SerializedName("tipo_mensaje_text")
    private String lastMessageTypeText;

    @SerializedName("mensaje")
    private String lastMessageText;

    @SerializedName("fecha_creacion_chat")
    private String lastMessageDateCreated;

    @SerializedName("hora")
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
