/*
 * Runs an Android LE scan and forwards the device and signal strength of each result to the app's
 * own ScanCallback. bluetoothLeScanner, filters and scanSettings are public and start unset, so
 * the owner must assign them before the first setScanEnabled call.
 */
package app.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

import app.callback.ScanCallback;

/**
 * A Bluetooth LE scan with the filters and settings its owner gives it; every result goes to the
 * callback.
 */
public class LeScanner {
    public final BluetoothAdapter adapter;
    public final ScanCallback callback;
    public BluetoothLeScanner bluetoothLeScanner;
    public ScanSettings scanSettings;
    public List<ScanFilter> filters;

    /**
     * One fixed framework callback, so stopScan is given the same object that startScan
     * registered, which the framework needs to identify the scan to stop.
     */
    public final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Only single results are forwarded; batch results and scan failures use the
            // framework's empty defaults.
            callback.onDeviceFound(result.getDevice(), result.getRssi());
        }
    };

    public LeScanner(BluetoothAdapter adapter, ScanCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public void setScanEnabled(boolean enabled) {
        if (enabled) {
            bluetoothLeScanner.startScan(filters, scanSettings, leCallback);
        } else {
            bluetoothLeScanner.stopScan(leCallback);
        }
    }
}
