/*
 * Runnable that shows an error toast on the vital-signs setup screen when kind is 1; target is the
 * activity and payload is the exception.
 */
package ui;

import android.widget.Toast;

import com.lordalia.app.health.checkapp.activity.VitalSignsConfigActivity;

/**
 * UI step of the vital-signs setup posted from the licence callbacks; kind 1 tells that the licence
 * server's reply to the device registration could not be read.
 */
public final class DfxFrame implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public DfxFrame(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind does nothing.
        if (kind == 1) {
            VitalSignsConfigActivity activity = (VitalSignsConfigActivity) target;
            // payload must be an Exception. If its message is null, string concatenation shows the
            // word null in the toast.
            Exception error = (Exception) payload;
            Toast.makeText(activity, "License registration failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
