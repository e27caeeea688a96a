/*
 * Moves released tasks off the calling thread onto a shared pool of worker threads.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands queued work on to run.
 */
public final class FutureUtil {

    /** Worker threads for released tasks, reused once idle. */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private FutureUtil() {
    }

    /** Starts the task on a worker thread, so the caller's scheduler loop does not wait for it. */
    public static void release(final Runnable task) {
        // execute returns without waiting. An exception thrown by the task goes to the worker
        // thread's uncaught handler, not to the caller.
        WORKERS.execute(task);
    }
}
