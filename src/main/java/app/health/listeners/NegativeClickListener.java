/*
 * A single static instance serves every dialog, because onClick holds no state.
 */
package app.health.listeners;

import android.content.DialogInterface;

/**
 * "No" buttons that only close their dialog.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {

    /** Geolocation test: the services stay uninstalled. */
    public static final NegativeClickListener geolocationNoListener = new NegativeClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also fires the dialog's cancel listener, if one is set, before closing it.
        dialog.cancel();
    }
}
