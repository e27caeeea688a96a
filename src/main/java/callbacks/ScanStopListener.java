package callbacks;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import java.util.Map;

import timber.log.Timber;

/**
 * Observers and listeners of the screens, chosen by kind. Each kind casts the target to the screen
 * it serves.
 */
public final class ScanStopListener implements Observer {
    public final Object target;
    public final int kind;

    public ScanStopListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 4: {
                // Bracelet blood pressure: today's fill-out count of the person, kept only when the
                // UUIDs match, so a mismatch leaves the previous count.
                BloodPressureActivity activity = (BloodPressureActivity) target;
                PersonSurveyFillOutCount count = (PersonSurveyFillOutCount) value;
                if (count != null) {
                    if (activity.personUuid.equals(count.getPersonUUID())) {
                        activity.measurementCount = count.getFillOutCount();
                    } else {
                        Timber.w("Person UUIDs do not match!!!!!");
                    }
                }
                break;
            }
            case 6: {
                // Endpoint selection: the server codes arrived, so a code can now be verified.
                EndpointSelectionActivity activity = (EndpointSelectionActivity) target;
                activity.endpoints = (Map<String, String>) value;
                activity.verifyButton.setEnabled(true);
                break;
            }
        }
    }
}
