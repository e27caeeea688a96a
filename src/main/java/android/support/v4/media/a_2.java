/*
 * Picks a device factory by type and gives default builders that all throw
 * UnsupportedOperationException. A factory overrides only the builders for its own kind, so asking
 * it for any other kind fails at once instead of returning a wrong object. Callers first choose a
 * factory with z for BLE or A for classic Bluetooth. They then call the builder for the kind they
 * expect, passing the device, plus a context and a result handler for the stream services.
 */
package android.support.v4.media;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import app.bluetooth.ElectrocardiographServiceFactory;
import app.bluetooth.PulseOximeterServiceFactory;
import app.bluetooth.connection.BluetoothSensorHandler;
import app.bluetooth.glucose.ElectrocardiographProtocol;
import app.bluetooth.glucose.GlucoseMeterProtocol;
import app.bluetooth.glucose.MiScaleProtocol;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth.glucose.TensiometerProtocol;
import app.bluetooth.glucose.WristTensiometerProtocol;
import app.bluetooth4.SerialBluetoothService;

import devices.ElectrocardiographFactory;
import devices.GlucoseMeterFactory;
import devices.MiScaleFactory;
import devices.PulseOximeterFactory;
import devices.TensiometerFactory;
import devices.UnsupportedDeviceFactory;
import devices.WristTensiometerFactory;

/**
 * Factory of the devices a screen talks to, chosen by device type: z(type) gives the BLE factory
 * (1 glucose meter, 3 pulse oximeter, 4 electrocardiograph, 5 wrist tensiometer, 6 "LD" tensiometer,
 * 7 Mi Scale; any other type a factory that builds nothing), A(type) the classic Bluetooth one
 * (3 pulse oximeter, 4 electrocardiograph). Each factory builds only its own kind, from the device's
 * advertised name, and refuses the others.
 */
public abstract class a_2 {

    /**
     * Never returns null: every unlisted type, such as 0 or 2, falls to the default branch.
     */
    public static a_2 z(int type) {
        switch (type) {
            case 1:
                return new GlucoseMeterFactory();
            case 3:
                return new PulseOximeterFactory();
            case 4:
                return new ElectrocardiographFactory();
            case 5:
                return new WristTensiometerFactory();
            case 6:
                return new TensiometerFactory();
            case 7:
                return new MiScaleFactory();
            default:
                return new UnsupportedDeviceFactory();
        }
    }

    /**
     * Unlike z, this returns null for any type other than 3 and 4, so callers must check the
     * result before calling a builder; for example, A(6) gives null.
     */
    public static a_2 A(int type) {
        switch (type) {
            // The two factories' contents are swapped against their names: the one named for the
            // electrocardiograph builds the oximeter's handler (y), and the other the ECG stream (x).
            case 3:
                return new ElectrocardiographServiceFactory();
            case 4:
                return new PulseOximeterServiceFactory();
            default:
                return null;
        }
    }

    /**
     * Default for every factory that does not override it: the call throws and names the kind that
     * was asked for.
     */
    public GlucoseMeterProtocol s(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE glucose meters.");
    }

    public TensiometerProtocol v(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE tensiometers.");
    }

    public PulseOximeterProtocol u(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE pulse oxymeters.");
    }

    public ElectrocardiographProtocol r(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE electrocardiographs.");
    }

    public WristTensiometerProtocol w(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE wrist tensiometers.");
    }

    public MiScaleProtocol t(BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BLE Mi Scale.");
    }

    /**
     * The classic Bluetooth builders also take a context and a Handler; the service they build
     * posts its results to that handler.
     */
    public SerialBluetoothService x(Context context, Handler handler, BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BT stream services.");
    }

    public BluetoothSensorHandler y(Context context, Handler handler, BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BT sensor services.");
    }
}
