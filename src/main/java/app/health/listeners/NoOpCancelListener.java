/*
 * Stateless cancel listener that does nothing, so the single shared INSTANCE can be set on any
 * dialog.
 */
package app.health.listeners;

import android.content.DialogInterface;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    public static final NoOpCancelListener INSTANCE = new NoOpCancelListener();

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // intentionally does nothing
    }
}
