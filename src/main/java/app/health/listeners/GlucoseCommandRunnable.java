/*
 * Queues a fixed two-byte command for the glucose screen by passing it to the activity's
 * responseQueue through onNext. A new array is built on every run, so each emission gets its own
 * buffer.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

public class GlucoseCommandRunnable implements Runnable {
    public final GlucoseLevelActivity activity;

    public GlucoseCommandRunnable(GlucoseLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        byte[] command = new byte[2];
        command[0] = 1;
        command[1] = 6;
        activity.responseQueue.onNext(command);
    }
}
