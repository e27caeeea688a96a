package ai.dordevik.dfx;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: the outcome of the collector's face and scene checks. */
public class ConstraintResult {
    public enum ConstraintStatus { Good, Warn, Error }

    public enum ConstraintReason { UNKNOWN, FACE_NONE, FACE_OFFTARGET, FACE_DIRECTION, FACE_MOVEMENT, LOW_FPS, IMAGE_BACKLIT, IMAGE_DARK }

    public ConstraintStatus status = ConstraintStatus.Good;
    public Map<String, ConstraintStatus> constraints = new HashMap<>();

    /** "FaceNone" gives FACE_NONE; names the stand-in does not know give UNKNOWN. */
    public static ConstraintReason getConstraintReasonFromString(String name) {
        switch (name) {
            case "FaceNone": return ConstraintReason.FACE_NONE;
            case "FaceOffTarget": return ConstraintReason.FACE_OFFTARGET;
            case "FaceDirection": return ConstraintReason.FACE_DIRECTION;
            case "FaceMovement": return ConstraintReason.FACE_MOVEMENT;
            case "LowFps": return ConstraintReason.LOW_FPS;
            case "ImageBackLit": return ConstraintReason.IMAGE_BACKLIT;
            case "ImageDark": return ConstraintReason.IMAGE_DARK;
            default: return ConstraintReason.UNKNOWN;
        }
    }
}
