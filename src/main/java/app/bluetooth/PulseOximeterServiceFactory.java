/*
 * Chooses a serial Bluetooth service for a paired device by its name. When the name contains
 * "PM10", the serial-service override returns a BluetoothStreamHandler built from the Handler
 * alone; for any other name it returns null. The sensor-handler override fails on every call, so
 * sensor requests must go to another factory.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import app.bluetooth.connection.BluetoothSensorHandler;
import app.bluetooth.connection.BluetoothStreamHandler;
import app.bluetooth4.SerialBluetoothService;

public class PulseOximeterServiceFactory extends android.support.v4.media.a_2 {
    @Override
    public SerialBluetoothService x(
            Context context, Handler handler, BluetoothDevice device) {
        SerialBluetoothService pulseOximeterBTService = null;
        // The substring test is case-sensitive, so a name such as "pm10" gets null, and a null
        // device name throws NullPointerException.
        if (device.getName().contains("PM10")) {
            pulseOximeterBTService = new BluetoothStreamHandler(handler);
        }

        return pulseOximeterBTService;
    }

    @Override
    public BluetoothSensorHandler y(
            Context context, Handler handler, BluetoothDevice device) {
        // Always throws, so this override cannot be used as a fallback for sensor handlers.
        throw new UnsupportedOperationException("This factory cannot create BT Pulse Oximeters. " +
                "Use getBTElectrocardiographChatService(Context, Handler, BluetoothDevice) instead.");
    }
}
