/*
 * Immutable record of one pending Runnable that the scheduler loop reads to decide when to release
 * it.
 */
package tasks;

/**
 * A task waiting in an ExecutorTaskQueue. Both times are System.nanoTime() values: when it was
 * queued, and the earliest time it may start.
 */
public final class QueuedTask {
    public final Runnable runnable;
    public final long enqueuedAt;
    /**
     * The loop compares this with its current nanoTime through ExecutorTaskQueue.delayFor.
     */
    public final long notBefore;

    public QueuedTask(final Runnable runnable, final long enqueuedAt, final long notBefore) {
        this.runnable = runnable;
        this.enqueuedAt = enqueuedAt;
        this.notBefore = notBefore;
    }
}
