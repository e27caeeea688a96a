/*
 * Gson type token for reading a JSON array as an ArrayList of Alarm.
 */
package com.lordalia.app.health.checkapp.receiver;

import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.ArrayList;

class AlarmListType extends TypeToken<ArrayList<Alarm>> {}
