/*
 * Runnable for the BLE tensiometer screen whose work is chosen by kind. Kind 0 only posts a new
 * kind-1 task, and every other kind shows the activity's shimmer container and starts its shimmer,
 * so a kind-0 task puts the shimmer off to a later message.
 */
package app.health.listeners;

import android.os.Handler;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

import java.util.Objects;

public final class BleTensiometerTask implements Runnable {
    public final int kind;
    public final BloodPressureBleTensiometerActivity activity;
    public BleTensiometerTask(BloodPressureBleTensiometerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        BloodPressureBleTensiometerActivity activity;
        switch(this.kind) {
            case 0:

                int defaultStatus;
                activity = this.activity;
                defaultStatus = BloodPressureBleTensiometerActivity.DEFAULT_VALUE;
                // A null activity throws here. Otherwise a no-argument Handler, bound to the
                // calling thread's Looper, posts the kind-1 task to run later on that same thread.
                Objects.requireNonNull(activity);
                (new Handler()).post(new BleTensiometerTask(activity, 1));
                break;
            default:
                activity = this.activity;
                // 0 is View.VISIBLE; the container becomes visible before its shimmer is started
                // and animated.
                activity.shimmerContainer.setVisibility( 0 );
                activity.shimmerContainer.startShimmer();
                activity.shimmerContainer.animate();
                break;
        }
    }
}
