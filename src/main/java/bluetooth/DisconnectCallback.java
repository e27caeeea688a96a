package bluetooth;

import android.bluetooth.BluetoothGatt;

public class DisconnectCallback implements lg.r_2 {

    public final DisconnectOperation owner;
    public final lg.j_2 observer;
    public final kf.h_2 mutableDisposable;

    public DisconnectCallback(DisconnectOperation owner, lg.j_2 observer, kf.h_2 mutableDisposable) {

        this.owner = owner;
        this.observer = observer;
        this.mutableDisposable = mutableDisposable;
    }

    @Override
    public void c(ng.c_2 d) {
    }

    @Override
    public void b(Throwable e) {
        ef.p_2.e(
                5,
                e,
                "Disconnect operation has been executed but finished with an error - considering disconnected."
        );
        // An error still finishes the disconnect, so callers always see completion.
        owner.finishDisconnect(observer, mutableDisposable);
    }

    @Override
    public void onSuccess(Object bluetoothGatt) {
        ((BluetoothGatt) bluetoothGatt).close();
        // The gatt is closed before finishing, so it is released before observers are told.
        owner.finishDisconnect(observer, mutableDisposable);
    }
}
