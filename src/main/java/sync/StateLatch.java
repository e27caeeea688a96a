/*
 * One waiter blocks on lock until the owner notifies it or the timeout passes.
 */
package sync;

/**
 * Lets a thread wait until a state value is reached. The owner sets value and, under lock, wakes
 * the waiter when it equals the expected value.
 */
public class StateLatch<T> {

    public final Object lock = new Object();
    public volatile T value;
    public volatile T expected;
    /** Longest wait in milliseconds; 0 waits without limit. */
    public final long timeoutMs;

    public StateLatch(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Waits until value equals state, or the timeout passes; returns whether it was reached. */
    public boolean waitFor(T state) {
        synchronized (lock) {
            expected = state;
            try {
                // Checked under the lock before waiting, so a state that is already reached
                // returns at once without needing a notify; state must not be null.
                if (!state.equals(value)) {
                    lock.wait(timeoutMs);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it.
                Thread.currentThread().interrupt();
            } finally {
                // Cleared so the owner stops matching against a wait that has ended.
                expected = null;
            }
            return state.equals(value);
        }
    }
}
