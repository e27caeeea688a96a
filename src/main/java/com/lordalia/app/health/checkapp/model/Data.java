package com.lordalia.app.health.checkapp.model;

import x8.b_2;

public class Data {

    @b_2("alarm_id_set")
    private String alarmIdSet;

    /**
     * Returns null while alarmIdSet has never been assigned.
     */
    public String getAlarmIdSet() {
        return alarmIdSet;
    }
}
