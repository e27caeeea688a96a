/*
 * Runs one of two steps on a GlucoseLevelActivity, chosen by kind: cancel its scan timer, or make
 * its loading view visible and start the shimmer. One branch changes views, so post it to the UI
 * thread.
 */
package app.health.listeners;

import android.view.View;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

public final class GlucoseLevelRunnable implements Runnable {
    public final GlucoseLevelActivity activity;
    // 0 stops the scan timer, anything else shows the loading view
    public final int kind;

    public GlucoseLevelRunnable(final GlucoseLevelActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            this.activity.loadingView.setVisibility(View.VISIBLE);
            this.activity.loadingView.startShimmer();
            this.activity.loadingView.animate();
            return;
        }
        this.activity.scanTimer.cancel();
    }
}
