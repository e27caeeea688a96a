/*
 * Applies one constraint check result to a pipeline according to its current state. A Good status
 * in state 3 reports ready and moves to state 4. An Error during state 6 stops the measurement,
 * and any other non-Good status in state 4 or 5 restarts the pipeline. Each stop or restart is
 * reported to the listener.
 */
package app.pipeline;

import ai.dordevik.dfx.ConstraintResult.ConstraintStatus;

import java.util.Map;
import java.util.Objects;

public final class StatusRunnable implements Runnable
{
    public final BasePipeline session;
    public final ConstraintStatus status;
    public final Map details;

    public StatusRunnable(final BasePipeline invocation, final ConstraintStatus status, final Map details)
    {
        this.session = invocation;
        this.status = status;
        this.details = details;
    }

    @Override
    public final void run()
    {
        final BasePipeline inv = this.session;
        final ConstraintStatus status = this.status;
        final Map details = this.details;
        Objects.requireNonNull(inv);

        if (status == ConstraintStatus.Good)
        {
            if (inv.state == 3)
            {
                // onReady runs before the state becomes 4. The cast requires the pipeline to be a
                // FaceScanPipeline whenever a Good status arrives in state 3.
                inv.listener.onReady();
                ((FaceScanPipeline)inv).state = 4;
            }
        }
        else if (inv.state == 6 && status == ConstraintStatus.Error)
        {
            inv.stopMeasurement();
            // The first onConstraintChanged argument is true after a stop and false after a
            // restart.
            inv.listener.onConstraintChanged(true, status, details);
        }
        else if (inv.state == 5 || inv.state == 4)
        {
            inv.restart(0L, false);
            inv.listener.onConstraintChanged(false, status, details);
        }
    }
}
