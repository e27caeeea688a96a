/*
 * Gson reads the code, mensaje, data and status keys; only status is exposed, and it is null when
 * the key is missing.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("code")
    private String code;

    @SerializedName("mensaje")
    private String mensaje;

    @SerializedName("data")
    private Data2 data;

    @SerializedName("status")
    private Integer status;


    public LoginResponse() {
    }

    public Integer getStatus() {
        return status;
    }
}
