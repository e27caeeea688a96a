/*
 * A Runnable that, for kind 10, clears the countdown, shows a long toast and finishes the
 * measurement screen; other kinds do nothing.
 */
package pipeline;

import android.widget.Toast;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.VitalSignsMeasurementActivity;

/**
 * Runs instead of PipelineTask 9 when the countdown ends with no current person tag: without a
 * person the measurement has no one to be stored for, so kind 10 tells so and closes the screen.
 */
public final class PipelineFallbackTask implements Runnable {
    public final Object target;
    public final int kind;

    public PipelineFallbackTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 10) {
            // For kind 10 the target must be the VitalSignsMeasurementActivity.
            VitalSignsMeasurementActivity activity = (VitalSignsMeasurementActivity) target;
            activity.measurementView.setCountdown("");
            // The toast is shown before finish and stays on screen after the activity closes.
            Toast.makeText(activity, R.string.vital_signs_no_person, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
