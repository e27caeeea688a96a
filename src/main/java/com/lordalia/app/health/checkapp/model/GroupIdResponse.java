package com.lordalia.app.health.checkapp.model;

import x8.b_2;

public class GroupIdResponse {

    public GroupIdResponse() {
    }

    @b_2("code")
    private String code;

    @b_2("mensaje")
    private String mensaje;

    @b_2("data")
    private Data data;

    @b_2("status")
    private Integer status;

    public Data getData() {
        return data;
    }

    /**
     * Boxed, so this can be null; unboxing it to int then throws.
     */
    public Integer getStatus() {
        return status;
    }
}
