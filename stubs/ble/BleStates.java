/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

/** The platform's Bluetooth states the SDK passes on (bond, ACL link and GATT link). */
public final class BleStates {

    public enum BondState { None, Bonding, Bonded }

    public enum AclConnectionState { Disconnected, Connected }

    public enum GattConnectionState { Disconnected, Connecting, Connected, Disconnecting }

    private BleStates() {
    }
}
