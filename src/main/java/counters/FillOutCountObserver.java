/*
 * Observes a fill-out count and, by kind, writes it into the screen object held as target. Only
 * kind 5 is handled; any other kind leaves the target untouched.
 */
package counters;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import logging.Logger2;

/**
 * Takes today's fill-out count of a screen's survey into the screen. Kind 5: the BLE tensiometer,
 * whose measurementCount is compared with measurementLimit before each measurement.
 */
public final class FillOutCountObserver implements Observer<PersonSurveyFillOutCount> {
    /**
     * Held as Object and cast per kind, so the kind must match the target's class or onChanged
     * throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public FillOutCountObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(PersonSurveyFillOutCount count) {
        switch (kind) {
            case 5:
                BloodPressureBleTensiometerActivity activity = (BloodPressureBleTensiometerActivity) target;
                // A null count changes nothing; a count of another person is only logged.
                if (count != null) {
                    // Only a count for the screen's own person is taken, so the limit check uses
                    // that person's count alone.
                    if (activity.personUuid.equals(count.getPersonUUID())) {
                        activity.measurementCount = count.getFillOutCount();
                    } else {
                        Logger2.warn("Person UUIDs do not match!!!!!");
                    }
                }
                break;
        }
    }
}
