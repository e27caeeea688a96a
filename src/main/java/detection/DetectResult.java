/*
 * Holds a meter's detection answer in final fields set once by the constructor; the frames list
 * and its arrays are kept as passed, not copied.
 */
package detection;

import java.util.List;

/**
 * What a meter said about itself when detected: its project code (four hex digits, "3140" for a
 * TD3140), its name and the protocol type that decides which users its commands accept.
 */
public class DetectResult {
    public final List<int[]> frames;
    public final String code;
    public final String name;
    public final int type;

    public DetectResult(List<int[]> frames, String code, String name, int type) {
        this.frames = frames;
        this.code = code;
        this.name = name;
        this.type = type;
    }
}
