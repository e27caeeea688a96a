/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

/** The states of the peripheral a session connects to. */
public final class BlePeripheral {

    public enum BondState { None, Bonding, Bonded }

    public enum LinkState { Disconnected, Connecting, Connected, Disconnecting }

    public enum ConnectionState { Disconnected, Connecting, Connected, Disconnecting }

    private BlePeripheral() {
    }
}
