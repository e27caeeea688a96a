package ai.dordevik.dfx;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: a face found by the tracker, with its landmarks and attributes. */
public class Face {
    public String id;
    public Map<String, PosePoint> posePoints = new HashMap<>();
    public Map<String, Double> attributes = new HashMap<>();

    public Face(String id) {
        this.id = id;
    }
}
