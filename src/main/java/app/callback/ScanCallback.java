/*
 * Lets scan code report each result without knowing which screen shows it.
 */
package app.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each device a meter scan finds, with its signal strength.
 */
public interface ScanCallback {
    void onDeviceFound(BluetoothDevice device, int rssi);
}
