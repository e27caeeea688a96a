/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.ble;

/** The events of a session's scan, connection and pairing. */
public final class BleEvents {

    public enum ScanEvent { ScanStarted, DeviceFound, ScanStopped }

    public enum ConnectionEvent { Connecting, Connected, Disconnected }

    public enum PairingEvent { PairingRequested, Bonded, BondFailed }

    private BleEvents() {
    }
}
