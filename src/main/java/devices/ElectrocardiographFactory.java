/*
 * Turns a Bluetooth device into an electrocardiograph protocol object when its advertised name
 * matches, and refuses every other device kind. The overrides s, v, u, w and t throw
 * UnsupportedOperationException, so callers must route only electrocardiograph lookups through r
 * here.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;
import ble.device.ElectrocardiographProfile;

public class ElectrocardiographFactory extends android.support.v4.media.a_2 {

    @Override
    public GlucoseMeterProtocol s(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE glucose meters. Use getBLEElectrocardiograph(BluetoothDevice) instead.");
    }

    @Override
    public TensiometerProtocol v(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE tensiometers. Use getBLEElectrocardiograph(BluetoothDevice) instead.");
    }

    @Override
    public PulseOximeterProtocol u(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE pulse oxymeters. Use getBLEElectrocardiograph(BluetoothDevice) instead.");
    }

    @Override
    public ElectrocardiographProtocol r(BluetoothDevice device) {

        // Unlike the other factories' creation methods, this one has no null check on device, so
        // callers must pass a non-null device.
        String name = device.getName();
        ElectrocardiographProtocol sanitizedDevice = null;
        // The match is a case-sensitive substring test: a name like "PM10-0042" yields an
        // ElectrocardiographProfile, while "pm10" or a null or empty name leaves the result null.
        if (name != null && !name.equals("") && name.contains("PM10")) {
            sanitizedDevice = new ElectrocardiographProfile(device);
        }
        // Null signals "not an electrocardiograph this factory knows", so callers must handle it
        // rather than expect an exception.
        return sanitizedDevice;
    }

    @Override
    public WristTensiometerProtocol w(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE wrist tensiometers. Use getBLEElectrocardiograph(BluetoothDevice) instead.");
    }

    @Override
    public MiScaleProtocol t(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE Mi Scale. Use getBLEElectrocardiograph(BluetoothDevice) instead.");
    }
}
