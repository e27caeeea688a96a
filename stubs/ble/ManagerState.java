/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

/** The phone's Bluetooth as the SDK's central manager sees it; only PoweredOn lets it scan. */
public enum ManagerState { Unsupported, PoweredOff, PoweredOn }
