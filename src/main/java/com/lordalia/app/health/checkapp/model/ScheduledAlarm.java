/*
 * Binds an int request code to an Alarm; with no setters, both values are fixed at construction,
 * and the no-argument form leaves them at 0 and null.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Objects;

public class ScheduledAlarm
{
    private int requestCode;
    private Alarm alarm;

    public ScheduledAlarm(){}

    public ScheduledAlarm(int requestCode, Alarm alarm)
    {
        this.requestCode=requestCode;
        this.alarm=alarm;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ScheduledAlarm that = (ScheduledAlarm) o;
        // Equality also depends on how Alarm defines equals, since Objects.equals delegates to it.
        return requestCode == that.requestCode && Objects.equals(alarm, that.alarm);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestCode, alarm);
    }
}
