package model;

/**
 * A sleep period of the bracelet: its kind (as text) and its start "HH:mm".
 */
public class TimeRange {
    public final String type;
    public final String start;

    public TimeRange(String type, String start) {
        this.type = type;
        this.start = start;
    }
}
