/*
 * Runnable that sets the Mi scale screen's connection icon to the disconnected image. It reaches
 * the screen through a target whose type depends on kind.
 */
package callback;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;

/**
 * Shows on the UI thread that the Mi scale is not linked: kind 4 after its scan stops (target the
 * MiScaleActivity), kind 9 when its GATT link drops (target its ConnectionListener). Other kinds
 * do nothing.
 */
public class GattStateRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public GattStateRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The kind fixes the cast, so a target of another type throws ClassCastException.
        switch (kind) {
            case 4:
                ((MiScaleActivity) target).connectionStateImage.setImageResource(R.drawable.bluetooth_disconnected);
                break;
            case 9:
                ((MiScaleActivity.ConnectionListener) target).activity.connectionStateImage
                        .setImageResource(R.drawable.bluetooth_disconnected);
                break;
            default:
                break;
        }
    }
}
