package com.lordalia.app.health.checkapp.model;

import x8.b_2;

/**
 * Has setters only. Fields that are never set stay null, including currentPassword and
 * newPassword, which no method here assigns.
 */
public class Login {

    @b_2("usuario_app__")
    private String UUID;

    @b_2("player_id__")
    private String player;

    @b_2("app_user")
    private String cedula;

    @b_2("app_user_codigo")
    private String password;

    @b_2("email_user_app__")
    private String email;

    @b_2("password__")
    private String currentPassword;

    @b_2("new_password__")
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
