/*
 * One chat message as Gson reads it, using the same JSON keys as LastMessageChat. Text, type, date
 * and hour can be read, and only date and hour can be changed after parsing. Every value, the date
 * and hour included, is kept as a string.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class MessageBody {

    @SerializedName("id")
    private String messageId;

    @SerializedName("tipo_mensaje")
    private String messageType;

    @SerializedName("tipo_mensaje_text")
    private String messageTypeText;

    @SerializedName("mensaje")
    private String message;

    @SerializedName("fecha_creacion_chat")
    private String dateCreated;

    @SerializedName("hora")
    private String hour;

    public MessageBody() {
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getHour() {
        return hour;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
