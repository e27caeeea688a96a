/*
 * Pairs the reply frames with the clock time parsed from them, kept as a Date.
 */
package response;

import java.util.Date;
import java.util.List;

/**
 * The meter's clock, read with command 0x23.
 */
public class ClockReading extends MeterResponse {
    public final Date timestamp;

    public ClockReading(List<int[]> frames, Date timestamp) {
        super(frames);
        this.timestamp = timestamp;
    }
}
