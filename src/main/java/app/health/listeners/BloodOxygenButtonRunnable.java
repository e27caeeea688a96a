/*
 * Toggles two pieces of the blood oxygen screen's UI by mode: mode 0 disables the sync button, and
 * any other value ends the shimmer placeholder. ActivityUiRunnable mode 0 re-enables the same
 * button.
 */
package app.health.listeners;

import android.view.View;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;

public final class BloodOxygenButtonRunnable implements Runnable {
    public final int mode;
    public final BloodOxygenPercentageActivity activity;

    public BloodOxygenButtonRunnable(BloodOxygenPercentageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.syncButton.setEnabled(false);
                break;

            default:
                // The animation is stopped first. INVISIBLE then hides the container but keeps its
                // layout space.
                activity.shimmerContainer.stopShimmer();
                activity.shimmerContainer.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
