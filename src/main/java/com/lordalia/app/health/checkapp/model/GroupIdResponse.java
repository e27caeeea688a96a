/*
 * Gson maps a reply with code, mensaje, data and status keys onto these fields; only data and
 * status have getters.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class GroupIdResponse {

    public GroupIdResponse() {
    }

    @SerializedName("code")
    private String code;

    @SerializedName("mensaje")
    private String mensaje;

    @SerializedName("data")
    private Data data;

    @SerializedName("status")
    private Integer status;

    public Data getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
}
