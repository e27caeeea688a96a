/*
 * Builds a scale protocol object for a Bluetooth device whose advertised name matches, and refuses
 * every other device kind. Only t creates anything; s, v, u, r and w throw
 * UnsupportedOperationException. Devices that do not match give null, not an exception.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;
import ble.device.AlternateUuidProfile;

public class MiScaleFactory extends android.support.v4.media.a_2 {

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

    @Override
    public MiScaleProtocol t(BluetoothDevice device) {
        // A null device skips the name lookup and returns null at the end.
        if(device != null) {
            String name = device.getName();
            MiScaleProtocol sanitizedDevice = null;
            // The test is a case-sensitive substring test on uppercase "MI": "MI SCALE2" matches
            // and gets an AlternateUuidProfile, but "Mi Scale" does not.
            if(name != null && !name.equals("") && name.contains("MI")) {
                sanitizedDevice = new AlternateUuidProfile(device);

            }
            // Still null here when the name is null, empty or lacks "MI".
            return sanitizedDevice;
        }
        return null;
    }
}
