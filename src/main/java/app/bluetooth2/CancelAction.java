/*
 * Reports CompletionReason.Canceled to the SessionListener the session holds when run executes;
 * with no listener set, it only logs entry and changes nothing.
 */
package app.bluetooth2;

import status.CompletionReason;

/**
 * Cancels the session's current operation
 */
public class CancelAction implements Runnable {

    public final BluetoothScanner session;

    /**
     * Constructor
     *
     * @param theSession session
     */
    public CancelAction(BluetoothScanner theSession) {
        session = theSession;
    }

    @Override
    public void run() {

        final BluetoothScanner session = this.session;
        final CompletionReason reason = CompletionReason.Canceled;

        AppLog.enter();

        // Read at run time, not construction, so the listener current then gets the cancel.
        BluetoothScanner.SessionListener callbacks = session.sessionListener;
        if (callbacks != null)
            callbacks.onCompleted(reason);
    }
}
