/*
 * A Runnable that holds a target and an index and, when run, performs the UI step for that index;
 * indexes without a case do nothing.
 */
package pipeline;

import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

/**
 * UI steps posted to the main thread, chosen by index. Each index casts the target to the screen
 * it serves.
 */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int index;

    public IndexedRunnable(Object target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        switch (index) {
            // Index 8 needs a GeolocationTestActivity as target; any other type throws
            // ClassCastException here.
            case 8:
                // Geolocation test stopped: a new run can be started.
                ((GeolocationTestActivity) target).startButton.setEnabled(true);
                break;
        }
    }
}
