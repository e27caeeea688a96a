/*
 * Two callbacks, one per connection state change, with no arguments.
 */
package listener;

/**
 * Told by the bracelet service when the bracelet's GATT connection comes up or goes down.
 */
public interface BraceletConnectionListener {
    void onConnected();

    void onDisconnected();
}
