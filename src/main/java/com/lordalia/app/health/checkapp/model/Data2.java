package com.lordalia.app.health.checkapp.model;

import x8.b_2;

/**
 * All fields are private and have no accessors. The boxed Integer and Boolean fields may be null,
 * unlike primitives.
 */
public class Data2 {
    @b_2("cedula")
    private String cedula;
    @b_2("UUID")
    private String uuid;
    @b_2("First_FirstName")
    private String firstFirstName;
    @b_2("First_LastName")
    private String firstLastName;
    @b_2("Second_FirstName")
    private String secondFirstName;
    @b_2("genero")
    private Integer genero;
    @b_2("token")
    private String token;
    @b_2("cambio_contrasena")
    private Boolean cambioContrasena;
    @b_2("fecha_nacimiento")
    private String fechaNacimiento;
    @b_2("grupo_medicion_id")
    private Integer grupoMedicionId;
    @b_2("grupo_monitoreo")
    private Boolean grupoMonitoreo;

}
