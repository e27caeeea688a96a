/*
 * Unchecked exception with no message, code or fields; only its type carries meaning.
 */
package app.exception;

public class UnknownRuntimeException extends RuntimeException
{
}
