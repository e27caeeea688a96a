package model;

import android.bluetooth.BluetoothDevice;

/**
 * One device found by a scan: the device, its advertised name and address, and the signal strength
 * of its last advertisement.
 */
public class BleDeviceEntry {
    public BluetoothDevice device;
    public String name;
    public String address;
    public int rssi;

    public BleDeviceEntry() {
    }

    public BleDeviceEntry(BluetoothDevice device, int rssi) {
        this.device = device;
        this.name = device.getName();
        this.address = device.getAddress();
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }
}
