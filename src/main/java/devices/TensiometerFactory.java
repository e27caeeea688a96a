/*
 * Builds a tensiometer protocol object for a Bluetooth device whose advertised name matches, and
 * refuses every other device kind. Only v creates anything; s, u, r, w and t throw
 * UnsupportedOperationException, and devices that don't match give null.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;
import ble.device.DeviceUuidProfile;

public class TensiometerFactory extends android.support.v4.media.a_2 {


    @Override
    public GlucoseMeterProtocol s(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE glucose meters. Use getBLETensiometer(BluetoothDevice) instead.");
    }


    @Override
    public PulseOximeterProtocol u(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE pulse oxymeters. Use getBLETensiometer(BluetoothDevice) instead.");
    }

    @Override
    public ElectrocardiographProtocol r(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE electrocardiographs. Use getBLETensiometer(BluetoothDevice) instead.");
    }

    @Override
    public WristTensiometerProtocol w(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE wrist tensiometers. Use getBLETensiometer(BluetoothDevice) instead.");
    }

    @Override
    public TensiometerProtocol v(BluetoothDevice device) {

        // The null checks on device and name mean a missing name gives null, not a
        // NullPointerException.
        if (device != null) {
            String name = device.getName();
            if (name != null && !name.equals("")) {
                // This is a case-sensitive substring test on just two letters, so "LD-520"
                // matches, and so does any name with "LD" elsewhere, such as "BUILD". "ld" does
                // not match.
                if (name.contains("LD")) {
                    return new DeviceUuidProfile(device);
                }
            }
        }
        // Reached for a null device, a null or empty name, or a name without "LD".
        return null;
    }

    @Override
    public MiScaleProtocol t(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE Mi Scale. Use getBLETensiometer(BluetoothDevice) instead.");
    }
}
