/*
 * ServiceException for bad parameters, always created with code 1001.
 */
package location.error;

public class ParameterException extends ServiceException {

    public ParameterException(final String message) {
        super(1001L, message);
    }

}
