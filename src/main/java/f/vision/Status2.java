/*
 * Namespace holding only the State enum: UNKNOWN, GOOD, PROCESSING and ERROR.
 */
package f.vision;

public interface Status2 {

    enum State {
        UNKNOWN, GOOD, PROCESSING, ERROR
    }

}
