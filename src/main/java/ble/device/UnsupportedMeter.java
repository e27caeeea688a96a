/*
 * Presents a standard-profile glucose meter to GlucoseMeterProtocol callers. It returns the device
 * and four characteristic UUIDs, reports itself never available, ready or busy, and decodes one
 * Glucose Measurement notification into a GlucoseLevelMeasurement. Every vendor parser and every
 * GATT write, read or subscription throws the UnsupportedOperationException built by
 * unsupported(). It keeps no state beyond the device.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.helpers.AppLogUtil;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.UUID;

/**
 * A meter of the standard Bluetooth glucose profile. It is not driven through the activity's GATT
 * callbacks: GlucoseLevelActivity hands it to the Rx BLE client, which sets up indications on the
 * record access control point, notifications on the glucose measurement and writes the commands
 * to the control point. Only the reading is parsed here (parseGlucoseMeasurement); every other GATT
 * command and parser of the vendor protocol throws.
 */
public class UnsupportedMeter implements GlucoseMeterProtocol {
    public static final UUID serviceUuid = AppLogUtil.serviceUuid(0x1808);
    public static final UUID measurementUuid = AppLogUtil.serviceUuid(0x2A18);
    public static final UUID contextUuid = AppLogUtil.serviceUuid(0x2A34);
    public static final UUID controlPointUuid = AppLogUtil.serviceUuid(0x2A52);

    public final BluetoothDevice device;

    public UnsupportedMeter(BluetoothDevice bluetoothDevice) {
        device = bluetoothDevice;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public UUID getMeasurementUuid() {
        return measurementUuid;
    }

    @Override
    public UUID getContextUuid() {
        return contextUuid;
    }

    @Override
    public UUID getControlPointUuid() {
        return controlPointUuid;
    }

    @Override
    public boolean isDataAvailable() {
        // Fixed answers: the object keeps no sync state, so these three never change.
        return false;
    }

    @Override
    public boolean isReadyToSync() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * Returns the exception rather than throwing it, so each override can write throw
     * unsupported() and still compile where a return value is expected.
     */
    public final UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("This BLE glucose meter is synchronized through the Rx BLE client.");
    }

    @Override
    public boolean isValidPacket(byte[] value) {
        throw unsupported();
    }

    @Override
    public String parseManufacturer(byte[] value) {
        throw unsupported();
    }

    @Override
    public String parseSerialNumber(byte[] value) {
        throw unsupported();
    }

    @Override
    public Calendar parseCalendar(byte[] value) {
        throw unsupported();
    }

    @Override
    public int parseSequenceNumber(byte[] value) {
        throw unsupported();
    }

    @Override
    public int parseRecordCount(byte[] value) {
        throw unsupported();
    }

    @Override
    public boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic target, LocalDateTime datetime) {
        throw unsupported();
    }

    @Override
    public boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic target, Calendar calendar) {
        throw unsupported();
    }

    @Override
    public LocalDateTime parseDateTime(byte[] value) {
        throw unsupported();
    }

    /**
     * A Glucose Measurement notification (0x2A18): flags, sequence number (uint16 LE), base time (year uint16 LE, month,
     * day, hours, minutes, seconds), the time offset in minutes (sint16 LE) when flag bit 0 is set, and the concentration
     * (SFLOAT) when bit 1 is set, in kg/L, or in mol/L when bit 2 is set. The value is kept in mg/dL. The meal comes
     * only in the context characteristic, which is not read, so the type stays general.
     */
    @Override
    public GlucoseLevelMeasurement parseGlucoseMeasurement(byte[] measurement, String personUuid, String personDocumentId) {
        // The array must hold 10 bytes, 12 with a time offset, plus 2 for a concentration; a
        // shorter one throws ArrayIndexOutOfBoundsException. Bytes 1 and 2, the sequence number,
        // are not read.
        int flags = measurement[0] & 0xFF;
        Calendar calendar = Calendar.getInstance();
        // The year is little-endian over bytes 3 and 4, masked so neither byte sign-extends; the
        // month is lowered by one because Calendar months count from 0.
        calendar.set((measurement[3] & 0xFF) | (measurement[4] & 0xFF) << 8, (measurement[5] & 0xFF) - 1, measurement[6],
                measurement[7], measurement[8], measurement[9]);
        // Calendar.getInstance carries the current milliseconds, which would otherwise stay in the
        // timestamp and make two parses of the same record differ.
        calendar.set(Calendar.MILLISECOND, 0);
        // Index where the next field starts: 10 without a time offset, 12 after one.
        int offset = 10;
        if ((flags & 0x01) != 0) {
            // Only the high byte keeps its sign, which yields a signed 16-bit value: bytes C4 FF
            // give -60 and move the time back an hour.
            calendar.add(Calendar.MINUTE, (short) ((measurement[10] & 0xFF) | measurement[11] << 8));
            offset = 12;
        }
        GlucoseLevelMeasurement reading = new GlucoseLevelMeasurement();
        reading.setPersonUUID(personUuid);
        reading.setPersonDocumentId(personDocumentId);
        // The timestamp is the base time plus the offset, read in the default time zone.
        reading.setTimestamp(calendar.getTime());
        if ((flags & 0x02) != 0) {
            // SFLOAT: a 12-bit signed mantissa and a 4-bit signed exponent of ten.
            int raw = (measurement[offset] & 0xFF) | (measurement[offset + 1] & 0xFF) << 8;
            // Shifting left and then arithmetic right sign-extends each part: raw 0xB04B gives
            // mantissa 75 and exponent -5, so 0.00075.
            double value = ((raw << 20) >> 20) * Math.pow(10, (raw << 16) >> 28);
            // kg/L times 100000 is mg/dL, so 0.00075 gives 75. mol/L times 1000 is mmol/L and
            // times 18 is mg/dL, so raw 0xC037 (0.0055) gives 99. Without bit 1 no level is set.
            reading.setGlucoseLevel((int) Math.round((flags & 0x04) != 0 ? value * 1000 * 18.0 : value * 100000));
        }
        return reading;
    }

    @Override
    public boolean enableIndication(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        throw unsupported();
    }

    @Override
    public boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        throw unsupported();
    }

    @Override
    public boolean disableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        throw unsupported();
    }

    @Override
    public boolean requestRecord(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int operation) {
        throw unsupported();
    }

    @Override
    public boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic target) {
        throw unsupported();
    }
}
