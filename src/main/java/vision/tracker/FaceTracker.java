/*
 * Contract for a face tracker: start it with a listener, set the viewport, feed frames through
 * processFrame, then stop or close it; reset does nothing unless overridden.
 */
package vision.tracker;

import operation.CameraOperation;
import f.vision.FrameResult;

public interface FaceTracker {
    void close();

    default void reset() {
    }

    CameraOperation processFrame(FrameResult frameResult, String[] keys);

    CameraOperation start(TrackerListener trackerListener);

    void stop();

    void setViewport(int x, int y, int width, int height);
}
