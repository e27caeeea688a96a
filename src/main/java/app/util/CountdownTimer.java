/*
 * Runs the countdown on a java.util.Timer thread, so listener callbacks arrive off the caller's
 * thread. start discards any running timer first, stop sets the volatile flag and cancels the
 * timer, and cancel is stop followed by onCancel.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Simple object to handle a countdown timer.
 */
public class CountdownTimer implements Countdown {

    /**
     * Reset to seconds by start and decremented on the timer thread after each tick.
     */
    public int remaining;

    private final int seconds;

    public CountdownListener listener;

    public Timer timer;

    /**
     * Read by the timer thread at the start of each run; volatile makes a stop from another thread
     * visible there.
     */
    public volatile boolean stopped;

    public CountdownTimer(int seconds, CountdownListener listener) {
        this.seconds = seconds;
        remaining = seconds;
        this.listener = listener;
        stopped = true;
    }

    @Override
    public void cancel() {
        stop();
        // The listener must be non-null here, unlike the tick and finish paths, which check for
        // null.
        listener.onCancel();
    }

    @Override
    public void start() {
        // Stopping first means only one timer runs, even when start is called again during a
        // countdown.
        stop();
        remaining = seconds;
        stopped = false;
        timer = new Timer();
        // Starting from the configured seconds, the ticks count down to 0 one second apart, and
        // onFinish follows right after the 0 tick.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                synchronized (this) {
                    if (listener != null) {
                        listener.onTick(remaining);
                    }
                }
                if (--remaining < 0) {
                    // Stopping before onFinish means no further tick can follow the finish
                    // callback.
                    stop();
                    synchronized (this) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }
            }
        }, 0, 1000);
    }

    @Override
    public void stop() {
        stopped = true;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
