/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.bluetooth2;

import android.bluetooth.le.ScanResult;

import scan.ScanKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The listeners of a running scan (ConnectAction): each device found goes to its listener, on the scanner's handler. */
public class DialogCallbacks {

    public final BluetoothScanner session;
    /** The device types the scan was started for. */
    public final List devices;
    public final BluetoothScanner.DeviceFoundListener listener;

    public DialogCallbacks(BluetoothScanner session, List devices, BluetoothScanner.DeviceFoundListener listener) {
        this.session = session;
        this.devices = devices;
        this.listener = listener;
    }

    /** Tells the listener of a device the central found: AddressKey, LocalNameKey and RSSIKey. */
    void onDeviceFound(ScanResult result) {
        Map<ScanKeys, Object> data = new HashMap<>();
        data.put(ScanKeys.AddressKey, result.getDevice().getAddress());
        data.put(ScanKeys.LocalNameKey, result.getDevice().getName());
        data.put(ScanKeys.RSSIKey, result.getRssi());
        session.handler.post(() -> listener.onDeviceFound(data));
    }
}
