/*
 * Static helpers for Bluetooth GATT writes, intents, preferences and date labels, plus lookups
 * between small 1-based ordinals and byte codes or display strings. The type lookup is a pair:
 * encodeType maps ordinals to bytes, and decodeType searches the ordinals from getTypes for a
 * matching byte, so the two must stay in step. The helpers share no state, and each call works
 * only on its arguments.
 */
package app.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import bracelet.DeviceSettings;
import camera.EcgParamCodes;
import logging.Logger2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class BleUtils {
    /**
     * The value is set on the first characteristic but the write is issued for the second, so bArr
     * is sent only when both arguments are the same object; the result is whether the stack
     * started the write.
     */
    public static boolean writeCharacteristic(String str, Object[] objArr, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] bArr, BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic2) {
        Logger2.log(str, objArr);
        bluetoothGattCharacteristic.setValue(bArr);
        return bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic2);
    }

    public static Intent createActionIntent(String str) {
        Intent intent = new Intent();
        intent.setAction(str);
        return intent;
    }

    /**
     * commit() writes synchronously on the calling thread, and its success result is dropped.
     */
    public static void putBooleanPreference(DeviceSettings deviceSettings, String str, boolean z) {
        SharedPreferences.Editor edit = deviceSettings.getPrefs().edit();
        edit.putBoolean(str, z);
        edit.commit();
    }

    public static void putIntPreference(DeviceSettings deviceSettings, String str, int i) {
        SharedPreferences.Editor edit = deviceSettings.getPrefs().edit();
        edit.putInt(str, i);
        edit.commit();
    }

    public static String concatStrings(String str, String str2) {
        return str + str2;
    }

    /**
     * Shows the calendar's time in the view using the given format and returns that same instant
     * as a Date.
     */
    public static Date setDateText(Calendar calendar, SimpleDateFormat simpleDateFormat, TextView textView) {
        textView.setText(simpleDateFormat.format(calendar.getTime()));
        return calendar.getTime();
    }

    /**
     * Each ordinal from getTypes must be one that encodeType covers, or its NullPointerException
     * escapes the search; for example, a byte of 16 gives 6 when 6 is in that list, and a byte
     * with no match throws IllegalArgumentException.
     */
    public static int decodeType(byte b) {
        for (int i : getTypes()) {
            if (encodeType(i) == b) {
                return i;
            }
        }
        throw new IllegalArgumentException("Invalid value : " + b);
    }

    public static int[] getTypes() {
        return EcgParamCodes.getCodes(7);
    }

    // Maps a 1-based ordinal to its byte code; unknown ordinals throw.
    public static byte encodeType(int i) {
        switch (i) {
            case 1:
                return (byte) 0;
            case 2:
                return (byte) 1;
            case 3:
                return (byte) 4;
            case 4:
                return (byte) 5;
            case 5:
                return (byte) 6;
            case 6:
                return (byte) 16;
            case 7:
                return (byte) 17;
            default:
                throw null;
        }
    }

    /**
     * Unknown values give the four-letter text "null", not a null reference.
     */
    public static String describeResponseType(int i) {
        if (i == 1) {
            return "Reserved";
        }
        if (i == 2) {
            return "ReportStoredRecords";
        }
        if (i == 3) {
            return "ReportNumberOfStoredRecords";
        }
        if (i == 4) {
            return "NumberOfStoredRecordsResponse";
        }
        if (i == 5) {
            return "ResponseCode";
        }
        if (i == 6) {
            return "ReportSequenceNumberOfLatestRecord";
        }
        if (i != 7) {
            return "null";
        }
        return "SequenceNumberOfLatestRecordResponse";
    }

    public static String describeMode(int i) {
        if (i == 1) {
            return "EXPONENTIAL";
        }
        if (i != 2) {
            return "null";
        }
        return "LINEAR";
    }
}
