/*
 * Final stage of the face-scan chain. For each frame it keeps its own copy of the image and the
 * 3-D pose points of one configured face. It posts a task to its own low-priority render thread on
 * alternate start times, optionally passes the frame to the registered render callbacks, and then
 * submits the frame to the AnalyzerManager. Region and histogram names come from startup settings
 * read once in the constructor. The frame copy and pose points are guarded by the sink's monitor,
 * which close also takes before releasing native matrices.
 */
package app.pipeline;

import ai.dordevik.dfx.Face;
import ai.dordevik.dfx.PosePoint;
import ai.dordevik.dfx.extras.DFXRegions;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Pair;

import app.config.UpdateConfig;
import app.helpers.AppLogUtil;
import render.RenderCallbacks;
import f.vision.FrameResult;
import f.vision.LegacyListener;
import f.vision.Pipeline;
import f.vision.Resource;
import f.vision.VideoFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Point3;

public class RenderSink extends BaseSink implements Pipeline, PipeListener {

    public static final String TAG5 = RenderSink.class.getSimpleName();
    public HandlerThread renderThread;
    public Handler renderHandler;
    public Map<RenderCallbacks, LegacyListener> listeners;
    public UpdateConfig renderSettings;
    public String faceKey;
    public String regionFaceName;
    public Mat latestFrame;
    public Map<Pair<String, String>, Point> anchorsByRegion;
    public Map<Pair<String, String>, List<Point>> pointsByRegion;
    public Map<Pair<String, String>, Mat> maskByRegion;
    public Set<String> filterNames;
    public List<String> histogramFilters;
    public float[] smoothedA;
    public float[] smoothedB;
    public DFXRegions dfxRegions;
    public Map<String, Point3> posePoints3d;

    public RenderSink(
            String tag,
            Resource resource,
            VideoFormat videoFormat,
            String str,
            RenderCallbacks renderCallbacks,
            LegacyListener renderRunnable
    ) {

        super(tag, resource, videoFormat);
        // The render thread is started before its looper is taken for the handler, so tasks posted
        // to renderHandler run on this lowest-priority thread instead of the frame path.
        this.renderThread = new HandlerThread("Render Sink", Process.THREAD_PRIORITY_LOWEST);
        this.renderThread.start();
        this.renderHandler = new Handler(this.renderThread.getLooper());
        this.listeners = new HashMap();
        this.renderSettings = new UpdateConfig(((AnalyzerManager) resource).context, null);
        this.pointsByRegion = new LinkedHashMap();
        this.anchorsByRegion = new LinkedHashMap();
        this.maskByRegion = new LinkedHashMap();
        this.filterNames = new HashSet();
        this.histogramFilters = new ArrayList();
        this.posePoints3d = new HashMap();
        this.listeners.putAll(new HashMap());
        AppLogUtil.logDebugTagged(TAG5, "handleStartUpConfiguration");
        // Startup settings supply the region face name, the histogram face key used by onFrame,
        // and two '#'-separated filter lists.
        this.regionFaceName = this.renderSettings.getStartup(UpdateConfig.RegionParam.REGION_FACE);
        this.filterNames.addAll(splitList(this.renderSettings.getStartup(UpdateConfig.RegionParam.REGION_FILTER)));
        this.faceKey = this.renderSettings.getStartup(UpdateConfig.RegionParam.HISTOGRAM_FACE);
        this.histogramFilters.addAll(splitList(this.renderSettings.getStartup(UpdateConfig.RegionParam.HISTOGRAM_FILTER)));
        // Each render callback is paired with a legacy listener. Only the one pair given to the
        // constructor is registered.
        this.listeners.put(renderCallbacks, renderRunnable);
    }

    // Splits a '#'-separated setting into its parts
    public final List<String> splitList(String str) {
        // For example, "a#b" and "a#b#" both give [a, b], because split drops trailing empty
        // parts, and "#" alone gives an empty list.
        ArrayList arrayList = new ArrayList();
        String[] split = str.split("#");
        if (split.length > 0) {
            arrayList.addAll(Arrays.asList(split));
        }
        return arrayList;
    }

    @Override
    public void onFrame(FrameResult module) {
        synchronized (this) {
            Face face;
            // Frames with colour format 4 carry their faces in getFaceMap and other frames in
            // getFaces. Both are looked up by faceKey.
            if (module.getVideoFormat().colorFormat == 4) {
                face = (Face) module.getFaceMap().get(this.faceKey);
            } else {
                face = (Face) module.getFaces().get(this.faceKey);
            }
            // The pose points are replaced only when this frame's face has any; otherwise the
            // previous frame's points stay.
            if (!(face == null || face.posePoints.isEmpty())) {
                this.posePoints3d.clear();
                for (Map.Entry<String, PosePoint> entry : face.posePoints.entrySet()) {
                    Point3 pose3 = (entry.getValue()).point;
                    this.posePoints3d.put(entry.getKey(), pose3);
                }
            }
            // The first frame is cloned. Later frames are copied into the same matrix, and copyTo
            // reallocates it if size or type differ, so the sink keeps an image independent of the
            // frame's.
            if (this.latestFrame == null) {
                this.latestFrame = module.getMatrix().clone();
            } else {
                module.getMatrix().copyTo(this.latestFrame);
            }
        }
        // For example, start times 100 and 102 post a UiTask of kind 1, while 101 does not.
        if (module.getStartTime() % 2L == 0L) {
            this.renderHandler.post(new UiTask(this, 1));
        }
        // Callbacks see the frame only when UPDATE_IMAGE is set. Submission to the AnalyzerManager
        // follows in every case and is the frame's last use here.
        if (this.renderSettings.getBoolean(UpdateConfig.UpdateParam.UPDATE_IMAGE)) {
            for (RenderCallbacks callback : this.listeners.keySet()) {
                callback.onFrame(module);
            }
        }
        ((AnalyzerManager) this.factory).submit(module);
    }

    @Override
    public void close() {
        try {
            // Matrices are released inside the monitor, so no onFrame copy into latestFrame can be
            // running while they are freed.
            super.close();
            for (RenderCallbacks callbacks : this.listeners.keySet()) {
                callbacks.close();
            }
            this.listeners.clear();
            this.posePoints3d.clear();
            this.anchorsByRegion.clear();
            this.pointsByRegion.clear();
            synchronized (this) {
                for (Mat mat : this.maskByRegion.values()) {
                    mat.release();
                }
                this.maskByRegion.clear();
                Mat mat2 = this.latestFrame;
                if (mat2 != null) {
                    mat2.release();
                    this.latestFrame = null;
                }
            }
            if (this.dfxRegions != null) {
                this.dfxRegions.close();
                this.dfxRegions = null;
            }
            try {
                if (this.renderThread != null) {
                    // quitSafely lets messages already due run before the looper stops, and join
                    // waits for the thread, so no render task runs after close returns.
                    this.renderThread.quitSafely();
                    this.renderThread.join();
                    this.renderThread = null;
                }
                this.renderHandler = null;
            } catch (Exception e) {
                AppLogUtil.logErrorWithCause(TAG5, AppLogUtil.newStringBuilder("Thread: ").append(this.renderThread.getName()).append("on error: ").append(e.getMessage()).toString(), e);
            }
        } catch (Throwable th) {
            // The original throwable, checked or not, propagates unwrapped.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
