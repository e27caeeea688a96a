/*
 * Drives a BLE glucose meter by writing 20-byte command frames and decoding its replies.
 * buildCommand fills a fixed header plus an opcode; the request and write methods add payload
 * bytes from index 4 and send the frame with gatt.writeCharacteristic or BleUtils. The parse
 * methods read replies from byte 4 onward: 16-bit values are big-endian, and dates are stored as a
 * year offset from 2000 followed by month, day, hour, minute and second. The only state is the
 * device, and the status methods return constants, so the meter always counts as ready, idle and
 * holding data.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import app.device.BleUtils;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.helpers.AppLogUtil;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurementTypes;
import logging.Logger2;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.UUID;

public class VendorGlucoseMeterProtocol implements GlucoseMeterProtocol {
    /**
     * Each UUID is built by AppLogUtil.serviceUuid from a 16-bit id; getServiceUuid,
     * getMeasurementUuid, getControlPointUuid and getContextUuid return them.
     */
    public static final UUID serviceUuid = AppLogUtil.serviceUuid(0xFFE0);
    public static final UUID measurementUuid = AppLogUtil.serviceUuid(0xFFE4);
    public static final UUID controlUuid = AppLogUtil.serviceUuid(0xFFE9);
    public static final UUID contextUuid = AppLogUtil.serviceUuid(0xFFE5);

    public final BluetoothDevice device;

    public VendorGlucoseMeterProtocol(BluetoothDevice bluetoothDevice) {
        device = bluetoothDevice;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Records are available as soon as the meter is connected; they are asked for one by one.
     */
    @Override
    public boolean isDataAvailable() {
        return true;
    }

    @Override
    public boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Always throws UnsupportedOperationException; the message tells callers to check
        // hasGetAllGlucoseLevelMeasurementsCommand first, which returns false here.
        throw new UnsupportedOperationException("This BLE glucose meter does not support this operation.\n"
                + "Verify operation availability before calling by using hasGetAllGlucoseLevelMeasurementsCommand() method.");
    }

    @Override
    public boolean disableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Rather than toggling notifications, this writes an opcode 0x01 frame to the given
        // characteristic and returns the result of gatt.writeCharacteristic.
        characteristic.setValue(buildCommand(0x01));
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean enableIndication(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Logger2.log("Requesting deletion of all data in device's memory.");
        // Sends an opcode 0x03 frame; the log line says this asks the meter to delete all stored
        // data.
        characteristic.setValue(buildCommand(0x03));
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean isValidPacket(byte[] packet) {
        // Every packet passes, even an empty one, so the parsers later index fixed offsets and
        // throw ArrayIndexOutOfBoundsException on a short packet.
        return true;
    }

    @Override
    public boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Writes an opcode 0x04 frame instead of reading the characteristic.
        characteristic.setValue(buildCommand(0x04));
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean requestRecord(BluetoothGatt gatt,
                                 BluetoothGattCharacteristic characteristic,
                                 int index) {
        byte[] cmd = buildCommand(0x02);
        // Record index is sent big-endian in bytes 4 and 5
        cmd[4] = (byte) (index >>> 8 & 0xFF);
        // For example, index 300 (0x012C) gives cmd[4]=0x01 and cmd[5]=0x2C; bits above 16 are
        // dropped, so 65536 goes out as 0.
        cmd[5] = (byte) (index & 0xFF);
        // The logged index is rebuilt from the two sent bytes, so the log shows the value after
        // 16-bit truncation.
        return BleUtils.writeCharacteristic("Requesting record %d",
                new Object[]{((int) (cmd[4] & 0xFF) << 8) | (int) (cmd[5] & 0xFF)},
                characteristic, cmd, gatt, characteristic);
    }

    @Override
    public boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, LocalDateTime calendar) {
        byte[] cmd = buildCommand(0x05);
        // The year goes out as a single byte offset from 2000, so 2024 becomes 24; years outside
        // 2000–2255 wrap through the 0xFF mask. getMonth().getValue() is already 1–12.
        cmd[4] = (byte) ((calendar.getYear() - 2000) & 0xFF);
        cmd[5] = (byte) ((calendar.getMonth().getValue()) & 0xFF);
        cmd[6] = (byte) (calendar.getDayOfMonth() & 0xFF);
        cmd[7] = (byte) (calendar.getHour() & 0xFF);
        cmd[8] = (byte) (calendar.getMinute() & 0xFF);
        cmd[9] = (byte) (calendar.getSecond() & 0xFF);
        characteristic.setValue(cmd);
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Calendar calendar) {
        byte[] cmd = buildCommand(0x05);
        cmd[4] = (byte) ((calendar.get(Calendar.YEAR) - 2000) & 0xFF);
        // Calendar.MONTH counts from zero, so adding 1 makes this frame match writeDateTime's:
        // January becomes 1. HOUR_OF_DAY gives the 24-hour clock.
        cmd[5] = (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xFF);
        cmd[6] = (byte) (calendar.get(Calendar.DATE) & 0xFF);
        cmd[7] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xFF);
        cmd[8] = (byte) (calendar.get(Calendar.MINUTE) & 0xFF);
        cmd[9] = (byte) (calendar.get(Calendar.SECOND) & 0xFF);
        characteristic.setValue(cmd);
        return gatt.writeCharacteristic(characteristic);
    }

    // Builds a 20-byte command frame: fixed 3-byte header followed by the op code
    public final byte[] buildCommand(int opCode) {
        byte[] cmd = new byte[20];
        cmd[0] = (byte) (0x80 & 0xFF);
        cmd[1] = (byte) (0x0F & 0xFF);
        cmd[2] = (byte) (0xF0 & 0xFF);
        cmd[3] = (byte) (opCode & 0xFF);
        return cmd;
    }

    @Override
    public GlucoseLevelMeasurement parseGlucoseMeasurement(byte[] mes, String uuid, String docId) {
        // The record number in bytes 4–5 is only logged and is not stored in the result.
        int glucoseMeasurementNumber = ((int) (mes[4] & 0xFF) << 8) | (int) (mes[5] & 0xFF);
        Logger2.log("Glucose level measurement measurement %d obtained.", glucoseMeasurementNumber);
        int year = 2000 + (mes[6] & 0xFF);
        int month = mes[7] & 0xFF;
        int day = mes[8] & 0xFF;
        int hour = mes[9] & 0xFF;
        int minute = mes[10] & 0xFF;
        int second = mes[11] & 0xFF;
        int flag = mes[12] & 0xFF;
        // The glucose value is big-endian in bytes 13–14; for example 0x00, 0x78 gives 120.
        int value = ((int) (mes[13] & 0xFF) << 8) | (int) (mes[14] & 0xFF);
        int valueType = mes[15] & 0xFF;

        // Starts from the current time in the default time zone and then overwrites each field;
        // clearing milliseconds makes equal records give equal timestamps. Month is lowered by 1
        // because Calendar months count from zero, and because lenient Calendar is the default,
        // out-of-range bytes roll over instead of throwing.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);

        int measurementTypeId;
        String measurementTypeLabel;
        // Flag bytes 1–5 each select a specific type, and any other value, including 0, falls back
        // to GENERAL.
        switch (flag) {
            case 0x01:
                measurementTypeId = GlucoseLevelMeasurementTypes.BEFORE_MEAL.getId();
                measurementTypeLabel = GlucoseLevelMeasurementTypes.BEFORE_MEAL.getLabel();
                break;
            case 0x02:
                measurementTypeId = GlucoseLevelMeasurementTypes.AFTER_MEAL.getId();
                measurementTypeLabel = GlucoseLevelMeasurementTypes.AFTER_MEAL.getLabel();
                break;
            case 0x03:
                measurementTypeId = GlucoseLevelMeasurementTypes.AFTER_MEDICATION.getId();
                measurementTypeLabel = GlucoseLevelMeasurementTypes.AFTER_MEDICATION.getLabel();
                break;
            case 0x04:
                measurementTypeId = GlucoseLevelMeasurementTypes.AFTER_SPORTS_ACTIVITY.getId();
                measurementTypeLabel = GlucoseLevelMeasurementTypes.AFTER_SPORTS_ACTIVITY.getLabel();
                break;
            case 0x05:
                measurementTypeId = GlucoseLevelMeasurementTypes.CONTROL.getId();
                measurementTypeLabel = GlucoseLevelMeasurementTypes.CONTROL.getLabel();
                break;
            default:
                measurementTypeId = GlucoseLevelMeasurementTypes.GENERAL.getId();
                measurementTypeLabel = GlucoseLevelMeasurementTypes.GENERAL.getLabel();
                break;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Logger2.log("Obtained Glucose Level Measurement: { Date: %s, Glucose level: %d, Measurement type ID: %d, Measurement Type String: %s }.", sdf.format(calendar.getTime()), value, measurementTypeId, measurementTypeLabel);

        // The measurement keeps only the type id; the label reaches just the log line above.
        GlucoseLevelMeasurement measurement = new GlucoseLevelMeasurement();
        measurement.setPersonUUID(uuid);
        measurement.setPersonDocumentId(docId);
        measurement.setTimestamp(calendar.getTime());
        measurement.setMeasurementType(measurementTypeId);
        measurement.setGlucoseLevel(value);
        return measurement;
    }

    @Override
    public int parseSequenceNumber(byte[] mes) {
        // The reply opcode in byte 3 is mapped to a sequence number: 0x01→2, 0x02→3, 0x03→6,
        // 0x04→7, 0x05→8 and 0x0C→9, with anything else giving 1.
        switch (mes[3] & 0xFF) {
            case 0x01:
                return 2;
            case 0x02:
                return 3;
            case 0x03:
                return 6;
            case 0x04:
                return 7;
            case 0x05:
                return 8;
            case 0x0C:
                return 9;
            default:
                return 1;
        }
    }

    @Override
    public String parseSerialNumber(byte[] mes) {
        Logger2.log("ID obtained from glucose meter.");
        // Copies bytes 4–18, so the packet needs at least 19 bytes. new String decodes them with
        // the platform default charset, and any zero padding stays in the returned string.
        byte[] serialBytes = new byte[15];
        for (int i = 0; i < 15; i++) {
            serialBytes[i] = mes[4 + i];
        }
        return new String(serialBytes);
    }

    @Override
    public int parseRecordCount(byte[] mes) {
        // The count is big-endian, so bytes 0x00, 0x0A give 10.
        int records = ((int) (mes[4] & 0xFF) << 8) | (int) (mes[5] & 0xFF);
        Logger2.log("Number of records obtained: %d.", records);
        return records;
    }

    @Override
    public LocalDateTime parseDateTime(byte[] mes) {
        Logger2.log("Date and time data obtained.");
        int year = 2000 + (mes[4] & 0xFF);
        int month = mes[5] & 0xFF;
        int day = mes[6] & 0xFF;
        int hour = mes[7] & 0xFF;
        int minute = mes[8] & 0xFF;
        int second = mes[9] & 0xFF;
        // LocalDateTime.of throws DateTimeException on impossible fields such as month 0, whereas
        // parseCalendar's lenient Calendar rolls such values over.
        LocalDateTime calendar = LocalDateTime.of(year, month, day, hour, minute, second);
        DateTimeFormatter sf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        Logger2.log("Date and time in glucose meter: %s.", sf.format(calendar));
        return calendar;
    }

    @Override
    public Calendar parseCalendar(byte[] mes) {
        Logger2.log("Date and time data obtained.");
        int year = 2000 + (mes[4] & 0xFF);
        int month = mes[5] & 0xFF;
        int day = mes[6] & 0xFF;
        int hour = mes[7] & 0xFF;
        int minute = mes[8] & 0xFF;
        int second = mes[9] & 0xFF;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Month is lowered by 1 to match Calendar's zero-based months.
        calendar.set(year, month - 1, day, hour, minute, second);
        Logger2.log("Date and time in glucose meter: %s.", sf.format(calendar.getTime()));
        return calendar;
    }

    @Override
    public String parseManufacturer(byte[] mes) {
        Logger2.log("Date and time set in glucose meter.");
        int year = mes[4] & 0xFF;
        int month = mes[5] & 0xFF;
        int day = mes[6] & 0xFF;
        int hour = mes[7] & 0xFF;
        int minute = mes[8] & 0xFF;
        int second = mes[9] & 0xFF;
        String formatted;
        // Despite its name, this method decodes the date bytes 4–9 into a string. It uses
        // java.time on API 26 and above and Calendar below that, and both give the same pattern:
        // bytes 24,3,15,8,5,0 become "2024-03-15 08:05:00".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime calendar = LocalDateTime.of(2000 + year, month, day, hour, minute, second);
            DateTimeFormatter sf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            formatted = calendar.format(sf);
        } else {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            calendar.set(2000 + year, month - 1, day, hour, minute, second);
            formatted = sf.format(calendar.getTime());
        }
        Logger2.log("Date and time set: %s.", formatted);
        return formatted;
    }

    @Override
    public UUID getControlPointUuid() {
        return controlUuid;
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

    /**
     * Not part of the interface; enableNotification's error message refers callers here, and the
     * answer is always false.
     */
    public boolean hasGetAllGlucoseLevelMeasurementsCommand() {
        return false;
    }

    @Override
    public boolean isReadyToSync() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
