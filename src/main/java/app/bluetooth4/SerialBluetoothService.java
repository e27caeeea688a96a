/*
 * Adds an abstract handleCommand hook to the Bluetooth connection service.
 */
package app.bluetooth4;

public abstract class SerialBluetoothService extends BluetoothService {

    public abstract boolean handleCommand(int command);
}
