/*
 * Runnable that clears a wave view's drawing surface to transparent when a handler runs it; the
 * object given as target is cast according to kind.
 */
package tasks;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.lordalia.app.health.checkapp.gui.view.SPO2WaveView;

/**
 * A step posted to a view's handler. kind fixes the type target must have; kind 13, the only one
 * used, is an SPO2WaveView whose surface is cleared after drawing stopped.
 */
public final class IndexedAction implements Runnable {
    public final Object target;
    public final int kind;

    public IndexedAction(final Object target, final int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Every kind reaches the default branch, so target is always cast to SPO2WaveView, and any
        // other type throws ClassCastException.
        switch (kind) {
            default: {
                SPO2WaveView view = (SPO2WaveView) target;
                // lockCanvas gives null once the surface is gone; nothing is left to clear then.
                Canvas canvas = view.holder.lockCanvas();
                if (canvas != null) {
                    // A transparent colour with CLEAR mode replaces every pixel instead of
                    // blending over them, so the old wave is wiped.
                    canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    // Releases the lock taken above and shows the cleared frame; it runs only when
                    // lockCanvas succeeded.
                    view.holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
