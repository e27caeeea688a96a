/*
 * Copies a scanned BluetoothDevice's name and address into plain fields beside its RSSI, so the
 * lists can show them directly.
 */
package model;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, as the device lists show it: its name, address and signal strength.
 */
public class BleDeviceEntry {
    public String name;
    public String address;
    public BluetoothDevice device;
    public int rssi;

    /**
     * Leaves every field null or 0 for the caller to fill.
     */
    public BleDeviceEntry() {
    }

    public BleDeviceEntry(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
        // getName can return null when the device has no known name.
        this.name = device.getName();
        this.address = device.getAddress();
    }
}
