/*
 * Request body for Gson, whose SerializedName values set the JSON key written for each field.
 * Setters cover cedula, email, password, player and UUID; currentPassword and newPassword have no
 * setter, so on a fresh object they stay null, and Gson leaves null fields out by default.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("usuario_app__")
    private String UUID;

    @SerializedName("player_id__")
    private String player;

    @SerializedName("app_user")
    private String cedula;

    @SerializedName("app_user_codigo")
    private String password;

    @SerializedName("email_user_app__")
    private String email;

    @SerializedName("password__")
    private String currentPassword;

    @SerializedName("new_password__")
    private String newPassword;

    public Login() {
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
