/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package scanner;

import app.bluetooth2.BluetoothScanner;

/** Sets (or, with null, clears) the scanner's Bluetooth state listener on its handler. */
public class SetListenerTask implements Runnable {

    public final BluetoothScanner scanner;
    public final BluetoothScanner.BluetoothStateListener listener;

    public SetListenerTask(BluetoothScanner scanner, BluetoothScanner.BluetoothStateListener listener) {
        this.scanner = scanner;
        this.listener = listener;
    }

    @Override
    public void run() {
        scanner.setBluetoothStateListener(listener);
    }
}
