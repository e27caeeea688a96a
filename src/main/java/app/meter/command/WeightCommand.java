package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;

/**
 * A weighing scale's record, read as SimpleMeterCommand reads it.
 */
public class WeightCommand extends SimpleMeterCommand {
    public WeightCommand(BluetoothCommandChannel link, int protocol,
            int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }
}
