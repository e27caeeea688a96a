package listener;

import model.BloodPressureData;
import model.SleepData;

/**
 * Told by the bracelet service of the data packets it parsed; a listener takes the kinds it needs.
 */
public interface DataListener {
    /** A day's step packet (key 2): steps, calories, distance and the steps of each slot. */
    default void onSleepData(SleepData data) {
    }

    /** A blood-pressure packet (key 11), computed from the heart rate and the calibration. */
    default void onBloodPressure(BloodPressureData data) {
    }
}
