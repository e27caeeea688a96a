package render;

import ai.dordevik.dfx.Face;

import android.util.Pair;

import f.vision.FrameResult;
import f.vision.VideoFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Point;

/**
 * Stand-in for the SDK's GL state behind a renderer: surface and viewport sizes, the camera frame
 * and the shapes drawn over it. The viewport is the whole surface, and the frame size is the
 * format's.
 */
public class GlCore {
    public static final String TAG = GlCore.class.getSimpleName();

    public VideoFormat format;
    public FrameResult frame;
    public byte[] frameBytes;
    public int frameWidth;
    public int frameHeight;

    public int surfaceWidth;
    public int surfaceHeight;
    public int viewportX;
    public int viewportY;
    public int viewportWidth;
    public int viewportHeight;
    public boolean viewportChanged = true;

    public int binWidth;
    public int histogramWidth;
    public float faceX;
    public float faceY;
    public float faceSize;

    public List<float[]> bars = new ArrayList<>();
    public List<float[]> pointCircles = new ArrayList<>();
    public List<float[]> polylines = new ArrayList<>();
    public float[] connectorLines;
    public Map<Pair<String, String>, Point> points = new HashMap<>();

    public GlCore(VideoFormat format, int width, int height) {
        this.format = format;
        this.frameWidth = format != null ? format.width : 0;
        this.frameHeight = format != null ? format.height : 0;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    /** True once after the viewport changed; the caller then applies it. */
    public boolean needsViewportUpdate() {
        boolean changed = viewportChanged;
        viewportChanged = false;
        return changed;
    }

    /** Pixel x in [0, size] to clip space [-1, 1]. */
    public float toClipX(double x, double size) {
        return (float) (x / size * 2.0 - 1.0);
    }

    /** Pixel y in [0, size] (downwards) to clip space [1, -1]. */
    public float toClipY(double y, double size) {
        return (float) (1.0 - y / size * 2.0);
    }

    /** The SDK turns the faces into shapes here; the stand-in draws the camera frame only. */
    public void processFrame(Map<String, Face> faces, int width, int height) {
    }

    public void close() {
        bars.clear();
        pointCircles.clear();
        polylines.clear();
        points.clear();
        frameBytes = null;
    }
}
