package callbacks;

import androidx.lifecycle.Observer;

import app.bluetooth2.BluetoothScanner;

import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;

import java.util.Map;

import status.CompletionReason;
import timber.log.Timber;

/**
 * Observers and listeners of the screens, chosen by kind. Each kind casts the target to the screen
 * it serves.
 */
public final class ScanStopListener implements Observer, BluetoothScanner.StopListener {
    public final Object target;
    public final int kind;

    public ScanStopListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 6: {
                // Endpoint selection: the server codes arrived, so a code can now be verified.
                EndpointSelectionActivity activity = (EndpointSelectionActivity) target;
                activity.endpoints = (Map<String, String>) value;
                activity.verifyButton.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Kind 8: the Ixdadex tensiometer scan ended. A scan that ended by itself (Bluetooth off,
     * another scan running) leaves the screen as the user's stop does.
     */
    @Override
    public void onCompleted(CompletionReason reason) {
        ScanIxdadexTensiometerActivity activity = (ScanIxdadexTensiometerActivity) target;
        Timber.d("Tensiometer scan completed: %s", reason);
        if (reason != CompletionReason.Canceled) {
            activity.runOnUiThread(() -> {
                activity.scanTimer.cancel();
                activity.stopScan();
            });
        }
    }
}
