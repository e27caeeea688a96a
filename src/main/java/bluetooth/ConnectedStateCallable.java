/*
 * Runs once ConnectOnSubscribe sees a CONNECTED status: it passes CONNECTED to
 * operation.connectionState and returns operation.gattReference.a(), the gatt stored there.
 */
package bluetooth;

import cf.b0_2;

import java.util.concurrent.Callable;

public class ConnectedStateCallable implements Callable {

    public final ConnectOperation operation;

    public ConnectedStateCallable(ConnectOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object call() throws Exception {
        operation.connectionState.a(b0_2.a_2.CONNECTED);
        return operation.gattReference.a();
    }
}
