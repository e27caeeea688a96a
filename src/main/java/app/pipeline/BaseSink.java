/*
 * Base for pipeline sinks that attach to a ModuleSession and start or stop it under the sink's
 * name. onEvent stores the session and onMessage drops it, while start, stop and close only queue
 * work on the worker handler taken from the AnalyzerManager, so what they achieve is decided later
 * on that thread. state uses 1 for inactive and 2 for active, going by the log texts, and both
 * stopSink and the start branch of PipelineTask check the session and both states before changing
 * anything.
 */
package app.pipeline;

import android.os.Handler;

import app.helpers.AppLogUtil;
import app.core.AppException;
import operation.CameraOperation;
import f.vision.Controller;
import f.vision.Resource;
import f.vision.VideoFormat;

public abstract class BaseSink implements Controller, Sink {
    public static final String TAG = BaseSink.class.getSimpleName();
    /**
     * Connected ModuleSession, or null before onEvent and after a matching onMessage.
     */
    public ModuleSession source;
    public Handler handler;
    public Resource factory;
    public String name;
    /**
     * 1 means inactive and 2 active; the constructor starts it at 1.
     */
    public int state;
    public VideoFormat settings;

    public BaseSink(String str, Resource factory, VideoFormat format) {
        name = str;
        this.factory = factory;
        settings = format;
        // factory must be an AnalyzerManager or this cast throws; its worker handler receives the
        // tasks posted by start, stop and close.
        handler = ((AnalyzerManager) factory).getWorkerHandler();
        state = 1;
    }

    @Override
    public void close() {
        // An inactive sink has nothing to close, so no task is posted.
        if (state != 1) {
            handler.post(new TaskRunnable(this, 1));
        }
    }

    @Override
    public VideoFormat getFormat() {
        return settings;
    }

    public CameraOperation stopSink() {
        StringBuilder sb;
        CameraOperation cameraOperation = CameraOperation.ERROR;
        ModuleSession moduleSession = source;
        // Checks run in order: no session, inactive sink, inactive session; the first that fails
        // is logged and ERROR returned.
        if (moduleSession == null) {
            sb = AppLogUtil.newStringBuilder("Sink: ");
            sb.append(name);
            sb.append(" can not be stopped because no module is connected");
        } else if (state == 1) {
            sb = AppLogUtil.newStringBuilder("Sink: ");
            sb.append(name);
            sb.append(" can not be stopped while in inactive");
        } else if (moduleSession.state == 1) {
            sb = AppLogUtil.newStringBuilder("Connected source: ");
            sb.append(source.name);
            sb.append(" can not be stopped while in inactive");
        } else {
            // Only when all three checks pass is the sink marked inactive and the session asked to
            // stop under this sink's name.
            state = 1;
            moduleSession.stop(name, false);
            return CameraOperation.OK;
        }
        AppLogUtil.logErrorTagged(TAG, sb.toString());
        return cameraOperation;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CameraOperation start() {
        // OK here only means the start was queued; PipelineTask 0 performs the checks later and
        // logs any refusal.
        handler.post(new PipelineTask(this, 0));
        return CameraOperation.OK;
    }

    @Override
    public CameraOperation stop() {
        // As with start, OK means only that DataReadyTask 1 was queued.
        handler.post(new DataReadyTask(this, 1));
        return CameraOperation.OK;
    }

    @Override
    public void onEvent(ModuleSession moduleSession) {
        StringBuilder sb = AppLogUtil.newStringBuilder("Sink: ");
        sb.append(name);
        sb.append(" is connected to source");
        AppLogUtil.logDebugTagged(TAG, sb.toString());
        source = moduleSession;
    }

    @Override
    public void onMessage(String str) {
        // Only the name of the currently connected source is accepted; any other name throws, and
        // a call with no source stored fails on source.name.
        if (source.name.equals(str)) {
            source = null;
            state = 1;
            StringBuilder sb = AppLogUtil.newStringBuilder("Sink: ");
            sb.append(name);
            sb.append(" is disconnected from source");
            AppLogUtil.logDebugTagged(TAG, sb.toString());
            return;
        }
        throw new AppException("It is a programming error, impossible to reach here!");
    }
}
