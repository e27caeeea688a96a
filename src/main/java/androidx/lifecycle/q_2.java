/*
 * Describes one BLE pulse oximeter profile: fixed UUIDs for the service and both characteristics,
 * and the clock-setting command. writeDateTime and writeCalendar both reduce their input to year,
 * month 1-12, day, hour, minute and second. They pass these to writeTime, which builds the 8-byte
 * packet, stores it in the given characteristic and starts the GATT write.
 */
package androidx.lifecycle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.glucose.PulseOximeterProtocol;
import app.helpers.AppLogUtil;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.UUID;

/**
 * BLE profile of the oximeters named "SpO2": service 0xFF00 with the command characteristic 0xFF01
 * (the one the Valberia session writes to) and the data characteristic 0xFF02, on the Bluetooth
 * base UUID. The clock is set with one command, chosen here and shared with the device stand-in:
 * 0x83, year - 2000, month (1-12), day, hour, minute, second, then the checksum, the sum of the
 * bytes before it in 7 bits.
 */
public class q_2 implements PulseOximeterProtocol {
    public static final UUID serviceUuid = AppLogUtil.serviceUuid(0xFF00);
    public static final UUID writeCharacteristicUuid = AppLogUtil.serviceUuid(0xFF01);
    public static final UUID characteristicUuid = AppLogUtil.serviceUuid(0xFF02);
    public static final int SET_TIME = 0x83;

    public final BluetoothDevice device;
    // Device type the factory gives for this profile (4, the "SpO2" oximeters).
    public final int type;

    public q_2(BluetoothDevice device, int type) {
        this.device = device;
        this.type = type;
    }

    @Override
    public boolean isReady() {
        // Always ready: nothing has to be prepared before the UUIDs or the clock command are used.
        return true;
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public UUID getWriteCharacteristicUuid() {
        return writeCharacteristicUuid;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    @Override
    public UUID getReadServiceUuid() {
        // Reads use the same service as writes.
        return serviceUuid;
    }

    @Override
    public boolean writeDateTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, LocalDateTime dateTime) {
        return writeTime(gatt, characteristic, dateTime.getYear(), dateTime.getMonthValue(), dateTime.getDayOfMonth(),
                dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
    }

    @Override
    public boolean writeCalendar(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Calendar calendar) {
        // Calendar counts months from 0, so 1 is added to match the 1-12 month that writeDateTime
        // passes.
        return writeTime(gatt, characteristic, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    public boolean writeTime(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int year, int month, int day,
                             int hour, int minute, int second) {
        // Each field is cut to one byte, and the year is sent as an offset: 2024 becomes 24.
        byte[] command = {(byte) SET_TIME, (byte) (year - 2000), (byte) month, (byte) day, (byte) hour, (byte) minute,
                (byte) second, 0};
        int sum = 0;
        // Bytes are summed as signed Java bytes, so the leading 0x83 adds -125, not 131.
        for (int i = 0; i < command.length - 1; i++) {
            sum += command[i];
        }
        // Masking keeps the low 7 bits even when the sum is negative. For 2024-03-15 10:30:45 the
        // bytes are -125, 24, 3, 15, 10, 30, 45, which sum to -125 + 127 = 2, so the checksum is
        // 2.
        command[command.length - 1] = (byte) (sum & 0x7F);
        characteristic.setValue(command);
        // Returns false when the GATT write could not be started; true does not mean the device
        // accepted the time.
        return gatt.writeCharacteristic(characteristic);
    }
}
