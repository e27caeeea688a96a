package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.ProfileActivity;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;

import java.util.ArrayList;

/**
 * This class is used only for its type, which parses the stored HRM alarm list.
 */
class ScheduledAlarmListType extends b9.a_2<ArrayList<ScheduledAlarm>> {
    public ScheduledAlarmListType(ProfileActivity profileActivity) {
    }
}
