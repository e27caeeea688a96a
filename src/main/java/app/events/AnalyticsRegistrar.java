/*
 * Keeps the dispatcher and runs a task wrapping an AnalyticsEventForwarder bound to this registrar
 * on the context's executor.
 */
package app.events;

import java.util.Objects;

import y5.a0_2;
import y5.h_2;

public final class AnalyticsRegistrar {
    public m7.a_2.b_2 dispatcher;

    public AnalyticsRegistrar(b6.a_2 context, m7.a_2.b_2 dispatcher) {
        // Set before the task is submitted, so the forwarder can read it once the task runs.
        this.dispatcher = dispatcher;
        AnalyticsEventForwarder callback = new AnalyticsEventForwarder(this);
        h_2 taskExecutor = context.a;
        Objects.requireNonNull(taskExecutor);
        a0_2 task = new a0_2(taskExecutor, callback);

        taskExecutor.a.execute(task);

    }
}
