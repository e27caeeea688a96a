package app.alarm;

import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.Calendar;

public final class AlarmUtils {

  /**
   * Sets a field on {@code calendar} and returns a new current-time calendar with another field set.
   */
  public static Calendar createCalendar(Calendar calendar, int field, int value, int localField, int localValue) {
    Calendar localCal = Calendar.getInstance();
    calendar.set(field, value);
    localCal.set(localField, localValue);
    return localCal;
  }

  /**
   * Returns {@code (u - v) * s + t}; with {@code t == v} this interpolates from {@code v} to {@code u}.
   */
  public static float lerp(float u, float v, float s, float t) {
    // Example: u=10, v=2, s=0.5, t=2 gives 8*0.5+2 = 6.
    return (u - v) * s + t;
  }

  /**
   * Appends to the caller's builder, so its earlier contents stay in the result.
   */
  public static String appendAlarm(Alarm alarm, StringBuilder sb) {
    sb.append(alarm.getMinutes());
    return sb.toString();
  }

  /**
   * Returns the name for the given type code.
   */
  public static String fieldName(int field) {
    switch (field) {
      case 1:
        return "Reserved";
      case 2:
        return "SequenceNumber";
      case 3:
        return "UserFacingTime";
      default:
        // Unknown codes return the four-letter string "null", not a null reference.
        return "null";
    }
  }
}
