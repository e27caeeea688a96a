/*
 * A Runnable that switches on kind and casts target to the type that kind expects; kinds other
 * than 6 do nothing.
 */
package pipeline;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.TensiometerMessageHandler;

/**
 * UI step posted to the main thread when a link is up, chosen by kind. Kind 6: the generic
 * tensiometer's message handler reports the connection done, and its screen shows the connected
 * icon.
 */
public final class ConnectedStateTask implements Runnable {
    public final Object target;
    public final int kind;

    public ConnectedStateTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // For kind 6 the target must be a TensiometerMessageHandler, or the cast throws
            // ClassCastException; the icon change touches a view, so this must run on the main
            // thread.
            case 6:
                ((TensiometerMessageHandler) target).owner.connStateIcon.setImageResource(R.drawable.bluetooth_connected);
                break;
        }
    }
}
