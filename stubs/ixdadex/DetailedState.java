/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ixdadex;

/** The step a connection is at. */
public enum DetailedState { Unconnected, ConnectStarting, Connecting, Connected, Disconnecting }
