/*
 * Callable that, when built with enabled true, submits a u task made from the controller and
 * settings, wrapped in an n0 with a fresh TaskCompletionSource, to the controller's executor j.
 */
package app.crashreport;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import t7.n0;
import t7.o0_2;
import t7.u;
import t7.v_2;

public class ConditionalTask implements Callable {

    public final boolean enabled;

    public final v_2 controller;

    public final a8.c_2 settings;

    public ConditionalTask(boolean enabled, v_2 controller, a8.c_2 settings) {
        this.enabled = enabled;
        this.controller = controller;
        this.settings = settings;
    }

    @Override
    public Object call() throws Exception {
        // Disabled instances do nothing; both paths return null, so the caller gets no handle on
        // the submitted work or its completion source.
        if (enabled) {
            // Run the controller task on the controller's executor.
            Executor executor = controller.j;
            u task = new u(controller, settings);
            ExecutorService executorService = o0_2.a;
            TaskCompletionSource taskSource = new TaskCompletionSource<>();
            executor.execute(new n0(task, taskSource));
        }
        return null;
    }
}
