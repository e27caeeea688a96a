/*
 * Gson type token for reading a JSON array as an ArrayList of ScheduledAlarm.
 */
package com.lordalia.app.health.checkapp.receiver;

import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;

import java.util.ArrayList;

class ScheduledAlarmListTypeC extends TypeToken<ArrayList<ScheduledAlarm>> {}
