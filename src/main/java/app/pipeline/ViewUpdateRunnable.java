package app.pipeline;

import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

/**
 * View updates posted to the main thread, chosen by kind. Each kind casts the target to the screen
 * it serves.
 */
public final class ViewUpdateRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ViewUpdateRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                // Geolocation test: with no run going there is nothing to stop.
                ((GeolocationTestActivity) target).stopButton.setEnabled(false);
                break;
        }
    }
}
