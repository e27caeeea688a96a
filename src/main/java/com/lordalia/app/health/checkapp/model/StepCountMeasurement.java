/*
 * Holds one step-count reading for a person: total steps, calories, distance, a per-hour step list
 * and a flag for whether it has been synchronized, all starting at null, zero or false until set.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class StepCountMeasurement
{
    private String personDocumentId=null;
    private String personUUID=null;
    private Date timestamp=null;
    private int steps=0;
    private float calories=0;
    private float distance=0;
    /**
     * Kept by reference: setStepsByHour stores the caller's list itself, so later changes to that
     * list show through this object and its equals and hashCode.
     */
    private List<Integer> stepsByHour =null;
    private boolean isSynchronized=false;

    public StepCountMeasurement(){}

    public float getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }

    public String getPersonDocumentId() {
        return personDocumentId;
    }

    public String getPersonUUID() {
        return personUUID;
    }

    public int getSteps() {
        return steps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        StepCountMeasurement that = (StepCountMeasurement) o;
        // Float.compare is used instead of == so that equality stays reflexive and matches
        // hashCode: two NaN calories compare equal, while 0.0f and -0.0f differ. The list
        // comparison is element by element in order.
        return steps == that.steps && Float.compare(that.calories, calories) == 0 && Float.compare(that.distance,
                distance) == 0 && isSynchronized == that.isSynchronized && Objects.equals(personDocumentId,
                that.personDocumentId) && Objects.equals(personUUID, that.personUUID) && Objects.equals(timestamp,
                that.timestamp) && Objects.equals(stepsByHour, that.stepsByHour);
    }

    public List<Integer> getStepsByHour() {
        return stepsByHour;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public boolean getIsSynchronized() {
        return isSynchronized;
    }

    @Override
    public int hashCode() {
        // Covers every field, including isSynchronized, so flipping that flag makes the object
        // unequal to its former self and changes its hash.
        return Objects.hash(personDocumentId, personUUID, timestamp, steps, calories, distance, stepsByHour,
                isSynchronized);
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }

    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setStepsByHour(List<Integer> stepsByHour) {
        this.stepsByHour = stepsByHour;
    }

    public void setIsSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
