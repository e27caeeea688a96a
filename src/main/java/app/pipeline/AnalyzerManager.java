/*
 * Routes camera frames into per-format frame buffers and owns the background threads that analysis
 * work runs on. A frame enters through submit or submitSecondary, which look up the FrameBuffer
 * registered for the frame's VideoFormat in the primary or secondary map, flag the frame invalid
 * and queue it. The worker thread and its Handler are created on first request. close stops both
 * threads before closing every buffer in both maps, so thread shutdown always comes before buffer
 * shutdown.
 */
package app.pipeline;

import ai.dordevik.dfx.DFXFactory;
import ai.dordevik.dfx.extras.DFXExtras;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.core.AppException;
import operation.CameraOperation;
import app.helpers.AppLogUtil;
import f.vision.FrameResult;
import f.vision.Resource;
import f.vision.VideoFormat;

public class AnalyzerManager implements Resource
{
    public static final String TAG;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public long lastTimestamp;
    /**
     * Keyed by VideoFormat; submit rejects a frame whose format has no entry here. close walks the
     * values under this object's lock.
     */
    public Map<VideoFormat, FrameBuffer> primarySessions;
    public Map<VideoFormat, FrameBuffer> secondarySessions;
    public Context context;
    public DFXFactory factory;
    public HandlerThread secondaryThread;
    
    static {
        // Loading in the static initializer puts the native code in place before any constructor
        // or method runs; a missing library makes class initialization fail.
        System.loadLibrary(DFXFactory.NATIVE_LIBRARY_NAME);
        System.loadLibrary(DFXExtras.NATIVE_LIBRARY_NAME);
        System.loadLibrary("opencv_java4");
        TAG = AnalyzerManager.class.getSimpleName();
    }
    
    public AnalyzerManager(final Context context) {
        this.lastTimestamp = 0L;
        this.context = context;
        this.primarySessions = new HashMap<VideoFormat, FrameBuffer>();
        this.secondarySessions = new HashMap<VideoFormat, FrameBuffer>();
        this.factory = null;
    }
    
    /**
     * The thread and the handler are each created only while null, so later calls return the same
     * Handler bound to the worker thread's looper.
     */
    public Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Anura_Worker");
            workerThread.start();
        }
        if (workerHandler == null) {
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }
    
    public CameraOperation submitSecondary(final FrameResult frameResult) {
        // Unlike submit, this method takes no lock while it reads the secondary map.
        if (this.secondarySessions.containsKey(frameResult.getVideoFormat())) {
            final FrameBuffer frameBuffer = this.secondarySessions.get(frameResult.getVideoFormat());
            Objects.requireNonNull(frameBuffer);
            frameResult.setValid(false);
            // The boolean from offer is not checked, so OK is returned whether or not the queue
            // accepted the frame.
            frameBuffer.frameQueue.offer(frameResult);
            return CameraOperation.OK;
        }
        throw new AppException();
    }
    
    @Override
    public void close() {
        AppLogUtil.logDebugTagged(AnalyzerManager.TAG, "----close---");
        this.lastTimestamp = 0L;
        try {
            if (this.workerThread != null) {
                // quitSafely lets messages that are already due finish, and join blocks until the
                // thread ends, so the worker is stopped before the buffers below are closed.
                this.workerThread.quitSafely();
                this.workerThread.join();
                this.workerThread = null;
            }
        }
        catch (InterruptedException ex) {
            Log.e("anu_", AnalyzerManager.TAG, ex);
            AppLogUtil.logErrorTagged(AnalyzerManager.TAG, AppLogUtil.newStringBuilder("Thread: ").append(this.workerThread.getName()).append("on error: ").append(ex.getMessage()).toString());
        }
        try {
            if (this.secondaryThread != null) {
                this.secondaryThread.quitSafely();
                this.secondaryThread.join();
                this.secondaryThread = null;
            }
        }
        catch (InterruptedException ex2) {
            Log.e("anu_", AnalyzerManager.TAG, ex2);
            AppLogUtil.logErrorTagged(AnalyzerManager.TAG, AppLogUtil.newStringBuilder("Thread: ").append(this.secondaryThread.getName()).append("on error: ").append(ex2.getMessage()).toString());
        }
        // Uses the same lock as the synchronized submit, so no primary frame is queued while the
        // buffers are being closed.
        synchronized (this) {
            for (final FrameBuffer frameBuffer : this.primarySessions.values()) {
                frameBuffer.close();
            }
            for (final FrameBuffer frameBuffer : this.secondarySessions.values()) {
                frameBuffer.close();
            }
        }
        AppLogUtil.logDebugTagged(AnalyzerManager.TAG, "----close finish---");
    }
    
    /**
     * A format with no registered buffer throws AppException instead of returning an error code.
     */
    public synchronized CameraOperation submit(final FrameResult frameResult) {
        if (this.primarySessions.containsKey(frameResult.getVideoFormat())) {
            final FrameBuffer frameBuffer = this.primarySessions.get(frameResult.getVideoFormat());
            Objects.requireNonNull(frameBuffer);
            frameResult.setValid(false);
            frameBuffer.frameQueue.offer(frameResult);
            return CameraOperation.OK;
        }
        throw new AppException();
    }
}
