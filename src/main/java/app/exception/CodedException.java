/*
 * Checked exception that carries a public, mutable integer code along with an optional message or
 * cause.
 */
package app.exception;

public class CodedException extends Exception
{
    public int code;

    public CodedException(int code) {
        super();
        this.code = code;
    }

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(int code, Throwable e) {
        super(e);
        this.code = code;
    }
}
