/*
 * Gives connection code the device and the UUIDs to look up, so one session can serve any
 * electrocardiograph profile.
 */
package app.bluetooth.glucose;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * A BLE electrocardiograph: the service and the one characteristic its command packets are written
 * to and its answers come from.
 */
public interface ElectrocardiographProtocol {
    UUID getCharacteristicUuid();

    UUID getServiceUuid();

    BluetoothDevice getDevice();
}
