/*
 * Connects to a Bluetooth device and emits the resulting BluetoothGatt through the emitter passed
 * to c. c wraps ConnectOnSubscribe in a Single, adds a timeout only when autoConnect is false, and
 * subscribes it. ReleaseRunnable then calls mutableDisposable.b() when that Single succeeds, fails
 * or is disposed. With autoConnect set, b() is also called right after subscribing, without
 * waiting for the connection. d turns a DeadObjectException into a df.f_2 built from the device
 * address.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.DeadObjectException;

import app.device.ErrorUtils;

import gf.y0_2;

import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.util.Objects;

/**
 * An operation performed to connect to a device; without auto-connect the attempt is bounded by a timeout.
 */
public class ConnectOperation extends ef.i_2<BluetoothGatt> {

    public final BluetoothDevice device;
    public final boolean autoConnect;
    public final lf.b_2 connector;
    public final y0_2 connection;
    public final gf.a_2 gattReference;
    public final DataReadyTask timeoutConfig;
    public final gf.f_2 connectionState;

    public ConnectOperation(
            final BluetoothDevice device,
            lf.b_2 connector,
            y0_2 connection,
            gf.a_2 gattReference,
            DataReadyTask timeoutConfig,
            boolean autoConnect,
            gf.f_2 connectionState
    ) {
        this.device = device;
        this.connector = connector;
        this.connection = connection;
        this.gattReference = gattReference;
        this.timeoutConfig = timeoutConfig;
        this.autoConnect = autoConnect;
        this.connectionState = connectionState;
    }

    @Override
    public void c(ObservableEmitter<BluetoothGatt> emitter, kf.h_2 mutableDisposable) {

        // doFinally runs this action on every way the Single can end, including disposal, so b()
        // is reached even after an error or timeout.
        ReleaseRunnable releaseRunnable = new ReleaseRunnable(this, mutableDisposable);

        Single<BluetoothGatt> obs = Single.create(new ConnectOnSubscribe(this));

        if (!autoConnect) {
            DataReadyTask timeouts = this.timeoutConfig;
            // If no gatt arrives within timeoutConfig's timeout, the fallback Single from
            // TimeoutErrorCallable is subscribed. It throws df.h_2, so the emitter receives an
            // error.
            obs = obs.timeout(timeouts.timeout, timeouts.timeUnit, timeouts.scheduler,
                    Single.fromCallable(new TimeoutErrorCallable(this)));
        }
        lf.s_2 diEmitter = new lf.s_2(emitter);
        Objects.requireNonNull(diEmitter, "observer is null");
        try {
            // doFinally sits before subscribe so that it covers the timeout branch as well.
            obs.doFinally(releaseRunnable).subscribe(diEmitter);
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable t) {
            ErrorUtils.report(t);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(t);
            throw npe;
        }

        // Disposing the outer emitter disposes diEmitter and cancels the whole connect chain.
        emitter.setDisposable(diEmitter);

        if (autoConnect) {
            // With autoConnect the attempt may not end for a long time, so b() is called now
            // rather than only at termination.
            mutableDisposable.b();
        }
    }

    @Override
    public df.g_2 d(DeadObjectException deadObjectException) {
        return new df.f_2(deadObjectException, device.getAddress(), -1);
    }

    @Override
    public String toString() {
        return "ConnectOperation{" +
                hf.b_2.c(device.getAddress()) +
                ", autoConnect=" + autoConnect +
                '}';
    }
}
