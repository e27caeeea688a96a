/*
 * Builds an LeScanner from the adapter and callback and passes enable and disable requests to it
 * unchanged; the delegate's scanner, filters and settings still have to be set through delegate.
 */
package app.scan;

import android.bluetooth.BluetoothAdapter;

import app.callback.ScanCallback;

/**
 * Starts and stops the scan for meters; the scan itself is the LE scanner it delegates to.
 */
public class ScannerController {
    public final LeScanner delegate;

    public ScannerController(BluetoothAdapter adapter, ScanCallback callback) {
        this.delegate = new LeScanner(adapter, callback);
    }

    public void setScanEnabled(boolean enabled) {
        delegate.setScanEnabled(enabled);
    }
}
