/*
 * Checked coded exception with a message and the fixed code 1002.
 */
package app.exception;

public class InvalidOperandException extends CodedException
{
    public InvalidOperandException(String message) {
        super(1002, message);
    }
}
