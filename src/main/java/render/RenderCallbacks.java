/*
 * The renderer side of the render sink: frames and per-region overlays come in through the
 * setters, and the renderer calls back through the RenderRequester given to setRenderListener.
 */
package render;

import android.util.Pair;

import f.vision.FrameResult;

import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.core.Point;

/**
 * What the render sink hands a renderer: the camera frame and, keyed by (face, region), the region
 * outlines, their anchor points and their histograms. A null map clears that layer.
 */
public interface RenderCallbacks {

    void onFrame(FrameResult result);

    void setPolylines(Map<Pair<String, String>, List<Point>> polylines);

    void setPoints(Map<Pair<String, String>, Point> points);

    void updateShapes(Map<Pair<String, String>, Mat> shapes);

    /**
     * The requester passed here is the one the renderer asks to redraw after new data.
     */
    void setRenderListener(RenderRequester listener);

    void close();
}
