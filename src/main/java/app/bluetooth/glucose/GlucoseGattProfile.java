/*
 * Declares accessors returning one Bluetooth device and four UUIDs that implementations supply for
 * GATT access.
 */
package app.bluetooth.glucose;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface GlucoseGattProfile {
    BluetoothDevice getDevice();

    UUID getServiceUuid();

    UUID getMeasurementUuid();

    UUID getContextUuid();

    UUID getControlPointUuid();
}
