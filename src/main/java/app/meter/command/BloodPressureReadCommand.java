/*
 * Fetches one stored blood pressure record as two response frames and checks their command codes.
 * It then decodes time, irregular-heartbeat value, user group, averaging flag and the four
 * pressure and pulse values, logs them, and builds a BloodPressureReading that keeps both raw
 * frames. The first frame carries time and flags, and the second carries the numbers.
 */
package app.meter.command;

import android.util.Log;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;
import app.core.AppException;
import heart.IHBType;

import response.BloodPressureReading;
import response.MeterResponse;

import model.UserType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BloodPressureReadCommand extends MeterCommand {

    public BloodPressureReadCommand(BluetoothCommandChannel link, int protocol,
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
        // Both frames are checked against 0x25 and 0x26 in order, so the list order must match the
        // request order.
        MeterProtocol.verifyResponses(frames, codes, false);

        Date measuredAt = MeterProtocol.parseDate(resp25);
        // IHB is the top two bits of byte 4. userGroup is bits 5-6 of byte 5, and isAverage
        // is its bit 7.
        int categoryBits = resp25[4];
        int ihbValue = categoryBits >> 6;
        int userBits = resp25[5];
        int userGroup = (userBits >> 5) & 0x03;
        boolean isAverage = (userBits >> 7) == 1;

        // Each value is a single byte of the second frame, at offsets 2 to 5, with no scaling: a
        // byte of 120 is a systolic value of 120.
        int systolic = resp26[2];
        int map = resp26[3];
        int diastolic = resp26[4];
        int pulse = resp26[5];

        Log.d("MeterCmdService", "User (0:CurrentUser , 1:User1 , 2:User2 , 3:User3 , 4:User4) : " + user);
        Log.d("MeterCmdService", "Measure Time : " + measuredAt);
        Log.d("MeterCmdService",
                "IHB (0:Normal Heart Beats, 1:Tachycardia(>110) or Bradycardia(<50) , 2:Varied Heart Rate ( \u00b120%) , 3:Atrail Fibrillation (AF)) : "
                        + ihbValue);
        Log.d("MeterCmdService", "User Number (0:User 1 , 1:User 2 , 2:User 3 , 3:User 4) : " + user);
        Log.d("MeterCmdService",
                "Is average measurement reading(true:Average measurement reading, false:Single measurement reading) : "
                        + isAverage);
        Log.d("MeterCmdService", "Systolic Value : " + systolic);
        Log.d("MeterCmdService", "MAP Value : " + map);
        Log.d("MeterCmdService", "Diastolic Value : " + diastolic);
        Log.d("MeterCmdService", "Pulse Value : " + pulse);

        // Raw IHB values 1, 2 and 3 become indexes 2, 3 and 4, while 0 stays 0, so index 1 of
        // IHBType.values() is never selected here.
        if (ihbValue > 0) {
            ihbValue++;
        }
        int ihb = IHBType.values()[ihbValue];
        // userGroup 0 to 3 becomes index 1 to 4 of UserType.values(), so index 0 is never produced
        // from the frame.
        UserType userType = UserType.values()[userGroup + 1];

        return new BloodPressureReading(frames, measuredAt, user, systolic, diastolic, map, pulse, isAverage, ihb, userType);
    }
}
