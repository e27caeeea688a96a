/*
 * Shared state of a scheduler loop: the pending tasks, the two limits that decide when a task is
 * released, and the flag for whether the loop is active. The loop locks on this object, so code
 * that reads or changes tasks or running must hold the same monitor.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks waiting to be handed on by the scheduler loop (UiTaskRunnable's default kind), which runs
 * with this queue as its lock. A ready task is handed on once it has waited idleDelay ns, or at
 * once while more than maxParallel tasks are ready; running stays true while the loop is active.
 */
public final class ExecutorTaskQueue {
    public final List<QueuedTask> tasks = new ArrayList<>();
    public final long idleDelay;
    public final int maxParallel;
    public boolean running;

    public ExecutorTaskQueue(final long idleDelay, final int maxParallel) {
        this.idleDelay = idleDelay;
        this.maxParallel = maxParallel;
    }

    /** Nanoseconds until task may start, counted from now; zero or less when it is ready. */
    public long delayFor(final QueuedTask task, final long now) {
        // Example: notBefore 5000 and now 3000 give 2000 ns left to wait, while now 6000 gives
        // -1000, so the task is ready.
        return task.notBefore - now;
    }
}
