/*
 * Bare holder for one blood-pressure reading: sistolic, diastolic and date, set through public
 * fields.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;

public class BloodPressure {
    public int sistolic, diastolic;
    public Date date;
    public BloodPressure(){}
}
