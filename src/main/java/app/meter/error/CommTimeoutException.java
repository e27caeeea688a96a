/*
 * Unchecked exception for a communication timeout, with a fixed message.
 */
package app.meter.error;

public class CommTimeoutException extends RuntimeException{
    public CommTimeoutException(){
        super("Communication timeout!!");
    }
}
