package f.vision;

/**
 * Told the frame rate of the frames passing a pipe; the rate arrives on the listener's handler.
 */
public interface RateListener {
}
