package com.lordalia.app.health.checkapp.model;

import java.util.Date;

/**
 * Has no constructor or checks; measure starts at 0 and date at null.
 */
public class HeartRate {
    public Date date;

    //Latido por minuto. Pulso.
    public int measure;
}
