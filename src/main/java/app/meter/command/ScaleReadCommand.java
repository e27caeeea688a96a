/*
 * Adds no behaviour of its own to BodyCompositionCommand, so a scale record is read exactly as a
 * body-composition record, with the link, protocol and timing settings handed straight to the base
 * constructor.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;

/**
 * The reader of a meter whose device-kind reply (0x29) is not a blood-pressure one: its records are
 * body-composition records, read as BodyCompositionCommand reads them.
 */
public class ScaleReadCommand extends BodyCompositionCommand {
    public ScaleReadCommand(BluetoothCommandChannel link, int protocol,
                            int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }
}
