/*
 * Checked coded exception with a message and the fixed code 1009.
 */
package app.exception;

public class FailedOperationException extends CodedException
{
    public FailedOperationException(String message) {
        super(1009, message);
    }
}
