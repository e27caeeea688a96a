package com.lordalia.app.health.checkapp.model;

import x8.b_2;

/**
 * Date and time are separate strings. Only they can be changed after creation; the other fields
 * stay as filled in.
 */
public class MessageBody {

    @b_2("id")
    private String messageId;

    @b_2("tipo_mensaje")
    private String messageType;

    @b_2("tipo_mensaje_text")
    private String messageTypeText;

    @b_2("mensaje")
    private String message;

    @b_2("fecha_creacion_chat")
    private String dateCreated;

    @b_2("hora")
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
