/*
 * Lets a length check fail without any caller declaring it.
 */
package app.meter.error;

/**
 * Unchecked; carries the message it is given.
 */
public class LengthMismatchException extends RuntimeException {
    public LengthMismatchException(String message) {
        super(message);
    }
}
