/*
 * ServiceException subtype that passes its code and message straight to the parent.
 */
package location.error;

public class ServiceTimeoutException extends ServiceException {

    public ServiceTimeoutException(final long code, final String message) {
        super(code, message);
    }

}
