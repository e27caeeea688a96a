/*
 * Runs the subscription of the connect Single. It first sets up the wait for the gatt, then
 * reports CONNECTING and opens the gatt through the operation's connector. The gatt comes from
 * ConnectedStateCallable, whose subscription is held back until a CONNECTED status passes the
 * filter. That source is merged with connection.c.c.firstOrError(), and whichever signals first
 * settles the emitter through lf.r_2. Because the wait is subscribed before the connector call,
 * statuses reported after that point reach the filter.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import app.device.ErrorUtils;

import cf.b0_2;

import gf.y0_2;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Predicate;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ConnectOnSubscribe implements SingleOnSubscribe<BluetoothGatt> {

    public final ConnectOperation operation;

    public ConnectOnSubscribe(ConnectOperation rxBleConnectionOperation) {
        this.operation = rxBleConnectionOperation;
    }

    @Override
    public void subscribe(SingleEmitter<BluetoothGatt> e) {
        Single connectedGatt = Single.fromCallable(new ConnectedStateCallable(operation));
        y0_2 connection = operation.connection;
        Observable connectionStates = connection.e.delay(0L, TimeUnit.SECONDS, connection.a);
        Predicate isConnected = new Predicate() {
            @Override
            public boolean test(Object connectionStatus) throws Exception {
                return (b0_2.a_2) connectionStatus == b0_2.a_2.CONNECTED;
            }
        };
        Observable connectedStates = connectionStates.filter(isConnected);
        // The gatt is emitted once connected; a disconnection error from the connection ends it instead
        SingleSource[] sources = {connectedGatt.delaySubscription(connectedStates), operation.connection.c.c.firstOrError()};
        // Merging yields a Flowable of both sources, and firstOrError keeps only the first signal.
        // A later success or error from the other source is not forwarded.
        Flowable gattFlowable = Single.merge(sources[0], sources[1]);
        lf.r_2 observer = new lf.r_2(e);
        Objects.requireNonNull(observer, "observer is null");
        // A NullPointerException is rethrown unchanged. Any other throwable is reported and
        // wrapped as the cause of a new NullPointerException.
        try {
            gattFlowable.firstOrError().subscribe(observer);
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable t) {
            ErrorUtils.report(t);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(t);
            throw npe;
        }
        // Disposing the emitter now also disposes the observer, which stops the wait for
        // CONNECTED.
        e.setDisposable(observer);

        operation.connectionState.a(b0_2.a_2.CONNECTING);
        BluetoothDevice device = operation.device;
        BluetoothGattCallback callback = operation.connection.p;
        // With a null device the connector is never called, and null is what reaches the reference
        // below.
        BluetoothGatt bluetoothGatt = device == null ? null : operation.connector.a(
                callback,
                device,
                operation.autoConnect
        );

        // The value is written only if the reference still holds null, so an earlier gatt is kept.
        // ConnectedStateCallable returns whatever ends up here.
        operation.gattReference.a.compareAndSet(null, bluetoothGatt);
    }
}
