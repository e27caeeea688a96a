/*
 * Holds the numeric error code that a ServiceException carries.
 */
package location.error;

public class ErrorInfo {
    public long code;
    public ErrorInfo(final long code) {
        this.code = code;
    }
}
