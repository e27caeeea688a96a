/*
 * Updates a pipeline's timing from one frame's timestamps. In state 4 it records the elapsed time
 * since the first such frame. In state 6 it turns the time since the first measuring frame into a
 * percentage for the listener.
 */
package app.pipeline;

public final class ProgressRunnable implements Runnable
{
    public final BasePipeline session;
    public final long startNanos;
    public final long endNanos;
    public final float value;

    public ProgressRunnable(final BasePipeline invocation, final long startNanos, final long endNanos,
                                final float value)
    {
        this.session = invocation;
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.value = value;
    }

    @Override
    public final void run()
    {
        final BasePipeline invocation = this.session;
        final long nanos = this.startNanos;
        final long duration = this.endNanos;
        final float value = this.value;
        final int state = invocation.state;
        if (state == 4)
        {
            // A negative stopTime means unset, so the first frame in state 4 anchors it and
            // elapsed starts at 0.
            if (invocation.stopTime < 0L)
            {
                invocation.stopTime = nanos;
            }

            invocation.elapsed = nanos - invocation.stopTime;
        }
        else if (state == 6)
        {
            if (invocation.startTime == 0L)
            {
                invocation.startTime = duration;
            }

            // Converts nanoseconds to seconds and expresses them as a percent of mode. A frame
            // 15e9 ns after the anchor with mode 30 gives 15 / 30 * 100 = 50.
            float progress = (float) (duration - invocation.startTime) / 1.0E9F * 100.0F / (float) invocation.mode;
            // A value of 100 or more moves the pipeline to state 7 and is reported only for the
            // last chunk; otherwise such values are not reported at all.
            if ((double) progress >= 100.0D && invocation.lastChunk)
            {
                invocation.state = 7;
                invocation.listener.onProgress(progress, value);
            }
            else if ((double) progress < 100.0D)
            {
                invocation.listener.onProgress(progress, value);
            }
        }
    }
}
