/*
 * Compares alarms by hour, then minutes: 7:50 sorts before 8:05, and two alarms at the same time
 * compare equal whatever else differs.
 */
package comparators;

import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.Comparator;

/**
 * Orders alarms by time of day: hour first, then minutes. The active flag plays no part.
 */
public class AlarmComparator implements Comparator<Alarm> {
    @Override
    public int compare(Alarm a, Alarm b) {
        if (a.getHour() != b.getHour()) {
            return Integer.compare(a.getHour(), b.getHour());
        }
        return Integer.compare(a.getMinutes(), b.getMinutes());
    }
}
