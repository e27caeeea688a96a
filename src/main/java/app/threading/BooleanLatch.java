/*
 * The latch starts at a count of 1, so the first countDown releases every current and later await
 * call.
 */
package app.threading;

import java.util.concurrent.CountDownLatch;

/**
 * A result handed from one thread to another: the writer sets result and counts the latch down,
 * the reader waits for it.
 */
public class BooleanLatch {

    public final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Stays null until the writer sets it, so read it only after await returns.
     */
    public Boolean result;

    /** Waits until the result is written; an interrupt ends the wait early. */
    public void await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it. The result may still be
            // null at that point.
            Thread.currentThread().interrupt();
        }
    }
}
