package com.lordalia.app.health.checkapp.model;

import x8.b_2;

public class LoginResponse {

    @b_2("code")
    private String code;

    @b_2("mensaje")
    private String mensaje;

    @b_2("data")
    private Data2 data;

    @b_2("status")
    private Integer status;


    public LoginResponse() {
    }

    /**
     * Boxed, so this can be null; unboxing it to int throws NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }
}
