/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.scale;

/** The state of the phone's Bluetooth as the SDK reports it; only PoweredOn lets a scan or session run. */
public enum BluetoothState { Unknown, Unsupported, Unauthorized, PoweredOff, PoweredOn }
