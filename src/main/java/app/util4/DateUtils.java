/*
 * Gives the app's date values from java.util.Date and Calendar in the device's default time zone:
 * the current moment, day bounds, Monday-first week bounds, the stored and shown text forms, and
 * minute and year differences. Day bounds come from atTime, which keeps the calendar day and sets
 * only the clock fields. Every other bound and alias calls down to startOfDay, endOfDay or
 * startOfWeek, so a change to one of these reaches all of its aliases. Formatters are built anew
 * on each call and use the default locale.
 */
package app.util4;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app: day and week bounds for the history queries, the text form of the datetimes
 * kept in the preferences (pref_*EnabledDatetime, birthdays) and the differences between dates.
 * The callers name the same operation in several ways; the names are grouped under each one.
 */
public class DateUtils {

    /** The form of the datetimes stored in the preferences. */
    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** The form of a birthday ("yyyy-MM-dd", as the login stores it). */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /** The date shown under a reading taken from a meter photo. */
    public static final String DISPLAY_PATTERN = "MMM d, yyyy HH:mm";

    // ---- the current moment and the start of today

    public static Date now() {
        // The current moment with its time of day; every alias in the group below returns today's
        // start instead.
        return new Date();
    }

    /** The start of today: fill-out counts are kept by day, under this timestamp. */
    public static Date currentDate() {
        return startOfDay(new Date());
    }

    /**
     * Each alias here, getNow among them, returns midnight at the start of today, not the current
     * moment.
     */
    public static Date getCurrentDate() { return currentDate(); }
    public static Date getNow() { return currentDate(); }
    public static Date getToday() { return currentDate(); }
    public static Date today() { return currentDate(); }
    public static Date getDefaultDate() { return currentDate(); }

    // ---- day bounds

    public static Date startOfDay(Date date) {
        // Midnight of the date's day in the default time zone, the inclusive lower bound of a day
        // query.
        return atTime(date, 0, 0, 0, 0);
    }

    public static Date endOfDay(Date date) {
        // The last millisecond of the day, so startOfDay to endOfDay covers every timestamp of the
        // day inclusively; a reading at 23:59:59.500 falls inside.
        return atTime(date, 23, 59, 59, 999);
    }

    private static Date atTime(Date date, int hour, int minute, int second, int millisecond) {
        // Calendar.getInstance takes the default time zone, so the same Date can fall on different
        // days on devices set to other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the four clock fields change; year, month and day stay those of the given date.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }

    /** A range ending on a given day starts on the Monday of its week (the glucose history). */
    public static Date rangeStart(Date date) { return startOfWeek(date); }
    /**
     * With rangeStart this gives Monday 00:00 to the given day's 23:59:59.999; for a Wednesday the
     * range spans three days.
     */
    public static Date rangeEnd(Date date) { return endOfDay(date); }

    /** The default range of a history screen is today. */
    public static Date startOfDay() { return startOfDay(new Date()); }
    public static Date endOfDay() { return endOfDay(new Date()); }

    /**
     * Every alias here forwards to the no-argument startOfDay or endOfDay, so all of them share
     * today's range.
     */
    public static Date startOfToday() { return startOfDay(); }
    public static Date endOfToday() { return endOfDay(); }
    public static Date todayStart() { return startOfDay(); }
    public static Date todayEnd() { return endOfDay(); }
    public static Date getTodayStart() { return startOfDay(); }
    public static Date getTodayEnd() { return endOfDay(); }
    public static Date getStartOfDay() { return startOfDay(); }
    public static Date getEndOfDay() { return endOfDay(); }
    public static Date getStartDate() { return startOfDay(); }
    public static Date getEndDate() { return endOfDay(); }
    public static Date getRangeStart() { return startOfDay(); }
    public static Date getRangeEnd() { return endOfDay(); }
    public static Date getPressureRangeStart() { return startOfDay(); }
    public static Date getPressureRangeEnd() { return endOfDay(); }
    public static Date getStepCountStartDate() { return startOfDay(); }

    // ---- week bounds (the week starts on Monday)

    public static Date startOfWeek() {
        return startOfWeek(new Date());
    }

    public static Date startOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The first day is set before DAY_OF_WEEK so the week resolves Monday-first; a Sunday then
        // moves back six days to the Monday before it, not ahead to the next one.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // The day-of-week step keeps the clock time, so startOfDay then moves the result to
        // midnight.
        return startOfDay(calendar.getTime());
    }

    /**
     * The current week ends today: later days hold no data, and the report's range picker
     * (DateRangePickerDialog) accepts no day after today.
     */
    public static Date endOfWeek() {
        return endOfToday();
    }

    /**
     * getWeekStart and getDefaultStartDate both give Monday 00:00 of this week, and the two end
     * aliases give today's last millisecond.
     */
    public static Date getWeekStart() { return startOfWeek(); }
    public static Date getWeekEnd() { return endOfWeek(); }
    /** The default range of the week screens (glucose, ECG, weight report). */
    public static Date getDefaultStartDate() { return startOfWeek(); }
    public static Date getDefaultEndDate() { return endOfWeek(); }

    // ---- text forms

    public static String format(Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls or threads.
        return new SimpleDateFormat(DATETIME_PATTERN, Locale.getDefault()).format(date);
    }

    public static String formatDateTime(Date date) { return format(date); }
    public static String formatDatetime(Date date) { return format(date); }

    /** The date shown to the person. */
    public static String formatDate(Date date) {
        // The month name follows the default locale, so this text changes with the device
        // language.
        return new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Reads a stored datetime; a text holding only a date (a birthday) is read as that day's start.
     */
    public static Date parse(String text) throws ParseException {
        try {
            // A full datetime parses here; a text holding only a date lacks the time fields and
            // throws, which leads to the second try.
            return new SimpleDateFormat(DATETIME_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            // A text that fits neither form throws this second ParseException to the caller; a
            // date-only text gives midnight of that day in the default zone.
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(text);
        }
    }

    public static Date parseDate(String text) throws ParseException { return parse(text); }
    public static Date parseDatetime(String text) throws ParseException { return parse(text); }
    public static Date parseTimestamp(String text) throws ParseException { return parse(text); }

    // ---- differences

    /** Whole minutes from {@code earlier} to {@code later}. */
    public static long minutesBetween(Date later, Date earlier) {
        // Integer division truncates toward zero: 150,000 ms gives 2, 59,999 ms gives 0, and a
        // later date before the earlier one gives a negative count.
        return (later.getTime() - earlier.getTime()) / 60000L;
    }

    /** Whole years from {@code earlier} to {@code later}: the age of a person born on {@code earlier}. */
    public static int yearsBetween(Date later, Date earlier) {
        Calendar end = Calendar.getInstance();
        end.setTime(later);
        Calendar start = Calendar.getInstance();
        start.setTime(earlier);
        // Starts from the difference of the calendar years, then takes one off when later's month
        // and day fall before earlier's within the year.
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        // Example: earlier on the 15th of a month and later on the 14th of the same month 24 years
        // on gives 24, minus one because 14 < 15, so 23; on the 15th it stays 24.
        if (end.get(Calendar.MONTH) < start.get(Calendar.MONTH)
                || (end.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                && end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * These aliases keep the same argument order as yearsBetween, with the later date first.
     */
    public static int calculateAge(Date later, Date earlier) { return yearsBetween(later, earlier); }
    public static int getYearsBetween(Date later, Date earlier) { return yearsBetween(later, earlier); }
}
