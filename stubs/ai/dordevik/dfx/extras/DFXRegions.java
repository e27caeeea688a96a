package ai.dordevik.dfx.extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Point3;

/**
 * Stand-in for the SDK's face regions: each region is the polygon of the pose points named after it
 * ("<region>:<n>"), and has no histogram.
 */
public class DFXRegions {

    public List<String> getRegionNames() {
        return Arrays.asList("forehead", "left_cheek", "right_cheek");
    }

    public boolean getDFXRenderPolygon(String regionName) {
        return true;
    }

    public List<Point> getRegionPolygon(String regionName, Map<String, Point3> posePoints) {
        List<Point> polygon = new ArrayList<>();
        for (Map.Entry<String, Point3> entry : posePoints.entrySet()) {
            if (entry.getKey().startsWith(regionName + ":")) {
                polygon.add(new Point(entry.getValue().x, entry.getValue().y));
            }
        }
        return polygon;
    }

    public Mat getRegionHistogram(String regionName, Mat frame, Map<String, Point3> posePoints) {
        return null;
    }

    public void close() {
    }
}
