/*
 * Sets a connection-state image on one of two Bluetooth screens from a posted task. Kind 0 writes
 * resId into the tensiometer activity's bindStateImage, and any other kind writes it into the
 * glucose activity's connStateIcon.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

public final class ImageResourceRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int resId;

    /**
     * target is declared as BluetoothActivity but is cast to a concrete class in run, so kind must
     * match it. Because run updates a view, the task must be posted to the main thread.
     */
    public ImageResourceRunnable(BluetoothActivity target, int resId, int kind) {
        this.kind = kind;
        this.target = target;
        this.resId = resId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BloodPressureBleTensiometerActivity tensiometerActivity = (BloodPressureBleTensiometerActivity) target;
                int res0 = this.resId;
                tensiometerActivity.bindStateImage.setImageResource(res0);
                break;
            default:
                GlucoseLevelActivity glucoseActivity = (GlucoseLevelActivity) target;
                int res1 = this.resId;
                (glucoseActivity).connStateIcon.setImageResource(res1);
                break;
        }
    }
}
