/*
 * Wraps the default Bluetooth adapter's LE scan and passes matching devices to the registered
 * listeners. setScanning(true) switches the adapter on if it is off, sets the enabled flag and
 * starts the scan, and setScanning(false) stops the scan and clears the flag. The callback ignores
 * results while the flag is false, so results that arrive after a stop are dropped.
 */
package ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import model.BleDeviceEntry;

import app.scan.BraceletScanListener;

import java.util.ArrayList;

public class BleScanner {
    public boolean enabled = false;
    public ArrayList<BraceletScanListener> listeners;
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothAdapter.LeScanCallback mLeScanCallback;

    public BleScanner() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mBluetoothAdapter = defaultAdapter;
        this.mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                if (BleScanner.this.enabled) {
                    String name = bluetoothDevice.getName();
                    // Only devices whose name has an underscore five characters from the end are reported
                    if (name != null && !name.equals("") && name.length() >= 5 && name.substring(name.length() - 5, name.length() - 4).equals("_")) {
                        // Each match is wrapped once with its signal strength and then handed to
                        // every listener in list order, on the thread that delivers scan
                        // callbacks.
                        BleDeviceEntry bleDeviceEntry = new BleDeviceEntry(bluetoothDevice, rssi);
                        ArrayList<BraceletScanListener> scanListeners = BleScanner.this.listeners;
                        for (int i = 0; i < scanListeners.size(); i++) {
                            scanListeners.get(i).onDeviceFound(bleDeviceEntry);
                        }
                    }
                }
            }
        };
        this.listeners = new ArrayList<>();
    }

    public void setScanning(boolean z) {
        if (z) {
            if (!this.mBluetoothAdapter.isEnabled()) {
                this.mBluetoothAdapter.enable();
            }
            // The flag is set before the scan starts so that the first results are not dropped by
            // the check in the callback.
            this.enabled = true;
            this.mBluetoothAdapter.startLeScan(this.mLeScanCallback);
            return;
        }
        this.mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
        this.enabled = false;
    }
}
