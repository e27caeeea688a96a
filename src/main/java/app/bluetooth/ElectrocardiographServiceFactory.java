/*
 * Chooses a Bluetooth handler for a paired device by its name. The serial-service override throws
 * UnsupportedOperationException on every call. The sensor-handler override builds a
 * BluetoothSensorHandler from the context and handler only when the name contains "SpO2", and
 * otherwise returns null, so callers must check for null.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import app.bluetooth.connection.BluetoothSensorHandler;
import app.bluetooth4.SerialBluetoothService;

public class ElectrocardiographServiceFactory extends android.support.v4.media.a_2 {
    @Override
    public SerialBluetoothService x(
            Context context, Handler handler, BluetoothDevice device) {
        throw new UnsupportedOperationException("This factory cannot create BT electrocardiographs. " +
                "Use getBTPulseOximeterChatService(Context, Handler, BluetoothDevice) instead.");
    }

    @Override
    public BluetoothSensorHandler y(
            Context context, Handler handler, BluetoothDevice device) {
        BluetoothSensorHandler electrocardiographBTService = null;
        // The test is case-sensitive, and a device whose getName() returns null makes contains
        // throw NullPointerException here.
        if (device.getName().contains("SpO2")) {
            electrocardiographBTService = new BluetoothSensorHandler(context, handler);
        }

        return electrocardiographBTService;
    }
}
