/*
 * Contract for a countdown with start, stop and cancel that reports ticks, cancellation and
 * completion to a listener.
 */
package app.util;

public interface Countdown {
    interface CountdownListener {
        void onTick(int i);

        void onCancel();

        void onFinish();
    }

    void cancel();

    void start();

    void stop();
}
