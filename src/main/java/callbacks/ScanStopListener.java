/*
 * Serves several screens in one class. As a LiveData Observer it applies the value for kinds 1, 3,
 * 4, 6, 7 and 9 to the screen held in target. As a BluetoothScanner.StopListener it handles the
 * end of the Ixdadex tensiometer scan. The count kinds share countOf, which accepts a count only
 * for the screen's own person. Each instance handles one kind for its whole life, since both
 * fields are final.
 */
package callbacks;

import androidx.lifecycle.Observer;

import android.view.View;

import app.bluetooth2.BluetoothScanner;

import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;

import java.util.List;
import java.util.Map;

import status.CompletionReason;
import timber.log.Timber;

/**
 * Observers and listeners of the screens, chosen by kind. Each kind casts the target to the screen
 * it serves.
 */
public final class ScanStopListener implements Observer, BluetoothScanner.StopListener {
    /**
     * Its type must match kind; a mismatch throws ClassCastException in that case's cast.
     */
    public final Object target;
    public final int kind;

    public ScanStopListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // Any other kind reaching onChanged, 8 among them, does nothing.
        switch (kind) {
            case 1: {
                // Oximeter history of the day: the list replaces the adapter's, and the no-data
                // placeholder shows while it is empty.
                BloodOxygenPercentageActivity activity = (BloodOxygenPercentageActivity) target;
                // Unchecked cast: the observed LiveData must carry a list of oximeter
                // measurements.
                List<BloodOxygenPercentageMeasurement> measurements = (List<BloodOxygenPercentageMeasurement>) value;
                activity.measurementAdapter.setMeasurements(measurements);
                // Null and empty both show the placeholder; a single entry hides it.
                int placeholder = measurements == null || measurements.isEmpty() ? View.VISIBLE : View.GONE;
                activity.noDataText.setVisibility(placeholder);
                activity.noDataIcon.setVisibility(placeholder);
                break;
            }
            case 3: {
                // The same for the Valberia oximeter screen.
                BloodOxygenPercentageValberiaActivity activity = (BloodOxygenPercentageValberiaActivity) target;
                List<BloodOxygenPercentageMeasurement> measurements = (List<BloodOxygenPercentageMeasurement>) value;
                activity.adapter.setMeasurements(measurements);
                int placeholder = measurements == null || measurements.isEmpty() ? View.VISIBLE : View.GONE;
                activity.noDataText.setVisibility(placeholder);
                activity.noDataIcon.setVisibility(placeholder);
                break;
            }
            case 4: {
                // Bracelet blood pressure: today's fill-out count of the person.
                BloodPressureActivity activity = (BloodPressureActivity) target;
                // Passing the held count keeps it when the value is null or belongs to another
                // person.
                activity.measurementCount = countOf(activity.personUuid, value, activity.measurementCount);
                break;
            }
            case 6: {
                // Endpoint selection: the server codes arrived, so a code can now be verified.
                EndpointSelectionActivity activity = (EndpointSelectionActivity) target;
                // Unchecked cast: the value must be a String-to-String map.
                activity.endpoints = (Map<String, String>) value;
                // Enabled after endpoints is set, so a press finds the map filled.
                activity.verifyButton.setEnabled(true);
                break;
            }
            case 7: {
                // Glucose meter: the same for the count startDataSync compares with maxScanAttempts.
                GlucoseLevelActivity activity = (GlucoseLevelActivity) target;
                activity.scanAttempts = countOf(activity.personUuid, value, activity.scanAttempts);
                break;
            }
            case 9: {
                // Weight: the same for the count the daily limit compares with measurementLimit.
                WeightActivity activity = (WeightActivity) target;
                activity.measurementCount = countOf(activity.personUuid, value, activity.measurementCount);
                break;
            }
        }
    }

    /**
     * The fill-out count in value when it is the person's; a null value, or a mismatch of the
     * UUIDs (logged), leaves the count the screen holds.
     */
    private static int countOf(String personUuid, Object value, int held) {
        // A value of another type throws ClassCastException.
        PersonSurveyFillOutCount count = (PersonSurveyFillOutCount) value;
        if (count == null) {
            return held;
        }
        // personUuid must not be null; a count whose UUID is null counts as a mismatch.
        if (personUuid.equals(count.getPersonUUID())) {
            // A screen uuid abc and the count {abc, 3} give 3; {xyz, 3} gives the held value.
            return count.getFillOutCount();
        }
        Timber.w("Person UUIDs do not match!!!!!");
        return held;
    }

    /**
     * Kind 8: the Ixdadex tensiometer scan ended. A scan that ended by itself (Bluetooth off,
     * another scan running) leaves the screen as the user's stop does.
     */
    @Override
    public void onCompleted(CompletionReason reason) {
        // onCompleted serves kind 8 only, so the target must be the tensiometer screen.
        ScanIxdadexTensiometerActivity activity = (ScanIxdadexTensiometerActivity) target;
        Timber.d("Tensiometer scan completed: %s", reason);
        // A Canceled reason changes nothing here.
        if (reason != CompletionReason.Canceled) {
            // Runs on the UI thread, so the timer and the scan are stopped there whichever thread
            // reports the end.
            activity.runOnUiThread(() -> {
                // The timer is cancelled along with the scan, so it does not run on after the scan
                // has ended.
                activity.scanTimer.cancel();
                activity.stopScan();
            });
        }
    }
}
