/*
 * Reads one stored measurement through the same two-request exchange as the other two-frame
 * commands. It decodes the pair with parseReadingD and passes true as its last flag.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;
import app.core.AppException;

import response.MeterResponse;

import model.UserType;

public class RecordReadCommand extends MeterCommand {
    public RecordReadCommand(BluetoothCommandChannel link, int protocol,
                             int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }

    @Override
    public MeterResponse readMeasurement(int index, UserType user) throws AppException {
        // An unsupported user throws AppException here, before either request is sent.
        checkUser(user);
        int[] from71 = MeterProtocol.buildPrimaryRequest(index, user);
        int[] resp71 = link.readResponse(from71);
        int[] from72 = MeterProtocol.buildSecondaryRequest(index, user);
        int[] resp72 = link.readResponse(from72);
        return MeterProtocol.parseReadingD(user, resp71, resp72, true);
    }
}
