/*
 * Fetches one stored thermometer record as two frames and checks their command codes 0x25 and
 * 0x26. It decodes measurement time, object type, a transmitted flag, and object and ambient
 * temperatures, logs them, and returns a ThermometerReading that keeps both raw frames.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThermometerReadCommand extends MeterCommand {

    public ThermometerReadCommand(BluetoothCommandChannel link, int protocol,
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
        frames.add(resp26);
        List<Integer> codes = new ArrayList<>();
        codes.add(0x25);
        codes.add(0x26);
        // The verification needs frames and codes in request order: 0x25 first, 0x26 second.
        MeterProtocol.verifyResponses(frames, codes, false);

        Date measuredAt = MeterProtocol.parseDate(resp25);
        // The top two bits of byte 4 give the type code, which is 0 to 3 for a byte value of 0 to
        // 255.
        int typeCode = resp25[4] >> 6;
        int objectType;
        // Type code 0 maps to 1, 1 maps to 2 and 2 maps to 3. Any other code falls back to 1.
        switch (typeCode) {
            case 0:
                objectType = 1;
                break;
            case 1:
                objectType = 2;
                break;
            case 2:
                objectType = 3;
                break;
            default:
                objectType = 1;
                break;
        }
        int flagBits = resp25[5];
        // Bit 6 of byte 5 tells whether the reading has already been transmitted.
        boolean transmitted = ((flagBits >> 6) & 1) == 1;

        // Temperatures are little-endian tenths of a degree Celsius, low byte first. Bytes 0x6E
        // and 0x01 give 0x016E = 366, which is 36.6. The ambient value uses bytes 4 and 5 the same
        // way.
        int objectDeciC = (resp26[3] << 8) + resp26[2];
        double objectCelsius = objectDeciC * 0.1;
        int ambientDeciC = (resp26[5] << 8) + resp26[4];
        double ambientCelsius = ambientDeciC * 0.1;

        Log.d("MeterCmdService", "User (0:CurrentUser , 1:User1 , 2:User2 , 3:User3 , 4:User4) : " + user);
        Log.d("MeterCmdService", "Measure Time : " + measuredAt);
        Log.d("MeterCmdService", "ObjectType (0:Ear Temperature , 1:Forehead Ear Temperature , 4:Body) : "
                + TemperatureType.fromCode(objectType));
        Log.d("MeterCmdService", "The reading has been transmitted or not : " + transmitted);
        Log.d("MeterCmdService", "Object Temperature Value : " + objectCelsius);
        Log.d("MeterCmdService", "Ambient Temperature Value : " + ambientCelsius);

        // The object type is passed as the mapped value 1 to 3, not as the raw code.
        return new ThermometerReading(frames, measuredAt, user, objectType, transmitted, objectCelsius, ambientCelsius);
    }
}
