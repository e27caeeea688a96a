/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package scanning;

import app.bluetooth2.BluetoothScanner;

/** The checks before a scan is started or stopped. */
public final class ScanPreconditions {

    private ScanPreconditions() {
    }

    /** The SDK must have been set up (a BluetoothScanner made) first. */
    public static void check() {
        if (BluetoothScanner.getInstance() == null) {
            throw new IllegalStateException("BluetoothScanner has not been created");
        }
    }
}
