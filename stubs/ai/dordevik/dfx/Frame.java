package ai.dordevik.dfx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

/** Stand-in: a video frame inside the collector, with its faces and device attributes. */
public class Frame {
    public final VideoFrame videoFrame;
    public final List<Face> faces = new ArrayList<>();
    public final Map<String, Object> deviceAttributes = new HashMap<>();

    public static class StarRating {
        public int rating;
    }

    Frame(VideoFrame videoFrame) {
        this.videoFrame = videoFrame;
    }

    /** Lets go of the frame's faces and attributes. */
    public void close() {
        faces.clear();
        deviceAttributes.clear();
    }

    public void addFace(Face face) {
        faces.add(face);
    }

    public void setDeviceAttribute(String name, Object value) {
        deviceAttributes.put(name, value);
    }

    /**
     * Quality metrics of the frame: mean red, green and blue of the (BGR) image (0..255), then the
     * percentage of red, green and blue values at 255.
     */
    public ArrayList<Float> getQualityMetrics(float frameNumber, float offset) {
        ArrayList<Float> metrics = new ArrayList<>();
        Mat image = videoFrame.image;
        Scalar mean = Core.mean(image);
        for (int i = 2; i >= 0; i--) {
            metrics.add((float) mean.val[i] + offset);
        }
        List<Mat> channels = new ArrayList<>();
        Core.split(image, channels);
        for (int i = 2; i >= 0; i--) {
            Mat saturated = new Mat();
            Core.compare(channels.get(i), new Scalar(255), saturated, Core.CMP_GE);
            metrics.add(100f * Core.countNonZero(saturated) / Math.max(1, image.rows() * image.cols()));
        }
        return metrics;
    }

    /** Five stars with a face, none without. */
    public StarRating getStarRating() {
        StarRating starRating = new StarRating();
        starRating.rating = faces.isEmpty() ? 0 : 5;
        return starRating;
    }
}
