/*
 * Checked exception that keeps its numeric code in a transient ErrorInfo, which is therefore
 * dropped by Java serialization.
 */
package location.error;

public class ServiceException extends Exception {
    public transient ErrorInfo errorInfo;

    public ServiceException(final long code, final String message) {
        super(message);
        this.errorInfo = new ErrorInfo(code);
    }
}
