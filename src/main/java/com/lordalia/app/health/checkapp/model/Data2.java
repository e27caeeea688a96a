/*
 * Profile record filled from the JSON keys named in its annotations, such as cedula, UUID and the
 * name parts. The class has no getters or setters, so its fields are reached only through
 * reflection, as Gson does.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class Data2 {
    @SerializedName("cedula")
    private String cedula;
    @SerializedName("UUID")
    private String uuid;
    @SerializedName("First_FirstName")
    private String firstFirstName;
    @SerializedName("First_LastName")
    private String firstLastName;
    @SerializedName("Second_FirstName")
    private String secondFirstName;
    /**
     * Integer and Boolean fields are boxed, so a missing key leaves them null rather than 0 or
     * false.
     */
    @SerializedName("genero")
    private Integer genero;
    @SerializedName("token")
    private String token;
    @SerializedName("cambio_contrasena")
    private Boolean cambioContrasena;
    @SerializedName("fecha_nacimiento")
    private String fechaNacimiento;
    @SerializedName("grupo_medicion_id")
    private Integer grupoMedicionId;
    @SerializedName("grupo_monitoreo")
    private Boolean grupoMonitoreo;

}
