/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.scale;

/** The steps of a session with the scale, as the SDK reports them. */
public enum ScaleEvent { SessionStarted, ServicesDiscovered, RecordsRead, SessionEnded }
