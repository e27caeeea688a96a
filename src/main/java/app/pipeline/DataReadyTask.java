/*
 * Runs one deferred step, chosen by kind, on whatever thread it is posted to. The steps are
 * stopping a sink, starting the loading shimmer on a blood-pressure or glucose screen, dropping
 * one PI value from the SpO2 wave view, and toasting a server message. Both fields are final, so a
 * task does the same step every time it runs.
 */
package app.pipeline;

import android.view.View;
import android.widget.Toast;

import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.gui.view.SPO2WaveView;

/**
 * Same kind-dispatch as PipelineTask: target must match the kind, or the cast throws
 * ClassCastException. Any kind not listed goes to the default branch, which shows the target as
 * a toast message.
 */
public final class DataReadyTask implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The arguments come in the order target, then kind, which is the reverse of the field order,
     * so callers must pass the object first.
     */
    public DataReadyTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The stop posted by BaseSink.stop runs here, on the factory's worker thread.
                ((BaseSink) this.target).stopSink();
                return;
            // Views may only be changed on the main thread, so tasks of kinds 5 and 9 must be
            // posted there.
            case 5:
                BloodPressureTensiometerActivity bloodPressureTensiometerActivity = (BloodPressureTensiometerActivity) this.target;
                // 0 is View.VISIBLE; the progress indicator is shown before its animation starts.
                bloodPressureTensiometerActivity.loadingContainer.setVisibility(View.VISIBLE);
                bloodPressureTensiometerActivity.loadingContainer.startShimmer();
                bloodPressureTensiometerActivity.loadingContainer.animate();
                return;
            case 9:
                GlucoseLevelActivity glucoseLevelActivity = (GlucoseLevelActivity) this.target;
                // Shown while the scan runs; GlucoseViewRunnable hides it again.
                glucoseLevelActivity.loadingView.setVisibility(View.VISIBLE);
                glucoseLevelActivity.loadingView.startShimmer();
                glucoseLevelActivity.loadingView.animate();
                return;
            // List.remove(0) throws on an empty list, so these tasks must never outnumber the PI
            // values that were added.
            case 11:
                // The third PI value of a frame: the frame removes one, PipelineTask 13 another
                // 16 ms later, and this one 33 ms later, as many as the three wave values drawn.
                ((SPO2WaveView) this.target).piValues.remove(0);
                return;
            // Every unlisted kind, 0 included, lands here, so such a task's target must be a
            // String or the cast throws.
            default:
                // The server's message, shown with the application context so no screen is needed.
                Toast.makeText(MyApplication.appContext, (String) this.target, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
