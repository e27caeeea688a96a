/*
 * A factory whose six creation methods s, v, u, r, w and t all throw
 * UnsupportedOperationException. Any lookup through it fails at once with an unchecked exception
 * instead of returning null.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;

/**
 * Represents a Factory that CANNOT create BLE devices.
 */
public class UnsupportedDeviceFactory extends android.support.v4.media.a_2 {

    /**
     * The device argument is never read, so a null device also gets UnsupportedOperationException
     * rather than a NullPointerException.
     */
    @Override
    public GlucoseMeterProtocol s(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE glucose meters. Use getBLEMiScale(BluetoothDevice) instead.");
    }

    @Override
    public TensiometerProtocol v(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE tensiometers. Use getBLEMiScale(BluetoothDevice) instead.");
    }

    @Override
    public PulseOximeterProtocol u(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE pulse oxymeters. Use getBLEMiScale(BluetoothDevice) instead.");
    }

    @Override
    public ElectrocardiographProtocol r(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE electrocardiographs. Use getBLEMiScale(BluetoothDevice) instead.");
    }

    @Override
    public WristTensiometerProtocol w(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE wrist tensiometers. Use getBLEMiScale(BluetoothDevice) instead.");
    }

    /**
     * The exception is unchecked and propagates out of every method here, so callers that expect
     * null for unknown devices must not be handed this factory.
     */
    @Override
    public MiScaleProtocol t(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE Mi Scale. Use getBLEMiScale(BluetoothDevice) instead.");
    }
}
