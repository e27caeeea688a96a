/*
 * Lets a device search fail without a throws clause on any of its callers.
 */
package app.meter.error;

/**
 * Unchecked; carries the message it is given.
 */
public class DeviceSearchException extends RuntimeException {
    public DeviceSearchException(String message) {
        super(message);
    }
}
