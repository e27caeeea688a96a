/*
 * Lets connection code drive any pulse oximeter profile. It first asks for the device and UUIDs to
 * find the characteristics. It then calls a clock setter with the open GATT and the write
 * characteristic.
 */
package app.bluetooth.glucose;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.UUID;

/**
 * A BLE pulse oximeter: where commands are written and data read, and how its clock is set (both
 * clock setters report only whether the write was started).
 */
public interface PulseOximeterProtocol {
    boolean isReady();

    UUID getServiceUuid();

    BluetoothDevice getDevice();

    UUID getWriteCharacteristicUuid();

    UUID getCharacteristicUuid();

    /**
     * The service that holds the read characteristic; it can be the same as getServiceUuid.
     */
    UUID getReadServiceUuid();

    boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, LocalDateTime dateTime);

    boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Calendar calendar);
}
