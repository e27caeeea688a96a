/*
 * Reads one stored measurement in two request and response exchanges over the shared channel and
 * hands both raw responses to parseReadingC for decoding; apart from that read, everything comes
 * from the base class.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;
import app.core.AppException;

import response.MeterResponse;

import model.UserType;

public class BasicMeterCommand extends MeterCommand {
    public BasicMeterCommand(BluetoothCommandChannel link, int protocol,
                             int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }

    @Override
    public MeterResponse readMeasurement(int index, UserType user) throws AppException {
        // The user is checked before any traffic, so an unsupported user throws AppException
        // without touching the channel.
        checkUser(user);
        int[] from41 = MeterProtocol.buildPrimaryRequest(index, user);
        int[] resp41 = link.readResponse(from41);
        int[] from42 = MeterProtocol.buildSecondaryRequest(index, user);
        int[] resp42 = link.readResponse(from42);
        return MeterProtocol.parseReadingC(user, resp41, resp42);
    }
}
