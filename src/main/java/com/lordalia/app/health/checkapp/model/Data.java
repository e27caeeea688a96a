/*
 * Gson target carrying a single alarm_id_set string, read-only, and null when that key is absent.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("alarm_id_set")
    private String alarmIdSet;

    public String getAlarmIdSet() {
        return alarmIdSet;
    }
}
