/*
 * Logs that the server now holds the whole measurement and moves the session from state 6 to state
 * 7 by writing its state field directly. The kind is stored but plays no part in run.
 */
package app.pipeline;

import app.helpers.AppLogUtil;

/**
 * Posted by CloudAnalyzer when the server has acknowledged the last chunk: all the measurement's
 * data is uploaded, and the pipeline waits for its results. Kind 0 is the only kind posted.
 */
public final class MeasurementDataReadyTask implements Runnable
{
    public final BasePipeline session;
    public final int kind;

    public MeasurementDataReadyTask(final BasePipeline session, final int kind)
    {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        AppLogUtil.logDebugTagged(BasePipeline.TAG, "Measurement data ready on the server");
        // Still measuring (the progress has not reached 100 yet): the upload is over, so the
        // state moves to 7 (ANALYZING) as ProgressRunnable would. Later states are kept.
        if (session.state == 6)
        {
            session.state = 7;
        }
    }
}
