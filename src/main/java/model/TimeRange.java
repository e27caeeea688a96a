/*
 * Pairs two strings, a sleep kind and a time, both kept unparsed.
 */
package model;

/**
 * A sleep period of the bracelet: its kind (as text) and its time "HH:mm".
 */
public class TimeRange {
    public final String type;
    public final String time;

    public TimeRange(String type, String time) {
        this.type = type;
        this.time = time;
    }
}
