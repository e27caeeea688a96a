/*
 * Describes a programmed measurement window by start and end time of day, an interval, an order
 * and a max. Only the window and the interval define identity; equals and hashCode ignore order
 * and max.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Objects;

public class WristTensiometerProgrammedMeasurement {
    private int startHour;
    private int startMinutes;
    private int endHour;
    private int endMinutes;
    private int interval;
    private int order;
    private int max;

    /**
     * Leaves every field at zero, so start and end coincide and isStartAndEndDifferent returns
     * false.
     */
    public WristTensiometerProgrammedMeasurement() {
        super();
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinutes() {
        return endMinutes;
    }

    public int getInterval() {
        return interval;
    }

    public int getMax() {
        return max;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        WristTensiometerProgrammedMeasurement that = (WristTensiometerProgrammedMeasurement) o;
        return startHour == that.startHour && startMinutes == that.startMinutes && endHour == that.endHour && endMinutes == that.endMinutes && interval == that.interval;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinutes() {
        return startMinutes;
    }

    /**
     * Compares the times as stored. Start 24:00 is reduced to 0:00 but end is not, so start 24:00
     * with end 0:00 gives false, while start 0:00 with end 24:00 gives true.
     */
    public boolean isStartAndEndDifferent() {
        return this.startHour != this.endHour || this.startMinutes != this.endMinutes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(startHour, startMinutes, endHour, endMinutes, interval);
    }

    /**
     * Reduces only the start time, modulo 24 and 60; for example, 25:75 becomes 1:15. Java's
     * remainder keeps the sign, so -1 stays -1, and the other fields are stored unchanged.
     */
    public WristTensiometerProgrammedMeasurement(int startHour, int startMinutes, int endHour, int endMinutes, int interval, int order, int max) {
        this.startHour = startHour % 24;
        this.startMinutes = startMinutes % 60;
        this.endHour = endHour;
        this.endMinutes = endMinutes;
        this.interval = interval;
        this.order = order;
        this.max = max;
    }
}
