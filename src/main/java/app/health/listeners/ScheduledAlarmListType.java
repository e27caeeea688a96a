/*
 * Gson TypeToken that captures ArrayList<ScheduledAlarm> so fromJson can rebuild the HRM alarm
 * list; its ProfileActivity argument is ignored.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.ProfileActivity;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

class ScheduledAlarmListType extends TypeToken<ArrayList<ScheduledAlarm>> {
    public ScheduledAlarmListType(ProfileActivity profileActivity) {
    }
}
