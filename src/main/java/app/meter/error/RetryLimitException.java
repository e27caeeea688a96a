/*
 * Unchecked exception for too many retries, with a fixed message.
 */
package app.meter.error;

public class RetryLimitException extends RuntimeException {
    public RetryLimitException(){
        super("Exceeded retry times!!");
    }
}
