/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.scale;

/** The state of the link to the device during a session. */
public enum ConnectionState { Disconnected, Connecting, Connected, Disconnecting }
