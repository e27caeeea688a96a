/*
 * Stateless RxJava Consumer that logs the confirmed bytes as hex; INSTANCE is shared by every
 * subscription.
 */
package responses;

import app.util4.HexFormatter;
import io.reactivex.functions.Consumer;
import logging.Logger2;

/**
 * Logs the bytes the glucose meter confirmed for each written command.
 */
public final class ResponseItemConsumer implements Consumer<byte[]> {
    public static final ResponseItemConsumer INSTANCE = new ResponseItemConsumer();

    @Override
    public void accept(byte[] written) {
        Logger2.log("Command written to glucometer: " + HexFormatter.toHexString(written));
    }
}
