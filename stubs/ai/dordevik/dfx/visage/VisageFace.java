package ai.dordevik.dfx.visage;

import android.content.Context;

import ai.dordevik.dfx.Face;
import ai.dordevik.dfx.PosePoint;

import java.util.HashMap;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.core.Point3;
import org.opencv.core.Rect;

/**
 * Stand-in for the face tracker: after init it reports one face in the middle of the region of
 * interest (or of the image), with corner points of the three regions DFXRegions names.
 */
public class VisageFace {
    boolean initialised;
    String license = "anura";

    public VisageFace(Context context) {
    }

    public void registerLicense(String license) {
        this.license = license;
    }

    public boolean init(String configPath, int maxFaces, boolean debugMode) {
        initialised = maxFaces > 0;
        return initialised;
    }

    public String getVisageVersion() {
        return "stand-in";
    }

    public Map<String, Face> track(Mat image, long timestampMs, String[] keys, Rect roi) {
        Map<String, Face> faces = new HashMap<>();
        if (!initialised || image == null || image.empty()) {
            return faces;
        }
        Rect box = (roi == null || roi.area() == 0) ? new Rect(0, 0, image.cols(), image.rows()) : roi;
        Face face = new Face("1");
        double x = box.x + box.width / 4.0, y = box.y + box.height / 4.0, w = box.width / 2.0, h = box.height / 2.0;
        addRegion(face, "forehead", x, y, w, h / 3);
        addRegion(face, "left_cheek", x, y + h / 2, w / 3, h / 3);
        addRegion(face, "right_cheek", x + 2 * w / 3, y + h / 2, w / 3, h / 3);
        faces.put(face.id, face);
        return faces;
    }

    static void addRegion(Face face, String name, double x, double y, double w, double h) {
        face.posePoints.put(name + ":1", new PosePoint(new Point3(x, y, 0)));
        face.posePoints.put(name + ":2", new PosePoint(new Point3(x + w, y, 0)));
        face.posePoints.put(name + ":3", new PosePoint(new Point3(x + w, y + h, 0)));
        face.posePoints.put(name + ":4", new PosePoint(new Point3(x, y + h, 0)));
    }

    public void reset() {
    }

    public void stopTrack() {
    }

    public void deInit() {
        initialised = false;
    }
}
