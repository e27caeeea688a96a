/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Timer;
import java.util.UUID;

import app.ble.BleConnection;
import app.oximeter.callback.ConnectionListener;

/**
 * GATT link of one oximeter: service 0xFF00, commands written to 0xFF01, replies notified on 0xFF02
 * (Bluetooth base UUIDs) and handed to the device's session. The listener hears 3 once notifications
 * are on and 4 when the link drops.
 */
public class BleGattConnection {
    public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Set while a link is being opened or open: only one GATT link at a time.
    public static boolean b;

    public final Context context;
    public final BluetoothDevice device;
    public final BleConnection session;
    public ConnectionListener listener;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public Timer timeoutTimer;
    public boolean ready;
    // State the connect timeout reports: 1 (no link) until the link is ready, then 3.
    public int result = 1;

    public BleGattConnection(Context context, BluetoothDevice device, BleConnection session) {
        this.context = context;
        this.device = device;
        this.session = session;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                gatt = null;
                ready = false;
                result = 1;
                b = false;
                session.busy = false;
                if (listener != null) {
                    listener.onConnectionState(4);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY);
            if (notify == null) {
                i();
                return;
            }
            writeCharacteristic = service.getCharacteristic(WRITE);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            ready = true;
            result = 3;
            session.busy = true;
            if (listener != null) {
                listener.onConnectionState(3);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            session.onData(characteristic.getValue());
        }
    };

    /** Drops the link; the listener hears 4 when it is down. */
    public void i() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Connect timeout: a link attempt that is not ready by now is closed, so a new one may start. */
    public void poll() {
        if (!ready) {
            gatt.close();
            gatt = null;
            b = false;
        }
    }
}
