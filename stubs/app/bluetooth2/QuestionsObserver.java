/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.bluetooth2;

import status.CompletionReason;

/**
 * The scanner's listener of a running scan (ConnectAction): when the scan ends (stopped or cancelled), stops the central's
 * scan, leaves the scanner free for the next operation and tells the caller's listener why.
 */
public class QuestionsObserver implements BluetoothScanner.SessionListener {

    public final BluetoothScanner session;
    public final BluetoothScanner.SessionListener callback;

    public QuestionsObserver(BluetoothScanner session, BluetoothScanner.SessionListener callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onCompleted(CompletionReason reason) {
        session.centralManager.stopScan();
        session.dialogCallbacks = null;
        session.sessionListener = null;
        callback.onCompleted(reason);
    }
}
