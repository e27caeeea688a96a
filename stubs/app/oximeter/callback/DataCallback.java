/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.callback;

/** Base of the session listeners: an error code (a timeout reports the state it waited in). */
public interface DataCallback {
    void onError(int errorCode);
}
