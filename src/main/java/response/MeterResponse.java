/*
 * Base of all meter replies; the frames list is kept as passed, not copied.
 */
package response;

import java.util.List;

/**
 * What a meter answered to one command: the reply frames it was read from.
 */
public class MeterResponse {
    public final List<int[]> frames;

    public MeterResponse(List<int[]> frames) {
        this.frames = frames;
    }
}
