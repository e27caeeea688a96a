/*
 * Drives a native VisageFace tracker from camera frames. start initialises it with the config path
 * and face limit and keeps the listener. processFrame copies each frame into one reused Mat, works
 * out a region of interest from the viewport on the first frame, and either tracks at once or
 * posts every other frame to the handler's looper. trackFrame runs the native track call and
 * writes the results into the listener's session: on no faces it clears the session's faces and
 * signals the end, and otherwise it reports liveness gestures and face ids and stores the face
 * map. close frees the native side and the Mat and drops pending requests.
 */
package vision.tracker;

import ai.dordevik.dfx.Face;
import ai.dordevik.dfx.visage.VisageFace;

import android.os.Handler;
import android.os.Message;

import operation.CameraOperation;
import f.vision.ExpressionListener;
import app.helpers.AppLogUtil;
import app.pipeline.AnalyzerManager;
import java.util.List;
import app.pipeline.UiTask;
import app.util.ImageUtils;
import f.vision.FrameResult;
import f.vision.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * Tracks faces with VisageFace and pushes results to the FaceTracker pipe. When a handler is
 * present, frames are tracked on that handler's looper.
 */
public class VisageTracker implements FaceTracker, Handler.Callback {
    /**
     * Assigned in the static block after the native library is loaded.
     */
    public static final String TAG;
    public String configPath;
    public boolean debugMode;
    /**
     * Stays true unless the constructor registered a license other than "anura"; only then does
     * start call onStart.
     */
    public boolean defaultLicense = true;
    public Handler handler;
    /**
     * Reused copy of the frame matrix; allocated on the first frame and released in close, and a
     * null value makes the next frame recompute roi.
     */
    public Mat grayFrame;
    public TrackerListener listener;
    public int maxFaces;
    /**
     * Region of interest for every track call; worked out once, so a later viewport change only
     * takes effect after grayFrame is reset by close.
     */
    public Rect roi;
    /**
     * Counts frames offered while a handler is set; its parity decides which frames are tracked.
     */
    public long trackCounter = 0;
    public VisageFace visageFace;
    public int viewHeight;
    public int viewWidth;

    public class TrackRequest {
        public FrameResult frame;
        public String[] info;

        private TrackRequest() {
        }
    }

    static {
        // The native library is loaded before any instance can be created.
        System.loadLibrary("anura_visage");
        TAG = VisageTracker.class.getSimpleName();
    }

    public VisageTracker(Resource resource, String license, String configPath, int maxFaces, Handler handler) {
        this.configPath = configPath;
        this.maxFaces = maxFaces;
        this.debugMode = false;
        // resource must be an AnalyzerManager, or the cast throws ClassCastException.
        VisageFace visageFace = new VisageFace(((AnalyzerManager) resource).context);
        this.visageFace = visageFace;
        // The comparison ignores case, so "ANURA" also keeps the default license and registers
        // nothing.
        if (!license.equalsIgnoreCase("anura")) {
            this.defaultLicense = false;
            this.visageFace.registerLicense(license);
        }
        // A new Handler on the given handler's looper sends messages to this class's
        // handleMessage; only the looper of the passed handler is used.
        this.handler = handler == null ? null : new Handler(handler.getLooper(), this);
    }

    @Override
    public void close() {
        this.visageFace.deInit();
        Mat mat = this.grayFrame;
        if (mat != null) {
            mat.release();
            this.grayFrame = null;
        }
        if (this.handler != null) {
            // Drops tracking requests that are still queued.
            this.handler.removeMessages(0);
        }
        this.handler = null;
    }

    @Override
    public void reset() {
        this.visageFace.reset();
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public void stop() {
        this.visageFace.stopTrack();
    }

    @Override
    public CameraOperation start(TrackerListener trackerListener) {
        // The listener must be an app.pipeline.FaceTracker; onStart fires before init, whether or
        // not init then succeeds.
        if (this.defaultLicense) {
            ((app.pipeline.FaceTracker) trackerListener).listeners.onStart();
        }
        // The listener is stored only if init succeeds; on failure trackFrame keeps reporting to
        // whichever listener was set before, or to none.
        if (this.visageFace.init(this.configPath, this.maxFaces, this.debugMode)) {
            this.listener = trackerListener;
            StringBuilder builder = AppLogUtil.newStringBuilder("Visage SDK version: ");
            builder.append(this.visageFace.getVisageVersion());
            AppLogUtil.logDebugTagged(TAG, builder.toString());
            return CameraOperation.OK;
        }
        return CameraOperation.ERROR;
    }

    @Override
    public CameraOperation processFrame(FrameResult frameResult, String[] keys) {
        if (frameResult == null || frameResult.getMatrix() == null) {
            AppLogUtil.logErrorTagged(TAG, "Frame doesn't have image, face is not recognized.");
            return CameraOperation.ERROR;
        } else {
            // First frame only: the frame is cloned, and the target box, given in percent of the
            // frame, is turned into pixels.
            if (this.grayFrame == null) {
                Mat clone = frameResult.getMatrix().clone();
                this.grayFrame = clone;
                int cols = clone.cols();
                int rows = this.grayFrame.rows();
                ImageUtils.FaceTargetBox box = ImageUtils.computeFaceTargetBox(this.viewWidth, this.viewHeight, this.grayFrame.cols(), this.grayFrame.rows());
                double width = cols;
                // For example, a 640x480 frame with a 50% by 60% box centred at 50%,50% gives
                // width 320, height 288 and centre 320,240, so the rect is (160, 96, 320, 288).
                int i2 = (int) (box.boxWidthPct * width / 100.0d);
                double height = rows;
                int i3 = (int) (box.boxHeightPct * height / 100.0d);
                int i4 = (int) (width * box.boxCenterXPct / 100.0d);
                int i5 = (int) (height * box.boxCenterYPct / 100.0d);
                Rect rect = new Rect(i4 - i2 / 2, i5 - i3 / 2, i2, i3);
                Rect rect2 = new Rect(0, 0, cols, rows);
                // Clip the target box to the frame
                int max = Math.max(rect.x, rect2.x);
                int max2 = Math.max(rect.y, rect2.y);
                // For example, a box with x -40 and width 200 on a 640-wide frame clips to x 0 and
                // width min(160, 640) - 0 = 160.
                int min = Math.min(rect.x + rect.width, rect2.x + rect2.width) - max;
                int min2 = Math.min(rect.y + rect.height, rect2.y + rect2.height) - max2;
                // An empty Rect stands for a box with no overlap with the frame.
                this.roi = (min <= 0 || min2 <= 0) ? new Rect() : new Rect(max, max2, min, min2);
            }
            // trackFrame reads the image from this shared Mat, and takes only the timestamp from
            // the frame it is given.
            frameResult.getMatrix().copyTo(this.grayFrame);
            // Without a handler, every frame is tracked synchronously on the caller's thread.
            if (this.handler == null) {
                trackFrame(frameResult, keys);
            } else {
                // The counter starts at 0, so frames 0, 2, 4 and so on are posted.
                long count = this.trackCounter;
                this.trackCounter = count + 1;
                // Only every second frame is tracked
                if (count % 2 == 0) {
                    TrackRequest trackRequest = new TrackRequest();
                    trackRequest.frame = frameResult;
                    trackRequest.info = keys;
                    Handler handler = this.handler;
                    // A zero delay puts the request at the back of the looper's queue under code
                    // 0, which handleMessage checks for.
                    handler.sendMessageDelayed(handler.obtainMessage(0, trackRequest), 0);
                }
            }
            return CameraOperation.OK;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only code 0 is handled; returning false lets the Handler deal with other messages
        // itself.
        if (message.what != 0) {
            return false;
        }
        TrackRequest trackRequest = (TrackRequest) message.obj;
        trackFrame(trackRequest.frame, trackRequest.info);
        return true;
    }

    public final void trackFrame(FrameResult frameResult, String[] keys) {
        Mat mat = this.grayFrame;
        // There is nothing to track before processFrame has copied a frame, or after close has
        // released the Mat.
        if (mat == null) {
            return;
        }
        // The timestamp is divided by 1000 before tracking; the result maps a string key per face
        // to its Face.
        Map<String, Face> track = this.visageFace.track(mat, frameResult.getTimestamp() / 1000L, keys, this.roi);
        TrackerListener trackerListener = this.listener;
        if (trackerListener != null) {
            int size = track.size();
            // The listener must be an app.pipeline.FaceTracker session, or the cast throws.
            app.pipeline.FaceTracker session = (app.pipeline.FaceTracker) trackerListener;
            if (size == 0) {
                // tryLock leaves the face map as it is if another thread holds the lock, rather
                // than blocking the tracking thread.
                if (session.lock.tryLock()) {
                    session.faces.clear();
                    session.lock.unlock();
                }
                // onEnd fires for every frame with no faces, whether or not the map was cleared.
                session.listeners.onEnd();
            }
            app.pipeline.FaceTracker currentSession = (app.pipeline.FaceTracker) this.listener;
            if (track.size() > 0) {
                List<String> trackedFaces = new ArrayList<>(track.keySet());
                HashMap liveness = new HashMap<>();
                for (Map.Entry<String, Face> entry : track.entrySet()) {
                    // break stops at the first face without attributes, so faces after it get no
                    // liveness check.
                    if (entry.getValue().attributes == null) {
                        break;
                    }
                    ArrayList gestures = new ArrayList<>();
                    Double blink = entry.getValue().attributes.get("liveness:blink");
                    // A liveness attribute equal to 0.0 counts as that gesture seen; null or any
                    // other value does not.
                    if (blink != null && blink.doubleValue() == 0.0) {
                        AppLogUtil.logDebugTagged(app.pipeline.FaceTracker.TAG, "Liveness is verified by blink");
                        gestures.add(ExpressionListener.Expression.BLINK);
                    }
                    Double smile = entry.getValue().attributes.get("liveness:smile");
                    if (smile != null && smile.doubleValue() == 0.0) {
                        gestures.add(ExpressionListener.Expression.SMILE);
                        AppLogUtil.logDebugTagged(app.pipeline.FaceTracker.TAG, "Liveness is verified by smile");
                    }
                    Double brow = entry.getValue().attributes.get("liveness:brow");
                    if (brow != null && brow.doubleValue() == 0.0) {
                        gestures.add(ExpressionListener.Expression.BROW);
                        AppLogUtil.logDebugTagged(app.pipeline.FaceTracker.TAG, "Liveness is verified by brow");
                    }
                    // Faces with no gesture are left out of the map passed to onExpressions.
                    if (!gestures.isEmpty()) {
                        liveness.put(entry.getKey(), gestures);
                    }
                }
                if (!liveness.isEmpty()) {
                    // A UiTask with code 0 is posted to the session's handler before onExpressions
                    // is called on this thread.
                    currentSession.handler.post(new UiTask(currentSession, 0));
                    currentSession.listeners.onExpressions(liveness);
                }
                // The ids of the faces go out for every frame with faces, whether or not liveness was found.
                currentSession.listeners.onWarnings(trackedFaces);
                // The face map is replaced as a whole, again only if the lock is free; if the lock
                // is busy, this frame's faces are not stored.
                if (currentSession.lock.tryLock()) {
                    currentSession.faces.clear();
                    currentSession.faces.putAll(track);
                    currentSession.lock.unlock();
                }
            }
        }
    }
}
