package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

import app.base.BaseActivity;

import app.bluetooth3.BluetoothConnection;

import logging.Logger2;

/**
 * With kind 0, value is an image resource for the Valberia connection icon. With any other kind,
 * value is the elapsed delay in milliseconds for a tensiometer connection timeout.
 */
public final class DelayedConnectRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public DelayedConnectRunnable(BaseActivity activity, int value, int kind) {
        this.kind = kind; // 0 = Valberia icon update, otherwise tensiometer connection timeout
        this.target = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BloodOxygenPercentageValberiaActivity activity = (BloodOxygenPercentageValberiaActivity) this.target;
                int iconRes = this.value;
                activity.connectionStateIcon.setImageResource(iconRes);
                return;
            default:
                BloodPressureTensiometerActivity activity2 = (BloodPressureTensiometerActivity) this.target;
                int delayMillis = this.value;
                // Any state other than 1 leaves everything untouched.
                if (activity2.tensiometerConnection.getState() == 1) {   // porque no ha cargado aun
                    Logger2.log("Delayed handler activated and tensiometer hasn't connected yet after %d milliseconds.", Integer.valueOf(delayMillis));
                    BluetoothConnection.ConnectionListener connectionListener = activity2.connectionListener;
                    if (connectionListener != null) {
                        ((BloodPressureTensiometerActivity.TensiometerConnectionListener) connectionListener).onConnectionTimeout();
                    }
                    // The communicating flag is cleared even when no listener is set.
                    activity2.communicating = false;
                    return;
                }
        }
    }
}
