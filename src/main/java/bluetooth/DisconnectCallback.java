/*
 * Observes the disconnect Single and finishes the owning DisconnectOperation on either outcome. On
 * success it closes the emitted BluetoothGatt, then calls owner.finishDisconnect. On error it logs
 * through ef.p_2.e and still finishes, treating the device as disconnected.
 */
package bluetooth;

import android.bluetooth.BluetoothGatt;

import io.reactivex.ObservableEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class DisconnectCallback implements SingleObserver {

    public final DisconnectOperation owner;
    public final ObservableEmitter observer;
    public final kf.h_2 mutableDisposable;

    public DisconnectCallback(DisconnectOperation owner, ObservableEmitter observer, kf.h_2 mutableDisposable) {

        this.owner = owner;
        this.observer = observer;
        this.mutableDisposable = mutableDisposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        ef.p_2.e(
                5,
                e,
                "Disconnect operation has been executed but finished with an error - considering disconnected."
        );
        owner.finishDisconnect(observer, mutableDisposable);
    }

    @Override
    public void onSuccess(Object bluetoothGatt) {
        ((BluetoothGatt) bluetoothGatt).close();
        // close() runs before finishDisconnect, so the gatt is already released when the operation
        // completes.
        owner.finishDisconnect(observer, mutableDisposable);
    }
}
