/*
 * Signals a failed meter exchange; because the message never varies, it cannot tell failures
 * apart.
 */
package app.meter.error;

/**
 * Unchecked; always carries the same fixed message and no cause.
 */
public class MeterCommunicationException extends RuntimeException {
    public MeterCommunicationException() {
        super("Meter communication error!!");
    }
}
