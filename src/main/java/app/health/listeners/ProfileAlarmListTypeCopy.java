/*
 * Same type token as ProfileAlarmListType. Its getType() lets Gson read a list of ScheduledAlarm,
 * and the ProfileActivity argument is ignored.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.ProfileActivity;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

// Captures the generic type ArrayList<ScheduledAlarm>.
class ProfileAlarmListTypeCopy extends TypeToken<ArrayList<ScheduledAlarm>> {
    public ProfileAlarmListTypeCopy(final ProfileActivity activity) {
    }
}
