/*
 * Pairs the reply frames with the memory asked about and its record count.
 */
package response;

import java.util.List;

import model.UserType;

/**
 * How many records a user's memory holds (command 0x2B).
 */
public class RecordReading extends MeterResponse {
    /**
     * The UserType addressed, which may be AllUser.
     */
    public final UserType user;
    public final int count;

    public RecordReading(List<int[]> frames, UserType user, int count) {
        super(frames);
        this.user = user;
        this.count = count;
    }
}
