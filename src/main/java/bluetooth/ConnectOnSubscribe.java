package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import app.device.ErrorUtils;

import cf.b0_2;

import gf.y0_2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ConnectOnSubscribe implements lg.s_2<BluetoothGatt> {

    public final ConnectOperation operation;

    public ConnectOnSubscribe(ConnectOperation rxBleConnectionOperation) {
        this.operation = rxBleConnectionOperation;
    }

    public void a(lg.q_2<BluetoothGatt> e) {
        zg.k_2 connectedGatt = new zg.k_2<>(new ConnectedStateCallable(operation));
        y0_2 connection = operation.connection;
        lg.i_2 connectionStates = connection.e.j(0L, TimeUnit.SECONDS, connection.a);
        pg.f_2 isConnected = new pg.f_2() {
            @Override
            public boolean f(Object connectionStatus) throws Exception {
                return (b0_2.a_2) connectionStatus == b0_2.a_2.CONNECTED;
            }
        };
        yg.t_2 connectedStates = new yg.t_2<>(connectionStates, isConnected);
        // The gatt is emitted once connected; a disconnection error from the connection ends it instead
        lg.t_2[] sources = {new zg.d_2<>(connectedGatt, connectedStates), operation.connection.c.c.p()};
        lg.d_2 gattFlowable = new vg.e_2<>(new vg.f_2<>(sources), zg.l_2.INSTANCE, false, Integer.MAX_VALUE, lg.d_2.a_5);
        lf.r_2 observer = new lf.r_2(e);
        Objects.requireNonNull(observer, "observer is null");
        try {
            // The gatt stream is subscribed before the connection starts, so a CONNECTED state
            // cannot be missed.
            gattFlowable.b(new vg.b_2<>(observer, 0L, null));
        } catch (NullPointerException npe) {
            // A NullPointerException passes through unchanged; any other failure is reported and
            // then wrapped in one.
            throw npe;
        } catch (Throwable t) {
            ErrorUtils.report(t);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(t);
            throw npe;
        }
        qg.c_2.m((zg.b_2.a_2) e, observer);

        // CONNECTING is recorded before the gatt connection is requested.
        operation.connectionState.a(b0_2.a_2.CONNECTING);
        BluetoothDevice device = operation.device;
        BluetoothGattCallback callback = operation.connection.p;
        // With no device, no connection is attempted and null is offered to the reference.
        BluetoothGatt bluetoothGatt = device == null ? null : operation.connector.a(
                callback,
                device,
                operation.autoConnect
        );

        // compareAndSet keeps any gatt already stored; only an empty reference takes this one.
        operation.gattReference.a.compareAndSet(null, bluetoothGatt);
    }
}
