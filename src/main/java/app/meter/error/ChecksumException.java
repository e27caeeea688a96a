/*
 * Unchecked exception for a failed checksum check, with a fixed message.
 */
package app.meter.error;

public class ChecksumException extends RuntimeException {
    public ChecksumException() {
        super("Verify check sum error!!");
    }
}
