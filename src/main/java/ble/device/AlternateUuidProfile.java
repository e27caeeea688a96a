/*
 * Holds fixed UUIDs for a BLE service and its measurement characteristic, and hands them out
 * through the MiScaleProtocol getters. The other three UUIDs are built from 16-bit short ids by
 * AppLogUtil.uuidFromShortId.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.MiScaleProtocol;
import app.helpers.AppLogUtil;

import java.util.UUID;

public class AlternateUuidProfile implements MiScaleProtocol {
    public static final UUID serviceUuid = UUID.fromString("00001530-0000-3512-2118-0009af100700");
    public static final UUID measurementUuid = UUID.fromString("00001542-0000-3512-2118-0009af100700");
    public static final UUID logUuid = AppLogUtil.uuidFromShortId(0x181D);
    public static final UUID dateTimeUuid = AppLogUtil.uuidFromShortId(0x2A2B);
    public static final UUID extraUuid = AppLogUtil.uuidFromShortId(0x2A9D);

    /**
     * The device argument is not stored, so every instance answers with the same static UUIDs.
     */
    public AlternateUuidProfile(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public UUID getMeasurementUuid() {
        return measurementUuid;
    }
}
