/*
 * Immutable apart from motionData, which holds the list passed in, so later changes to that list
 * show through.
 */
package model;

import java.util.List;

/**
 * A day of bracelet activity ("yyyy-MM-dd"): kcal, km, total steps and the steps of each slot.
 */
public class SleepData {
    /**
     * The date is kept as text and is not parsed here.
     */
    public final String date;
    public final float calories;
    public final float distance;
    public final int steps;
    public final List<Integer> motionData;

    public SleepData(String date, float calories, float distance, int steps, List<Integer> motionData) {
        this.date = date;
        this.calories = calories;
        this.distance = distance;
        this.steps = steps;
        this.motionData = motionData;
    }
}
