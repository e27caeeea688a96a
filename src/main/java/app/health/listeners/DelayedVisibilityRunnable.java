/*
 * Runnable with two jobs on the wrist tensiometer screen, picked by the action number: action 0
 * posts a UiTask with argument 5 through a new Handler, and any other number shows the shimmer
 * placeholder container and starts its shimmer animation.
 */
package app.health.listeners;

import android.view.View;
import android.os.Handler;

import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

import java.util.Objects;

import app.pipeline.UiTask;

public final class DelayedVisibilityRunnable implements Runnable {
    public final int action;
    public final BloodPressureWristTensiometerActivity activity;

    public DelayedVisibilityRunnable(BloodPressureWristTensiometerActivity bloodPressureWristTensiometerActivity, int i) {
        this.action = i;
        this.activity = bloodPressureWristTensiometerActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BloodPressureWristTensiometerActivity bloodPressureWristTensiometerActivity = this.activity;
                int i = BloodPressureWristTensiometerActivity.DEFAULT_CODE;
                Objects.requireNonNull(bloodPressureWristTensiometerActivity);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; the task then runs later on that thread, not inside this call.
                new Handler().post(new UiTask(bloodPressureWristTensiometerActivity, 5));
                return;
            default:
                BloodPressureWristTensiometerActivity bloodPressureWristTensiometerActivity2 = this.activity;
                // The container is made visible before startShimmer so the animation runs on a
                // view that is shown.
                bloodPressureWristTensiometerActivity2.shimmerContainer.setVisibility(View.VISIBLE);
                bloodPressureWristTensiometerActivity2.shimmerContainer.startShimmer();
                bloodPressureWristTensiometerActivity2.shimmerContainer.animate();
                return;
        }
    }
}
