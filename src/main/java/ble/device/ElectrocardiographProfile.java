/*
 * Describes a Bluetooth LE device reached through a fixed service and characteristic UUID pair. It
 * decodes a settings reply into an EcgParamsRecord and writes a one-value setting packet over
 * GATT. createPacket supplies a zeroed 64-byte buffer with the command code in byte 0, and
 * sendSetting fills bytes 1 to 3 before writing it.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.glucose.ElectrocardiographProtocol;

import logging.Logger2;

import records.EcgParamsRecord;

import java.util.UUID;

public class ElectrocardiographProfile implements ElectrocardiographProtocol {
    public static final UUID characteristicUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");

    public static final UUID serviceUuid = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");

    public BluetoothDevice device;

    public ElectrocardiographProfile(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public UUID getCharacteristicUuid() { return characteristicUuid; }

    @Override
    public UUID getServiceUuid() { return serviceUuid; }

    @Override
    public BluetoothDevice getDevice() { return device; }

    /**
     * Reads only bytes 2 to 8, so the buffer needs at least 9 bytes or an
     * ArrayIndexOutOfBoundsException is thrown; bytes 0 and 1 are ignored.
     */
    public EcgParamsRecord parseParams(byte[] buffer) {
        Logger2.debug("Get electrocardiograph params response obtained.");
        final EcgParamsRecord params = new EcgParamsRecord();

        params.language = buffer[2] & 0xFF;
        params.antialias = (buffer[3] & 0xFF) != 0;
        params.filter = (buffer[4] & 0xFF) != 0;
        params.measurementMode = (buffer[5] & 0xFF) != 0;
        params.timeInterval = buffer[6] & 0xFF;
        // Unlike the other flags, sound is true when its byte is zero.
        params.sound = (buffer[7] & 0xFF) == 0;
        params.shield = (buffer[8] & 0xFF) != 0;
        return params;
    }

    // The value is split into two 7-bit parts
    public boolean sendSetting(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int value) {
        byte[] buffer = createPacket(0x90);
        buffer[1] = 0x02;
        // Example: value 300 (0x12C) gives byte 2 = 0x2C (44) and byte 3 = 2; bits above 14 are
        // dropped, so values of 16384 or more wrap.
        buffer[2] = (byte)(value & 0x7F);
        buffer[3] = (byte)((value >> 7) & 0x7F);
        characteristic.setValue(buffer);
        // Returns whatever writeCharacteristic reports, meaning whether the write could be
        // started, not whether the device accepted it.
        return gatt.writeCharacteristic(characteristic);
    }

    public final byte[] createPacket(final int code) {
        byte[] buffer = new byte[64];
        buffer[0] = (byte)(code & 0xFF);
        return buffer;
    }

}
