/*
 * Builds a wrist tensiometer protocol object for a Bluetooth device whose advertised name matches,
 * and refuses every other device kind. Only w creates anything; s, v, u, r and t throw
 * UnsupportedOperationException, and a device that doesn't match gives null.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;
import ble.device.GlucoseMeterProfile;

public class WristTensiometerFactory extends android.support.v4.media.a_2 {
    @Override
    public GlucoseMeterProtocol s(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE glucose meters. Use getBLEWristTensiometer(BluetoothDevice) instead.");
    }

    @Override
    public TensiometerProtocol v(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE tensiometers. Use getBLEWristTensiometer(BluetoothDevice) instead.");
    }

    @Override
    public PulseOximeterProtocol u(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE pulse oxymeters. Use getBLEWristTensiometer(BluetoothDevice) instead.");
    }

    @Override
    public ElectrocardiographProtocol r(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE electrocardiographs. Use getBLEWristTensiometer(BluetoothDevice) instead.");

    }

    @Override
    public WristTensiometerProtocol w(BluetoothDevice device) {
        // A null device skips the name test and returns null.
        if (device != null) {
            String name = device.getName();
            // The test is a case-sensitive substring test, so "BPW1-A" matches and gets a
            // GlucoseMeterProfile, and so does a longer code such as "BPW10". "bpw1" does not
            // match.
            if (name != null && !name.equals("") && name.contains("BPW1")) {
                    return new GlucoseMeterProfile(device);
                }
        }
        // Null covers a null device, a null or empty name, or a name without "BPW1".
        return null;
    }

    @Override
    public MiScaleProtocol t(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE Mi Scale. Use getBLEWristTensiometer(BluetoothDevice) instead.");
    }
}
