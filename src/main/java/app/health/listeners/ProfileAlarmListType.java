/*
 * Instances give Gson, through getType(), the full element type for reading JSON into a list of
 * ScheduledAlarm. The ProfileActivity argument is ignored.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.ProfileActivity;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

// Captures the generic type ArrayList<ScheduledAlarm>.
class ProfileAlarmListType extends TypeToken<ArrayList<ScheduledAlarm>> {
    public ProfileAlarmListType(final ProfileActivity activity) {
    }
}
