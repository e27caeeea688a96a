/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.scale;

/** Why a session ended. */
public enum IxdadexCompletionReason { Disconnected, Canceled, PoweredOff, Busy, InvalidDeviceIdentifier, FailedToConnect, ConnectionTimedOut }
