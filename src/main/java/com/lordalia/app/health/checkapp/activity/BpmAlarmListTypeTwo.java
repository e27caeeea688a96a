/*
 * Gson type token capturing ArrayList<Alarm> for deserializing alarm lists; the constructor
 * ignores its argument.
 */
package com.lordalia.app.health.checkapp.activity;

import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.ArrayList;

class BpmAlarmListTypeTwo extends com.google.gson.reflect.TypeToken<ArrayList<Alarm>> {
    public BpmAlarmListTypeTwo(ScheduleBPMActivity scheduleBPMActivity) {
    }
}
