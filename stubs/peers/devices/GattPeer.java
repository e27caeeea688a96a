/*
 * Puts a simulated BLE device behind the app's BluetoothGatt. attach, called after connectGatt,
 * takes the app's callback from Robolectric's shadow and fronts it with one that forwards each
 * event. After a descriptor or characteristic write, it also calls onSubscribe or onWrite with a
 * copy of the written value, either at once or posted to the main looper when answerLater is set.
 */
package peers.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * A BLE device on the far side of a BluetoothGatt that the app opened with connectGatt, through
 * Robolectric's ShadowBluetoothGatt: attach() offers the device's service for discovery and stands
 * between the shadow and the app's callback, so that every characteristic the app writes reaches
 * {@link #onWrite} once the app has seen its write confirmed, and the device answers with
 * {@link #notifyApp} as notifications of its notify characteristic; the app's reads get the values the device has set.
 */
public abstract class GattPeer {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothGattService service;
    public final BluetoothGattCharacteristic writeCharacteristic;
    public final BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGatt gatt;
    public BluetoothGattCallback app;
    /** When set, the confirmations of the app's writes and what the device does with them come later (posted to the main
     * looper), as over the air, not inside the app's call. */
    public boolean answerLater;

    protected GattPeer(UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (writeUuid.equals(notifyUuid)) {
            writeCharacteristic = notifyCharacteristic = characteristic(writeUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        } else {
            writeCharacteristic = characteristic(writeUuid, BluetoothGattCharacteristic.PROPERTY_WRITE);
            notifyCharacteristic = characteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** Takes the far side of gatt; returns this peer. */
    public GattPeer attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        this.gatt = gatt;
        this.app = shadow.getGattCallback();
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                deliver(() -> {
                    app.onDescriptorWrite(g, descriptor, status);
                    onSubscribe(descriptor.getCharacteristic().getUuid());
                });
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                deliver(() -> app.onCharacteristicRead(g, characteristic, value, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] written = characteristic.getValue() == null ? null : characteristic.getValue().clone();
                deliver(() -> {
                    app.onCharacteristicWrite(g, characteristic, status);
                    if (written != null) {
                        onWrite(characteristic.getUuid(), written);
                    }
                });
            }
        });
        offer(shadow);
        return this;
    }

    /** What else the device offers on the connection (more services, more characteristics that notify), at attach. */
    protected void offer(ShadowBluetoothGatt shadow) {
    }

    private void deliver(Runnable event) {
        if (answerLater) {
            new Handler(Looper.getMainLooper()).post(event);
        } else {
            event.run();
        }
    }

    /** What the device does with bytes the app wrote to one of its characteristics. */
    protected abstract void onWrite(UUID characteristic, byte[] value);

    /** What the device does once the app has written the client configuration of one of its characteristics (turned its notifications or indications on). */
    protected void onSubscribe(UUID characteristic) {
    }

    /** Sends value to the app as a notification of the notify characteristic. */
    public void notifyApp(byte[] value) {
        notifyCharacteristic.setValue(value);
        // Here the app's callback runs at once on the calling thread, whether or not the app has
        // turned notifications on. Android delivers onCharacteristicChanged on a binder thread,
        // and only for characteristics whose notifications were enabled.
        app.onCharacteristicChanged(gatt, notifyCharacteristic, value);
    }

    public static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
