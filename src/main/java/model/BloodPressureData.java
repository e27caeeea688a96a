/*
 * An immutable holder of one reading's heart rate and its systolic and diastolic values, all set
 * once in the constructor.
 */
package model;

/**
 * One bracelet blood-pressure reading: the heart rate it measured and the pressures computed from it.
 */
public class BloodPressureData {
    public final int heartRate;
    public final int systolic;
    public final int diastolic;

    public BloodPressureData(int heartRate, int systolic, int diastolic) {
        this.heartRate = heartRate;
        this.systolic = systolic;
        this.diastolic = diastolic;
    }
}
