/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import app.threading.MainThreadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The SDK's central: the phone's Bluetooth adapter and its LE scanner, on the SDK's one thread (its handler). A scan
 * reports each device that the LE scanner finds advertising one of the given services (any device with none given).
 */
public class CentralManager {

    public final MainThreadHandler handler = new MainThreadHandler();
    final Context context;
    final ScanCallback scanCallback;
    boolean scanning;

    public CentralManager(Context context, Consumer<ScanResult> found) {
        this.context = context;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                found.accept(result);
            }
        };
    }

    /** The phone's adapter; null without Bluetooth. */
    public BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public ManagerState getState() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) return ManagerState.Unsupported;
        return adapter.isEnabled() ? ManagerState.PoweredOn : ManagerState.PoweredOff;
    }

    public void startScan(List<BleUuid> services) {
        List<ScanFilter> filters = new ArrayList<>();
        for (BleUuid service : services) {
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service.uuid)).build());
        }
        adapter().getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), scanCallback);
        scanning = true;
    }

    /** Stops the running scan; with none, does nothing. */
    public void stopScan() {
        BluetoothLeScanner scanner = adapter() == null ? null : adapter().getBluetoothLeScanner();
        if (scanning && scanner != null) scanner.stopScan(scanCallback);
        scanning = false;
    }
}
