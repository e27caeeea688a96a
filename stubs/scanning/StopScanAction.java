/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package scanning;

import app.bluetooth2.BluetoothScanner;

/** Stops the running scan on the scanner's handler. */
public class StopScanAction implements Runnable {

    public final BluetoothScanner scanner;

    public StopScanAction(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        scanner.stopScan();
    }
}
