/*
 * Checked coded exception with code 1002, the same code InvalidOperandException uses; the message
 * is optional.
 */
package app.exception;

public class InvalidRequestException extends CodedException
{
    public InvalidRequestException() {
        super(1002);
    }

    public InvalidRequestException(String message) {
        super(1002, message);
    }
}
