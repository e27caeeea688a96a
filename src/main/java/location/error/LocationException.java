/*
 * Checked exception for location failures that keeps the given message.
 */
package location.error;

public class LocationException extends Exception {

    public LocationException(long code, String message) {
        super(message);
    }

}
