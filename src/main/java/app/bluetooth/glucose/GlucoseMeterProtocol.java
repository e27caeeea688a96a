/*
 * Extends the device and UUID accessors with the full set of operations a meter implementation
 * must provide: validating and decoding raw characteristic byte arrays into text, calendars,
 * date-times, counters and measurements, and issuing GATT writes, reads and subscription changes.
 * Each GATT operation takes the caller's gatt handle and target characteristic and reports its
 * outcome as a boolean, while three state queries let callers check availability, readiness and
 * busyness first.
 */
package app.bluetooth.glucose;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;

import java.time.LocalDateTime;
import java.util.Calendar;

public interface GlucoseMeterProtocol extends GlucoseGattProfile {
    boolean isValidPacket(byte[] value);

    String parseManufacturer(byte[] value);
    String parseSerialNumber(byte[] value);
    Calendar parseCalendar(byte[] value);
    int parseSequenceNumber(byte[] value);
    int parseRecordCount(byte[] value);

    /**
     * Date and time can be written in two forms, LocalDateTime or Calendar, to the same kind of
     * target characteristic.
     */
    boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic target, LocalDateTime datetime);

    boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic target, Calendar calendar);

    LocalDateTime parseDateTime(byte[] value);

    /**
     * Decodes the raw measurement bytes and also takes two person identifiers.
     */
    GlucoseLevelMeasurement parseGlucoseMeasurement(byte[] measurement, String personUuid, String personDocumentId);

    boolean isDataAvailable();

    boolean isReadyToSync();

    boolean isBusy();

    /**
     * Indications and notifications are separate subscription modes, so each has its own method.
     */
    boolean enableIndication(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    boolean disableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    boolean requestRecord(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int operation);
    boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic target);
}
