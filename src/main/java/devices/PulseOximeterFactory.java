/*
 * Maps a Bluetooth device to a pulse oximeter protocol object by its advertised name, and refuses
 * every other device kind. Only u creates anything; s, v, r, w and t throw
 * UnsupportedOperationException. Two name patterns are known, each giving a different object type,
 * and anything else gives null.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.q_2;

import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;
import ble.device.StandardBleProfile;

public class PulseOximeterFactory extends android.support.v4.media.a_2 {

    @Override
    public GlucoseMeterProtocol s(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE glucose meters. Use getBLEPulseOximeter(BluetoothDevice) instead.");
    }

    @Override
    public TensiometerProtocol v(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE tensiometers. Use getBLEPulseOximeter(BluetoothDevice) instead.");
    }

    @Override
    public PulseOximeterProtocol u(BluetoothDevice device) {

       // A null device, null name or empty name all lead to the null return instead of an
       // exception.
       if(device != null) {
           String name = device.getName();
           if(name != null && !name.equals("")) {
               // "SpO2" is tested first, so a name containing both "SpO2" and "BLT_M70C" gets the
               // q_2 object built with the device and 4.
               if(name.contains("SpO2")) {
                   return new q_2(device, 4);
               } else if(name.contains("BLT_M70C")) {
                   // A name containing "BLT_M70C" but not "SpO2" gets a StandardBleProfile.
                   return new StandardBleProfile(device);
               }
           }
       }
       // Null tells the caller that no known pattern matched.
       return null;
    }

    @Override
    public ElectrocardiographProtocol r(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE electrocardiographs. Use getBLEPulseOximeter(BluetoothDevice) instead.");
    }

    @Override
    public WristTensiometerProtocol w(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE wrist tensiometers. Use getBLEPulseOximeter(BluetoothDevice) instead.");
    }

    @Override
    public MiScaleProtocol t(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE Mi Scale. Use getBLEPulseOximeter(BluetoothDevice) instead.");
    }
}
