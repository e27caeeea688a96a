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
 * to the control point. Every GATT command and parser of the vendor protocol throws here.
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

    @Override
    public GlucoseLevelMeasurement parseGlucoseMeasurement(byte[] measurement, String personUuid, String personDocumentId) {
        throw unsupported();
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
