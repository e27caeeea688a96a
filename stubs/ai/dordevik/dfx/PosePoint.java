package ai.dordevik.dfx;

import org.opencv.core.Point3;

/** Stand-in: one tracked landmark of a face. */
public class PosePoint {
    public Point3 point;

    public PosePoint(Point3 point) {
        this.point = point;
    }
}
