/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package scanning;

import app.bluetooth2.BluetoothScanner;

import java.util.List;

/** Starts a scan for the given device types on the scanner's handler. */
public class StartScanAction implements Runnable {

    public final BluetoothScanner scanner;
    public final List<devices.DeviceType> deviceTypes;
    public final BluetoothScanner.ResultListener resultListener;
    public final BluetoothScanner.StopListener stopListener;

    public StartScanAction(BluetoothScanner scanner, List<devices.DeviceType> deviceTypes,
                           BluetoothScanner.ResultListener resultListener, BluetoothScanner.StopListener stopListener) {
        this.scanner = scanner;
        this.deviceTypes = deviceTypes;
        this.resultListener = resultListener;
        this.stopListener = stopListener;
    }

    @Override
    public void run() {
        scanner.startScan(deviceTypes, resultListener, stopListener);
    }
}
