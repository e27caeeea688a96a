/*
 * Writes a stored byte array to one GATT characteristic and produces a byte array from the first
 * matching result. f puts the value on the characteristic and starts the write, returning whether
 * Android accepted it. e builds the Single for the result by filtering connection.e(connection.h)
 * on the characteristic's UUID and mapping the match through lf.e_2. The constructor hands the
 * gatt, the connection, df.m_2.e and the timeout settings to the superclass.
 */
package bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import gf.y0_2;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

/**
 * An operation writing supplied value to a characteristic and listening for its response.
 */
public class CharacteristicWriteOperation extends ef.q_2<byte[]> {

    public final BluetoothGattCharacteristic characteristic;
    public final byte[] value;

    public CharacteristicWriteOperation(y0_2 connection, BluetoothGatt bluetoothGatt, DataReadyTask timeoutConfig, BluetoothGattCharacteristic characteristic, byte[] value) {
        super(bluetoothGatt, connection, df.m_2.e, timeoutConfig);
        this.characteristic = characteristic;
        this.value = value;
    }

    @Override
    public Single<byte[]> e(y0_2 connection) {
        // A zero delay on connection.a moves each emission onto that scheduler. firstOrError makes
        // the Single fail if the stream completes before an item with this UUID arrives.
        Single writeResponses = connection.e(connection.h)
                .delay(0L, TimeUnit.SECONDS, connection.a)
                .filter(new lf.d_2(characteristic.getUuid()))
                .firstOrError();
        return writeResponses.map(new lf.e_2());
    }

    @Override
    public boolean f(BluetoothGatt bluetoothGatt) {
        // writeCharacteristic sends whatever value the characteristic holds, so setValue has to
        // come first.
        characteristic.setValue(value);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    @Override
    public String toString() {
        return "CharacteristicWriteOperation{" +
                super.toString() +
                ", characteristic=" + new hf.b_2.a_2(characteristic.getUuid(), value, true) +
                '}';
    }
}
