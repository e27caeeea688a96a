package app.bluetooth2;

import ble.BleUuid;
import ble.CentralManager;
import ble.ConstraintRunnable;
import ble.ManagerState;
import status.CompletionReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Task that starts a device scan for a session
 */
public class ConnectAction implements Runnable {

    /** Session */
    public final BluetoothScanner session;
    /** Device list */
    public final List devices;
    /** Device search listener */
    public final BluetoothScanner.DeviceFoundListener listener;
    /** Session callback functions */
    public final BluetoothScanner.SessionListener callback;

    /**
     * Constructor
     *
     * @param theSession  session
     * @param theDevices  list of devices
     * @param theListener search event listener
     * @param theCallback session callback
     */
    public ConnectAction(final BluetoothScanner theSession,
                         final List theDevices,
                         final BluetoothScanner.DeviceFoundListener theListener,
                         final BluetoothScanner.SessionListener theCallback) {

        session  = theSession;
        devices  = theDevices;
        listener = theListener;
        callback = theCallback;
    }

    @Override
    public void run() {

        final BluetoothScanner session = this.session;
        final List devices             = this.devices;
        final BluetoothScanner.DeviceFoundListener listener = this.listener;
        final BluetoothScanner.SessionListener callback = this.callback;

        AppLog.traceEnter(devices.toString());

        final CentralManager scanner = session.centralManager;
        // Scanning needs the manager powered on; otherwise report PoweredOff and leave the session
        // untouched.
        if (scanner.getState() != ManagerState.PoweredOn) {
            callback.onCompleted(CompletionReason.PoweredOff);
            return;
        }
        // A non-null session listener means another operation is in progress, so report Busy and
        // keep the existing listeners.
        if (session.sessionListener != null) {
            callback.onCompleted(CompletionReason.Busy);
            return;
        }

        // Both listeners are installed before the scan starts, so they are in place even when
        // startScan runs synchronously below.
        session.dialogCallbacks = new DialogCallbacks(session, devices, listener);
        session.sessionListener = new QuestionsObserver(session, callback);
        // Stays empty; no service UUIDs are added before scanning.
        ArrayList<BleUuid> services = new ArrayList<>();
        // Scan right away on the manager's own thread, otherwise hand the scan over to it
        if (scanner.handler.isCurrentThread()) {
            scanner.startScan(services);
        } else {
            scanner.handler.post(new ConstraintRunnable(scanner, services));
        }
    }
}
