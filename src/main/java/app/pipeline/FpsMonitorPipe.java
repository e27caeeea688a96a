/*
 * Measures the average frame rate from frame timestamps, taken as nanoseconds, and passes every
 * frame on with that rate stored as its confidence. The rate is all frames counted since the
 * first, divided by the elapsed time; for example, 31 frames over 1e9 units gives 31.
 */
package app.pipeline;

import f.vision.FrameResult;
import f.vision.RateListener;
import f.vision.Resource;
import f.vision.VideoFormat;

public class FpsMonitorPipe extends SourcedPipe {
    public long firstTimestamp = -1;
    public long frameCount = 0;
    /**
     * Must be a BasePipeline, because its handler is used to post the ProgressRunnable.
     */
    public RateListener rateListener;

    public FpsMonitorPipe(String name, Resource h, VideoFormat fmt, RateListener l) {
        super(name, h, fmt);
        rateListener = l;
    }

    @Override
    public void onFrame(FrameResult drop) {
        // count frame before hand.
        frameCount++;
        long now = drop.getTimestamp();
        if (firstTimestamp < 0) {
            firstTimestamp = now;
        }

        // Skipped while the timestamp equals the first one, which avoids dividing by zero.
        if (firstTimestamp != now) {
            float fps = (frameCount * 1e9f) / (now - firstTimestamp);
            drop.setConfidence(fps);
            // the rate is reported on the reporter's handler
            BasePipeline reporter = (BasePipeline) rateListener;
            reporter.handler.post(new ProgressRunnable(reporter, frameCount, now, fps));
        }

        forward(drop);
    }

    @Override
    public void close() {}
}
