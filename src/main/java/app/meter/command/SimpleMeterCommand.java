/*
 * Fetches one stored record as two request/reply exchanges over the command channel, first the
 * 0x25 frame and then the 0x26 frame. It checks each reply against its expected command code and
 * returns both raw frames wrapped in a MeterResponse. The subclasses for glucose, oximeter, pulse
 * and weight meters reuse this read unchanged.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;
import app.core.AppException;

import response.MeterResponse;

import model.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one record as its two reply frames (0x25 date and flags, 0x26 values), checked but not
 * decoded: the app reads no value of these meters.
 */
public class SimpleMeterCommand extends MeterCommand {
    public SimpleMeterCommand(BluetoothCommandChannel link, int protocol,
                              int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }

    @Override
    public MeterResponse readMeasurement(int index, UserType user) throws AppException {
        // Done first, so whatever checkUser rejects stops the read before any request goes out.
        checkUser(user);
        List<int[]> frames = new ArrayList<>();
        frames.add(link.readResponse(MeterProtocol.buildPrimaryRequest(index, user)));
        frames.add(link.readResponse(MeterProtocol.buildSecondaryRequest(index, user)));
        // codes must list the expected command of each frame in the same order as frames, primary
        // first, because verifyResponses gets the two lists side by side.
        List<Integer> codes = new ArrayList<>();
        codes.add(MeterProtocol.CMD_RECORD_TIME);
        codes.add(MeterProtocol.CMD_RECORD_VALUES);
        MeterProtocol.verifyResponses(frames, codes, false);
        return new MeterResponse(frames);
    }
}
