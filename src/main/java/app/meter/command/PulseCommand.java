/*
 * Reads a pulse meter record with SimpleMeterCommand's two-frame read, passing every link and
 * timing setting unchanged to the base constructor.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;

/**
 * A pulse meter's record, read as SimpleMeterCommand reads it.
 */
public class PulseCommand extends SimpleMeterCommand {
    public PulseCommand(BluetoothCommandChannel link, int protocol,
            int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }
}
