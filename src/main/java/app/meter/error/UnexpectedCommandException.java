/*
 * Lets a check fail unchecked, with whatever detail the thrower puts into its message.
 */
package app.meter.error;

/**
 * Unchecked; carries the message it is given.
 */
public class UnexpectedCommandException extends RuntimeException {
    public UnexpectedCommandException(String message) {
        super(message);
    }
}
