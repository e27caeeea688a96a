/*
 * Picks a glucose meter protocol object for a Bluetooth device by testing substrings of its
 * advertised name, and refuses every other device kind. Only s builds anything; r, v, u, w and t
 * throw UnsupportedOperationException. A recognised vendor name gives a
 * VendorGlucoseMeterProtocol, any other name containing "meter" gives an UnsupportedMeter, and
 * everything else gives null.
 */
package devices;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;
import ble.device.UnsupportedMeter;
import ble.device.VendorGlucoseMeterProtocol;

public class GlucoseMeterFactory extends android.support.v4.media.a_2 {

    @Override
    public ElectrocardiographProtocol r(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE electrocardiographs. Use getBLEGlucoseMeter(BluetoothDevice) instead.");
    }

    @Override
    public TensiometerProtocol v(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE tensiometers. Use getBLEGlucoseMeter(BluetoothDevice) instead.");
    }

    @Override
    public PulseOximeterProtocol u(BluetoothDevice device) {

        throw new UnsupportedOperationException("This factory cannot create BLE pulse oxymeters. Use getBLEGlucoseMeter(BluetoothDevice) instead.");
    }

    @Override
    public GlucoseMeterProtocol s(BluetoothDevice device) {

        // A null device, a null name and an empty name all fall through to the final null return
        // instead of throwing.
        if(device != null) {
            String name = device.getName();
            if(name != null && !name.equals("")) {

                // Order matters because the first match wins. The broad "meter" test comes last so
                // that "VivaChek meter" is not taken as a generic meter.
                if(name.contains("Finetest Lite") || name.contains("Oh'Care Lite")) {
                    // Both name families map to the same VendorGlucoseMeterProtocol type as the
                    // VivaChek names below.
                    return new VendorGlucoseMeterProtocol(device);
                } else if(name.contains("BLE-Vivachek") || name.contains("VivaChek")) {

                    // contains is case-sensitive, so "BLE-Vivachek" needs its own test; the
                    // "VivaChek" test alone would miss it.
                    return new VendorGlucoseMeterProtocol(device);

                } else if(name.contains("meter")) {
                    // Any remaining name with lowercase "meter", e.g. "Glucose meter 2", still
                    // gets an object here. A name with "Meter" capitalised matches none of the
                    // tests and gets null.
                    return new UnsupportedMeter(device);
                }
            }
        }
        // Null means no device, no usable name, or a name that matched none of the three tests.
        return null;
    }

    @Override
    public WristTensiometerProtocol w(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE wrist tensiometers. Use getBLEGlucoseMeter(BluetoothDevice) instead.");
    }

    @Override
    public MiScaleProtocol t(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE Mi Scale. Use getBLEGlucoseMeter(BluetoothDevice) instead.");
    }
}
