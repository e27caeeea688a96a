/*
 * An RxJava Consumer that logs each queued command as hex; it keeps no state, so the single
 * INSTANCE serves every subscription.
 */
package requests;

import app.util4.HexFormatter;
import io.reactivex.functions.Consumer;
import logging.Logger2;

/**
 * Logs each command taken from the glucose meter's command queue before it is written.
 */
public final class QueueItemConsumer implements Consumer<byte[]> {
    public static final QueueItemConsumer INSTANCE = new QueueItemConsumer();

    @Override
    public void accept(byte[] command) {
        // Logging only; the command array is not changed.
        Logger2.log("Writing command to glucometer: " + HexFormatter.toHexString(command));
    }
}
