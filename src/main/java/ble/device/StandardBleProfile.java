/*
 * Describes a device profile whose service and characteristic UUIDs are built by
 * AppLogUtil.serviceUuid from two numeric ids. The read and write pairs are built from the same
 * arguments. The profile always reports itself ready, and both clock-setting methods return false
 * without touching the GATT connection.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.glucose.PulseOximeterProtocol;
import app.helpers.AppLogUtil;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.UUID;

public class StandardBleProfile implements PulseOximeterProtocol {
    public static final UUID readCharacteristicUuid;

    public static final UUID readServiceUuid;

    public static final UUID serviceUuid;

    public static final UUID characteristicUuid;

    static {
        // The static block is the only place the four UUID fields are assigned.
        serviceUuid = AppLogUtil.serviceUuid(65504);
        characteristicUuid = AppLogUtil.serviceUuid(65505);

        readServiceUuid = AppLogUtil.serviceUuid(65504);
        readCharacteristicUuid = AppLogUtil.serviceUuid(65505);
    }

    public BluetoothDevice device;

    public StandardBleProfile(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public boolean isReady() {return true;}

    @Override
    public UUID getServiceUuid() { return readServiceUuid; }

    @Override
    public BluetoothDevice getDevice() { return device; }

    @Override
    public UUID getWriteCharacteristicUuid() { return characteristicUuid; }

    @Override
    public UUID getCharacteristicUuid() { return readCharacteristicUuid; }

    @Override
    public UUID getReadServiceUuid() { return serviceUuid; }

    /**
     * Reports failure for every call and never writes to the characteristic.
     */
    @Override
    public boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, LocalDateTime dateTime) {
        return false;
    }

    @Override
    public boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Calendar cal) {
        return false;
    }

}
