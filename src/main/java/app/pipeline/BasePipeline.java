/*
 * Base for a measurement session that links frame analysis, a cloud result collector and an
 * integer state, reporting to an EventListener on the main thread. The constructor requires the
 * Resource to be an AnalyzerManager, whose Context supplies the main looper, and it builds a
 * CloudAnalyzer and an FpsMonitorPipe that both call back into this object. Incoming chunk
 * payloads are collected, and the last one is noted. Constraint updates are filtered and then
 * posted to the main thread. stopMeasurement detaches and resets the cloud side, then restart
 * schedules a fresh run.
 */
package app.pipeline;

import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.ConstraintResult;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import operation.CameraOperation;
import app.device.ViewUtils;
import app.helpers.AppLogUtil;
import f.vision.FrameCallback;
import f.vision.EventListener;
import f.vision.Lifecycle;
import f.vision.RateListener;
import f.vision.Resource;
import f.vision.ResultListener;
import f.vision.ResultSource;
import f.vision.Session;
import f.vision.VideoFormat;
import dfx.client.DeepFxClient;

public abstract class BasePipeline implements Session, PipeListener, RateListener, FrameCallback
{
    public static final String TAG;
    public ResultSource collector;
    public List<ChunkPayload> chunkPayloads;
    public ResultListener dataCollector;
    public Resource context;
    public VideoFormat config;
    public long elapsed;
    public EventListener listener;
    public boolean lastChunk;
    public Handler handler;
    public Lifecycle pipelineRunner;
    public int mode;
    public long startTime;

    public long stopTime;
    public int state;
    
    static {
        TAG = BasePipeline.class.getSimpleName();
    }
    
    public BasePipeline(final Resource context, final int mode, final VideoFormat config, final EventListener listener) {
        this.startTime = 0L;
        this.lastChunk = false;
        // A stopTime of -1 and a state of 1 are the values restart restores, so a new pipeline and
        // a restarted one begin alike.
        this.stopTime = -1L;
        this.state = 1;
        this.elapsed = 0L;
        this.mode = mode;
        this.config = config;
        this.listener = listener;
        this.context = context;
        this.chunkPayloads = new ArrayList<>();
        // Any other Resource type fails here with ClassCastException; every Runnable posted
        // through this handler runs on the main thread.
        this.handler = new Handler(((AnalyzerManager)context).context.getMainLooper());
        final DeepFxClient instance = DeepFxClient.getInstance();
        this.dataCollector = new CloudAnalyzer(context, instance, this);
        this.pipelineRunner = new FpsMonitorPipe("AnalysisPipe", context, config, this);
    }
    
    @Override
    public void close() {
        // Closes the analyzer manager first, then the runner, then the collector. A failure in any
        // step skips the rest and is rethrown unchanged.
        try {
            ((AnalyzerManager)this.context).close();
            this.pipelineRunner.close();
            this.collector.close();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public void onPayload(final ChunkPayload chunkPayload, final Collector collector) {
        this.chunkPayloads.add(chunkPayload);
        // Chunk numbers are treated as zero-based: with numberChunks 5, chunk 4 gives 4 >= 4 and
        // marks the last chunk.
        this.lastChunk = (chunkPayload.chunkNumber >= chunkPayload.numberChunks - 1L);
    }
    
    @Override
    public void addListener(final EventListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onConstraintUpdate(final ConstraintResult.ConstraintStatus constraintStatus, final Map<String, ConstraintResult.ConstraintStatus> map) {
        // An update is dropped only when its status is Error and no key maps to a known reason.
        // For example, Error with an empty map or with only unrecognised keys is dropped, while
        // any status other than Error is always posted.
        boolean b = false;
        for (final Map.Entry<String, ConstraintResult.ConstraintStatus> entry : map.entrySet()) {
            b = (ConstraintResult.getConstraintReasonFromString(entry.getKey()) != ConstraintResult.ConstraintReason.UNKNOWN);
            if (b) {
                break;
            }
        }
        if (b || constraintStatus != ConstraintResult.ConstraintStatus.Error) {
            this.handler.post((Runnable)new StatusRunnable(this, constraintStatus, map));
        }
    }
    
    /**
     * Clears the timing, chunk and state fields, optionally tells the listener about an error,
     * then posts a TaskRunnable with argument 0 to the main thread after n milliseconds.
     */
    public void restart(final long n, final boolean b) {
        this.stopTime = -1L;
        this.elapsed = 0L;
        this.lastChunk = false;
        this.state = 1;
        if (b) {
            this.listener.onError();
        }
        this.handler.postDelayed((Runnable)new TaskRunnable(this, 0), n);
    }
    
    public CameraOperation stopMeasurement() {
        // Only states 6, 7 and 8 allow a stop. Any other state logs and returns ERROR without
        // touching the collector.
        if (this.state == 7 || this.state == 6 || this.state == 8) {
            if (this.collector.stop() != CameraOperation.OK) {
                AppLogUtil.logErrorTagged(BasePipeline.TAG, "Can not stop measurement because failed on stopping collecting");
                return CameraOperation.ERROR;
            }
            final CloudAnalyzer analyzer = (CloudAnalyzer)this.dataCollector;
            final DeepFxClient client = analyzer.session;
            // The listener is cleared while holding the client's own monitor, the same object
            // other code can lock on.
            synchronized (client) {
                client.listener = null;
            }
            analyzer.stopped = true;
            analyzer.finished = false;
            analyzer.pendingChunks.clear();
            // Pending messages with what 0 are removed together with the queued chunks and the
            // measurement id, so the stopped measurement leaves no pending work in the analyzer.
            analyzer.handler.removeMessages(0);
            analyzer.measurementId = null;
            AppLogUtil.logDebugTagged(BasePipeline.TAG, "Issuing stopped callback...");
            // Reports onError to the listener right away and starts the next run 4000 ms later.
            this.restart(4000L, true);
            return CameraOperation.OK;
        }
        else {
            AppLogUtil.logErrorTagged(BasePipeline.TAG, AppLogUtil.newStringBuilder("Can not stop measurement in wrong state: ").append(ViewUtils.describeStatus(this.state)).toString());
            return CameraOperation.ERROR;
        }
    }
    
    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged. The
        // method never returns; its return type only lets callers write throw.
        throw (T)thrown;
    }
}
