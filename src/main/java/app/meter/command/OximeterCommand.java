/*
 * Reads an oximeter record through SimpleMeterCommand's two-frame read and passes every link,
 * protocol and timing setting straight to the base constructor.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;

/**
 * A pulse oximeter's record, read as SimpleMeterCommand reads it.
 */
public class OximeterCommand extends SimpleMeterCommand {
    public OximeterCommand(BluetoothCommandChannel link, int protocol,
            int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }
}
