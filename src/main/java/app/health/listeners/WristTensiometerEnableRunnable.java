/*
 * Acts on the wrist tensiometer settings screen. Kind 0 queues another settings task, and any
 * other kind re-enables the date-time, delete-data and programmed-measurement cards.
 */
package app.health.listeners;

import android.os.Handler;

import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class WristTensiometerEnableRunnable implements Runnable {

    public final int kind;
    public final WristTensiometerSettingsActivity activity;

    public WristTensiometerEnableRunnable(WristTensiometerSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            // new Handler() binds to the calling thread's Looper, so the task runs later on this
            // thread, and the thread must have a Looper.
            case 0: new Handler().post(new WristTensiometerSettingsTask(activity, 1)); break;
            default: {
                activity.dateTimeSyncCard.setEnabled(true);
                activity.deleteMeasurementDataCard.setEnabled(true);
                activity.programmedMeasurementsCard.setEnabled(true);
                break;
            }
        }
    }

}
