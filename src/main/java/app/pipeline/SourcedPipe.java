/*
 * Base for pipes fed by one upstream ModuleSession. onEvent records the source, start and stop
 * pass through to it with this pipe's name as the event, and onMessage detaches it. Frames are
 * forwarded unchanged unless a subclass overrides onFrame.
 */
package app.pipeline;

import app.core.AppException;
import app.helpers.AppLogUtil;
import f.vision.FrameResult;
import f.vision.Lifecycle;
import f.vision.Resource;
import f.vision.VideoFormat;

public abstract class SourcedPipe extends ModuleSession implements Lifecycle, Sink {
    public static final String TAG4 = SourcedPipe.class.getSimpleName();

    public ModuleSession source;

    public SourcedPipe(String name, Resource h, VideoFormat fmt) {
        super(name, h, fmt);
    }

    @Override
    public void onEvent(ModuleSession anchor) {
        AppLogUtil.logDebugTagged(TAG4, "Pipe: " + name + " is connected to source");
        this.source = anchor;
    }

    @Override
    public void onFrame(FrameResult frame) {
        forward(frame);
    }

    @Override
    public void stop(String event, boolean unconditionally) {
        super.stop(event, unconditionally);
        if (source != null) {
            source.stop(name, unconditionally);
        }
    }

    @Override
    public void start(String event) {
        super.start(event);
        if(source != null) {
            source.start(name);
        }
    }

    @Override
    public void onMessage(String event) {
        // The event must be the current source's name, or AppException is thrown. Once the source
        // is detached and set to null, start and stop no longer reach upstream.
        if (!this.source.name.equals(event)) {
            throw new AppException("It is a programming error, impossible to reach here!");
        }

        this.source = null;
        // state 1: no longer connected to a source
        this.state = 1;
        AppLogUtil.logDebugTagged(TAG4, "Pipe: " + name + " is disconnected from source: " + event);
    }
}
