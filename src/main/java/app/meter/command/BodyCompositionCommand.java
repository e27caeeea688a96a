/*
 * Talks to a body composition scale. Its flag command is sent with the user byte fixed at 0. A
 * measurement is fetched as one 34-byte frame, checked for command code 0x71, decoded field by
 * field and returned as a BodyCompositionReading that keeps the raw frame.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;
import app.device.ConversionUtils;
import app.core.AppException;

import response.BodyCompositionReading;
import response.MeterResponse;

import model.UserType;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BodyCompositionCommand extends MeterCommand {
    public BodyCompositionCommand(BluetoothCommandChannel link, int protocol,
                                  int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
    }

    @Override
    public boolean sendFlagCommand(UserType user) {
        // Unlike the base version, this ignores the user argument and always sends 0 in byte 2.
        int[] outFrame = {0x51, 0x52, 0, 0, 0, 0, 0xA3};
        int[] resp = link.readResponse(MeterProtocol.buildFrame(outFrame));
        MeterProtocol.checkResponse(resp);
        return true;
    }

    @Override
    public MeterResponse readMeasurement(int index, UserType user) throws AppException {
        checkUser(user);
        // The index is checked before firstByte and secondByte split it into the two request bytes
        // that follow the 0x02 length byte.
        MeterProtocol.checkIndex(index);
        int[] frame = link.readResponseWithLength(MeterProtocol.buildFrame(new int[]{0x51, 0x71, 0x02, MeterProtocol.firstByte(index), MeterProtocol.secondByte(index), 0xA3}), 34);

        List<int[]> frames = new ArrayList<>();
        frames.add(frame);
        List<Integer> codes = new ArrayList<>();
        codes.add(0x71);
        MeterProtocol.verifyResponses(frames, codes, false);

        Date measuredAt = MeterProtocol.parseDate(frame);
        // Byte 3 is kept as the record's sequence value and byte 9 as its code, and both are
        // passed through unchanged.
        int sequence = frame[3];

        int code = frame[9];

        int genderVal = frame[10];
        int gender = 1;
        switch (genderVal) {
            case 0:
                gender = 1;
                break;
            case 1:
                gender = 2;
                break;
            default:
                gender = 3;
                break;
        }

        int height = frame[11];
        // Two-byte fields are big-endian, high byte first. Weight, body fat and BMI are in tenths,
        // so bytes 0x02 and 0x9A give 666, which is 66.6. BMR at bytes 22 and 23 is used raw.
        // Height and age are single bytes at 11 and 14.
        int weightDeci = (frame[16] << 8) + frame[17];
        double weight = weightDeci * 0.1;
        int age = frame[14];
        int fatDeci = (frame[20] << 8) + frame[21];
        double bodyFat = fatDeci * 0.1;
        int bmr = (frame[22] << 8) + frame[23];
        int bmiDeci = (frame[24] << 8) + frame[25];
        double bmi = bmiDeci * 0.1;

        Log.d("MeterCmdService", "Measure Time : " + measuredAt);
        Log.d("MeterCmdService", "Code : " + code);
        Log.d("MeterCmdService", "Gender : " + ConversionUtils.describeGender(gender));
        Log.d("MeterCmdService", "Height : " + height);
        Log.d("MeterCmdService", "Weight : " + weight);
        Log.d("MeterCmdService", "Age : " + age);
        Log.d("MeterCmdService", "BMI : " + bmi);
        Log.d("MeterCmdService", "BMR : " + bmr);
        Log.d("MeterCmdService", "BF : " + bodyFat);

        return new BodyCompositionReading(frames, sequence, measuredAt, code, gender, height, weight, age, bmi, bmr, bodyFat);
    }
}
