/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.callback;

/** Link state of the connection: 0 no device model, 1 no GATT link, 2 connecting, 3 connected, 4 disconnected. */
public interface ConnectionListener {
    void onConnectionState(int state);
}
