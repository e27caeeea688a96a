/*
 * Declares a readiness check plus date-time writes in two forms, LocalDateTime and Calendar, on
 * top of the inherited device and UUID accessors.
 */
package app.bluetooth.glucose;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.time.LocalDateTime;
import java.util.Calendar;

public interface GlucoseSyncHandler extends GlucoseGattProfile {
    boolean isReady();
    boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic control, LocalDateTime dateTime);
    boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic control, Calendar calendar);
}
