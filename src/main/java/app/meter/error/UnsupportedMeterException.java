/*
 * Unchecked exception for an unsupported meter model, with a fixed message.
 */
package app.meter.error;

public class UnsupportedMeterException extends RuntimeException{
    public UnsupportedMeterException(){
        super("Not support specified meter model!!");
    }
}
