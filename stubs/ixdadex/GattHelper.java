/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ixdadex;

import android.os.Handler;

import app.bluetooth2.BluetoothScanner;
import ble.BleStates;
import enums.DetailedState;

/**
 * Follows one device link of the scanner for a listener, on the scanner's handler: active while a session is held;
 * clearing it (null) leaves nothing to cancel.
 */
public class GattHelper {

    /** Told of the link's bond, ACL and GATT states and of the connection's steps. */
    public interface GattListener {
        void onBondStateChanged(BleStates.BondState state);

        void onAclConnectionStateChanged(BleStates.AclConnectionState state);

        void onDetailedStateChanged(DetailedState state);

        void onGattConnectionStateChanged(BleStates.GattConnectionState state);
    }

    public final BluetoothScanner scanner = BluetoothScanner.getInstance();
    public final Handler handler = scanner.handler;
    public final GattListener listener;
    public boolean active;
    Object session;

    public GattHelper(GattListener listener) {
        this.listener = listener;
    }

    /** Holds session as the one followed (null: none). */
    public void clearSession(Object session) {
        this.session = session;
        active = session != null;
    }
}
