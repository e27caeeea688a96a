/*
 * Fallback for the connect timeout: every call throws df.h_2 built from the stored gatt and
 * df.m_2.b, so the timed-out Single errors.
 */
package bluetooth;

import java.util.concurrent.Callable;

public class TimeoutErrorCallable implements Callable {

    public final ConnectOperation operation;

    public TimeoutErrorCallable(ConnectOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object call() throws Exception {
        throw new df.h_2(operation.gattReference.a(), df.m_2.b);
    }
}
