/*
 * Reads a stored thermometer record much like ThermometerReadCommand, with four differences.
 * Temperatures are in hundredths of a degree, the type-code mapping differs, and only the first
 * frame is verified. The returned frame list holds an 8-byte encoding of the measurement time
 * instead of the raw responses.
 */
package app.meter.command;

import android.util.Log;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;
import app.core.AppException;

import response.MeterResponse;
import response.ThermometerReading;

import callbacks.TemperatureType;

import model.UserType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThermometerTimestampCommand extends MeterCommand {

    public ThermometerTimestampCommand(BluetoothCommandChannel link, int protocol,
                                       int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }

    @Override
    public MeterResponse readMeasurement(int index, UserType user) throws AppException {
        checkUser(user);
        int[] request25 = MeterProtocol.buildPrimaryRequest(index, user);
        int[] resp25 = link.readResponse(request25);
        int[] request26 = MeterProtocol.buildSecondaryRequest(index, user);
        int[] resp26 = link.readResponse(request26);

        List<int[]> frames = new ArrayList<>();
        frames.add(resp25);
        List<Integer> codes = new ArrayList<>();
        codes.add(0x25);
        // Only the 0x25 frame is verified. The second frame and code are added afterwards, so the
        // 0x26 response is decoded without that check.
        MeterProtocol.verifyResponses(frames, codes, false);

        frames.add(resp26);
        codes.add(0x26);

        Date measuredAt = MeterProtocol.parseDate(resp25);
        int typeCode = resp25[4] >> 6;
        int objectType;
        // Code 0 maps to 1, 1 to 2 and 4 to 3, and any other code maps to 1.
        switch (typeCode) {
            case 0:
                objectType = 1;
                break;
            case 1:
                objectType = 2;
                break;
            case 4:
                objectType = 3;
                break;
            default:
                objectType = 1;
                break;
        }
        int flagBits = resp25[5];
        boolean transmitted = ((flagBits >> 6) & 1) == 1;

        int objectDeciC = (resp26[3] << 8) + resp26[2];
        // Temperatures are little-endian hundredths: bytes 0x4C and 0x0E give 0x0E4C = 3660, which
        // is 36.6.
        double objectCelsius = objectDeciC * 0.01;
        int ambientDeciC = (resp26[5] << 8) + resp26[4];
        double ambientCelsius = ambientDeciC * 0.01;

        Log.d("MeterCmdService", "User (0:CurrentUser , 1:User1 , 2:User2 , 3:User3 , 4:User4) : " + user);
        Log.d("MeterCmdService", "Measure Time : " + measuredAt);
        Log.d("MeterCmdService", "ObjectType (0:Ear Temperature , 1:Forehead Ear Temperature , 4:Body) : "
                + TemperatureType.fromCode(objectType));
        Log.d("MeterCmdService", "The reading has been transmitted or not : " + transmitted);
        Log.d("MeterCmdService", "Object Temperature Value : " + objectCelsius);
        Log.d("MeterCmdService", "Ambient Temperature Value : " + ambientCelsius);

        // フレームを測定日時のバイト列に置き換える
        ByteBuffer buf = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        // ByteBuffer writes big-endian by default, so the most significant byte of the epoch
        // milliseconds comes first.
        buf.putLong(measuredAt.getTime());
        byte[] timestamp = buf.array();
        int[] frame2 = new int[timestamp.length];
        for (int i = 0; i < timestamp.length; i++) {
            // Java bytes are signed, so each value is copied as -128 to 127 with no 0xFF mask.
            frame2[i] = timestamp[i];
        }

        // After this, the returned reading holds neither raw response, only the eight time bytes.
        frames.clear();
        frames.add(frame2);

        return new ThermometerReading(frames, measuredAt, user, objectType, transmitted, objectCelsius, ambientCelsius);
    }
}
