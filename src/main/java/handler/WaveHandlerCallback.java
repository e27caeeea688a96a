/*
 * Turns every message posted to its handler, whatever its what code, into one drawWave call on the
 * wave view.
 */
package handler;

import android.os.Handler;
import android.os.Message;

import com.lordalia.app.health.checkapp.gui.view.SPO2WaveView;

/**
 * Callback of the wave view's handler: each message it receives draws the next segment of the
 * plethysmograph.
 */
public final class WaveHandlerCallback implements Handler.Callback {
    public final SPO2WaveView view;

    public WaveHandlerCallback(SPO2WaveView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message message) {
        view.drawWave();
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called as well.
        return true;
    }
}
