/*
 * Runs a framed packet protocol with a meter over GATT. Outgoing packets are built by
 * createPacket, given their payload, sealed by checksum into the last byte and sent through
 * BleUtils.writeCharacteristic. Incoming replies are decoded here: date and time fields from bytes
 * 3 to 8, and acknowledgments recognised by the fixed bytes 0x02, 0x40, 0x00, 0x42 at offsets 2 to
 * 5. getMeasurementType maps a notification body to an integer type code. No state is kept between
 * calls, so the methods can be used in any order.
 */
package ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.glucose.WristTensiometerProtocol;
import app.device.BleUtils;
import app.util4.HexFormatter;

import logging.Logger2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.UUID;

public class GlucoseMeterProfile implements WristTensiometerProtocol {
    public static final UUID characteristicUuid = UUID.fromString("69400001-b5a3-f393-e0a9-e50e24dcca99");

    public static final UUID serviceUuid = UUID.fromString("69400001-b5a3-f393-e0a9-e50e24dcca99");

    public static final UUID writeCharacteristicUuid = UUID.fromString("69400003-b5a3-f393-e0a9-e50e24dcca99");

    public static final UUID notifyCharacteristicUuid = UUID.fromString("69400002-b5a3-f393-e0a9-e50e24dcca99");

    public GlucoseMeterProfile(BluetoothDevice device) {

    }

    @Override
    public UUID getWriteCharacteristicUuid() { return writeCharacteristicUuid; }

    @Override
    public UUID getCharacteristicUuid() { return notifyCharacteristicUuid; }

    @Override
    public UUID getServiceUuid() { return serviceUuid; }

    @Override
    public UUID getReadServiceUuid() { return characteristicUuid; }

    /**
     * Calendar.set leaves the millisecond field from the current instant, and the instance uses
     * the default time zone and locale.
     */
    public Calendar parseCalendar(byte[] buffer) {
        Logger2.info("Date and time data obtained.");

        int year = buffer[3] & 0xFF;
        int month = buffer[4] & 0xFF;
        int day = buffer[5] & 0xFF;
        int hour = buffer[6] & 0xFF;
        int minute = buffer[7] & 0xFF;
        int second = buffer[8] & 0xFF;

        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Calendar months are zero-based, so the wire month is lowered by one; bytes 24, 3, 15
        // give 2024-03-15 with Calendar month 2.
        cal.set(2000 + year, month - 1, day, hour, minute, second);
        Logger2.info("Date and time in glucose meter: %s.", dateFormat.format(cal.getTime()));
        return cal;
    }

    public LocalDateTime parseLocalDateTime(byte[] buffer) {
        Logger2.info("Date and time data obtained.");

        int year = buffer[3] & 0xFF;
        int month = buffer[4] & 0xFF;
        int day = buffer[5] & 0xFF;
        int hour = buffer[6] & 0xFF;
        int minute = buffer[7] & 0xFF;
        int second = buffer[8] & 0xFF;

        // LocalDateTime.of takes a one-based month and throws DateTimeException for out-of-range
        // fields such as a month byte of 0 or 13.
        final LocalDateTime dateTime = LocalDateTime.of(2000 + year, month, day, hour, minute, second);
        Logger2.info("Date and time in wrist tensiometer: %s.", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(dateTime));
        return dateTime;
    }

    /**
     * Needs at least 6 bytes and returns the text "true" only for the exact acknowledgment bytes,
     * otherwise "false".
     */
    public String parseBasicSettingsResponse(byte[] buffer) {
        Logger2.info("Set basic settings response received.");

        int head = buffer[2] & 0xFF;
        int data1 = buffer[3] & 0xFF;
        int data2 = buffer[4] & 0xFF;
        int end = buffer[5] & 0xFF;

        boolean valid = true;
        if ((head != 0x02) || (data1 != 0x40) || (data2 != 0x00) || (end != 0x42))
            valid = false;

        return String.valueOf(valid);
    }

    /**
     * Same acknowledgment test as parseBasicSettingsResponse; only the log message differs.
     */
    public String parseProgrammedDateTimeResponse(byte[] buffer) {
        Logger2.info("Set programmed measurement date time response received.");

        int head = buffer[2] & 0xFF;
        int data1 = buffer[3] & 0xFF;
        int data2 = buffer[4] & 0xFF;
        int end = buffer[5] & 0xFF;
        boolean valid = true;
        if ((head != 0x02) || (data1 != 0x40) || (data2 != 0x00) || (end != 0x42))
            valid = false;

        return String.valueOf(valid);
    }

    public String parseDeviceDateTimeResponse(byte[] buffer) {
        Logger2.info("Set device date time response received.");

        int head = buffer[2] & 0xFF;
        int data1 = buffer[3] & 0xFF;
        int data2 = buffer[4] & 0xFF;
        int end = buffer[5] & 0xFF;
        boolean valid = true;
        if ((head != 0x02) || (data1 != 0x40) || (data2 != 0x00) || (end != 0x42))
            valid = false;

        return String.valueOf(valid);
    }

    /**
     * Maps the acknowledgment test to 0 on a match and -1 otherwise.
     */
    public int parseStartMeasurementResponse(byte[] buffer) {
        Logger2.info("Start measurement response received.");

        int head = buffer[2] & 0xFF;
        int data1 = buffer[3] & 0xFF;
        int data2 = buffer[4] & 0xFF;
        int end = buffer[5] & 0xFF;
        boolean valid = true;
        if ((head != 0x02) || (data1 != 0x40) || (data2 != 0x00) || (end != 0x42))
            valid = false;

        if (!valid)
            return -1;

        return 0;
    }

    /**
     * Produces 6 bytes: 0x5A, 0x00, 0x02, 0x03, 0x00, checksum. The checksum XORs bytes 1 to 4
     * (0x00 ^ 0x02 ^ 0x03 ^ 0x00), giving 0x01.
     */
    public boolean sendStartCommand(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] buffer = createPacket(0x03, 2);
        buffer[4] = 0;
        // Must run after every payload byte is set, because checksum reads the whole buffer except
        // the last slot.
        buffer[5] = checksum(buffer);

        Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(buffer));

        return BleUtils.writeCharacteristic("Sent data packet Hex: %s.", new Object[] { HexFormatter.toHexString(buffer) }, characteristic, buffer, gatt, characteristic);
    }

    /**
     * Same 6-byte layout with action 0x02, so the XOR of bytes 1 to 4 is 0x00.
     */
    public boolean sendDataPacket(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] buffer = createPacket(0x02, 2);
        buffer[4] = 0;
        buffer[5] = checksum(buffer);

        Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(buffer));

        return BleUtils.writeCharacteristic("Sent data packet Hex: %s.", new Object[] { HexFormatter.toHexString(buffer) }, characteristic, buffer, gatt, characteristic);
    }

    public boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, LocalDateTime dateTime) {
        // An 11-byte packet with action 0x20: six date and time fields in bytes 4 to 9 and the
        // checksum in byte 10.
        byte[] buffer = createPacket(0x20, 7);
        // The year is sent as an offset from 2000 in one byte, so 2024 becomes 24; years outside
        // 2000 to 2255 wrap.
        buffer[4] = (byte) ((dateTime.getYear() - 2000) & 0xFF);
        buffer[5] = (byte) (dateTime.getMonth().getValue() & 0xFF);
        buffer[6] = (byte) (dateTime.getDayOfMonth() & 0xFF);
        buffer[7] = (byte) (dateTime.getHour() & 0xFF);
        buffer[8] = (byte) (dateTime.getMinute() & 0xFF);
        buffer[9] = (byte) (dateTime.getSecond() & 0xFF);

        buffer[10] = checksum(buffer);

        Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(buffer));
        return BleUtils.writeCharacteristic("Sent data packet Hex: %s.", new Object[] { HexFormatter.toHexString(buffer) }, characteristic, buffer, gatt, characteristic);
    }

    public boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Calendar dateTime) {
        byte[] buffer = createPacket(0x20, 7);
        buffer[4] = (byte) ((dateTime.get(Calendar.YEAR) - 2000) & 0xFF);
        // Calendar.MONTH is zero-based, so one is added to match the one-based month that
        // writeDateTime sends.
        buffer[5] = (byte) ((dateTime.get(Calendar.MONTH) + 1) & 0xFF);
        buffer[6] = (byte) (dateTime.get(Calendar.DATE) & 0xFF);
        // HOUR_OF_DAY gives the 24-hour value, matching LocalDateTime.getHour.
        buffer[7] = (byte) (dateTime.get(Calendar.HOUR_OF_DAY) & 0xFF);
        buffer[8] = (byte) (dateTime.get(Calendar.MINUTE) & 0xFF);
        buffer[9] = (byte) (dateTime.get(Calendar.SECOND) & 0xFF);

        buffer[10] = checksum(buffer);

        Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(buffer));
        return BleUtils.writeCharacteristic("Sent data packet Hex: %s.", new Object[] { HexFormatter.toHexString(buffer) }, characteristic, buffer, gatt, characteristic);
    }

    /**
     * Uses the same acknowledgment test but returns a boolean rather than text; the log line is
     * written before the check.
     */
    public boolean parseDeleteAllResponse(byte[] buffer) {
        Logger2.info("All available measurements deleted from the BLE device.");

        int head = buffer[2] & 0xFF;
        int data1 = buffer[3] & 0xFF;
        int data2 = buffer[4] & 0xFF;
        int end = buffer[5] & 0xFF;
        boolean valid = true;
        if ((head != 0x02) || (data1 != 0x40) || (data2 != 0x00) || (end != 0x42))
            valid = false;
        return valid;
    }

    /**
     * Byte 2 is read before the length test, so a body shorter than 3 bytes throws. A body of
     * exactly 4 bytes yields 9 whatever its action.
     */
    public int getMeasurementType(byte[] responseBody) {
        final int action = responseBody[2] & 0xFF;
        if (responseBody.length == 4)
            return 9;

        // Action 2 is refined by byte 3 and often byte 4. For example, a body with bytes 2, 64, 1
        // at offsets 2 to 4 yields 3. Actions 6 and 10 give 4 and 8, and any other action falls to
        // 1.
        switch (action) {
            case 2:
                final int activityType = responseBody[3] & 0xFF;
                switch (activityType) {
                    case 64: {
                        final int mode = responseBody[4] & 0xFF;
                        switch (mode) {
                            case 0:
                                return 2;
                            case 1:
                                return 3;
                        }
                        break;
                    }
                    case 96:
                        return 7;
                    case 80: {
                        final int subMode = responseBody[4] & 0xFF;
                        switch (subMode) {
                            case 0:
                                return 21;
                            case 4:
                                return 22;
                            case 5:
                                return 23;
                        }
                        break;
                    }
                    case 81: {
                        final int subMode = responseBody[4] & 0xFF;
                        switch (subMode) {
                            case 1:
                                return 24;
                            case 2:
                                return 25;
                        }
                        break;
                    }
                    case 82: {
                        final int subMode = responseBody[4] & 0xFF;
                        switch (subMode) {
                            case 2:
                                return 26;
                            case 3:
                                return 27;
                            case 4:
                                return 28;
                            case 5:
                                return 29;
                        }
                        break;
                    }
                }
                // Reached when byte 3 matched no case, or matched 64, 80, 81 or 82 with an unknown
                // byte 4. All of those matched values exceed 15, so they end at 1, while activity
                // values 0 to 15 give 10.
                if (activityType <= 15)
                    return 10;
                break;
            case 6:
                return 4;
            case 10:
                return 8;
        }

        return 1;
    }

    // Packet layout: 0x5A, 0x00, payload length, action, payload...
    public final byte[] createPacket(final int action, final int responseLen) {
        // Four header bytes precede responseLen, which counts the payload including the final
        // checksum byte; responseLen 7 gives 11 bytes, with 6 data bytes and the checksum.
        byte[] buffer = new byte[responseLen + 4];
        buffer[0] = (byte)0x5A;
        buffer[1] = (byte)0x00;
        buffer[2] = (byte)(responseLen & 0xFF);
        buffer[3] = (byte)(action & 0xFF);
        return buffer;
    }

    // XOR of all bytes except the first and the last one
    public final byte checksum(byte[] buffer) {
        int checksum = 0x00;
        // Starting at 1 skips the 0x5A lead byte, and stopping before the end skips the checksum
        // slot, so a stale value there never affects the result.
        for (int i = 1; i < buffer.length - 1; i++)
            checksum = checksum ^ (buffer[i] & 0xFF);
        return (byte)(checksum & 0xFF);
    }

}
