/*
 * Supplies fixed UUIDs for a BLE service, a characteristic and a record-control characteristic
 * through the TensiometerProtocol getters. No state is kept, and the constructor ignores the
 * device it gets.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.TensiometerProtocol;

import java.util.UUID;

public class DeviceUuidProfile implements TensiometerProtocol {
    public static final UUID serviceUuid = UUID.fromString("01000000-0000-0000-0000-000000000080");
    public static final UUID secondaryServiceUuid = UUID.fromString("02000000-0000-0000-0000-000000000080");
    /**
     * Holds the same UUID value as serviceUuid, so getCharacteristicUuid and getServiceUuid return
     * equal UUIDs.
     */
    public static final UUID characteristicUuid = UUID.fromString("01000000-0000-0000-0000-000000000080");
    public static final UUID recordControlUuid = UUID.fromString("05000000-0000-0000-0000-000000000080");

    public DeviceUuidProfile(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public UUID getRecordControlUuid() {
        return recordControlUuid;
    }

    /**
     * Returns secondaryServiceUuid, so callers asking for the measurement UUID get the second
     * service UUID.
     */
    @Override
    public UUID getMeasurementUuid() {
        return secondaryServiceUuid;
    }
}
