/*
 * Writes a stored byte array to a GATT descriptor and produces a byte array from the first
 * matching result. f sets the value and calls writeDescriptor, returning whether Android accepted
 * it. e filters connection.e(connection.k) with lf.f_2, which is built from the descriptor object
 * itself rather than a UUID, and maps the match through lf.e_2. The superclass gets df.m_2.g along
 * with the gatt, connection and timeout settings.
 */
package bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import gf.y0_2;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class DescriptorWriteOperation extends ef.q_2<byte[]> {

    public final BluetoothGattDescriptor descriptor;
    public final byte[] value;

    public DescriptorWriteOperation(
            y0_2 connection,
            BluetoothGatt bluetoothGatt,
            DataReadyTask timeoutConfig,
            int descriptorWriteType,
            BluetoothGattDescriptor descriptor,
            byte[] value) {
        super(bluetoothGatt, connection, df.m_2.g, timeoutConfig);
        this.descriptor = descriptor;
        this.value = value;
    }

    @Override
    public Single<byte[]> e(y0_2 connection) {
        // A zero-second delay moves emissions onto connection.a. firstOrError fails the Single if
        // the stream completes without a match.
        Single writeResponses = connection.e(connection.k)
                .delay(0L, TimeUnit.SECONDS, connection.a)
                .filter(new lf.f_2(descriptor))
                .firstOrError();
        return writeResponses.map(new lf.e_2());
    }

    @Override
    public boolean f(BluetoothGatt bluetoothGatt) {
        descriptor.setValue(value);

        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        // The parent characteristic's write type is set to WRITE_TYPE_DEFAULT only for the
        // writeDescriptor call. It is restored when the call returns true or false, so later
        // characteristic writes keep their own type.
        int originalWriteType = characteristic.getWriteType();
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        boolean result = bluetoothGatt.writeDescriptor(descriptor);

        characteristic.setWriteType(originalWriteType);

        return result;
    }

    @Override
    public String toString() {
        return "DescriptorWriteOperation{" +
                super.toString() +
                ", descriptor=" + new hf.b_2.a_2(descriptor.getUuid(), value, true) +
                '}';
    }
}
