/*
 * Holds an alarm time (hour and minutes) with an on/off flag; two alarms count as equal when their
 * times match, whatever their flags.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Objects;

public class Alarm {
    private int hour;
    private int minutes;
    private boolean active;

    public Alarm(){}

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean newActive) {
        active = newActive;
    }

    /**
     * Ignores active, so a HashSet keeps one alarm per time.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Alarm alarm = (Alarm) o;
        return hour == alarm.hour && minutes == alarm.minutes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hour, minutes);
    }

    /**
     * Wraps with %, so hour 25 becomes 1 and minute 75 becomes 15; Java's % keeps the sign, so -1
     * stays -1.
     */
    public Alarm(int hour, int minutes, boolean active) {
        this.hour = hour % 24 ;
        this.minutes = minutes % 60;
        this.active = active;
    }
}
