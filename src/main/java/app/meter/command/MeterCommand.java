/*
 * Base class for meter commands. Each subclass reads a stored measurement its own way, while the
 * shared methods check the user against the meter's protocol, send flag and unit commands, read a
 * record, and get or set the meter clock. Every call goes through one BluetoothCommandChannel. The
 * frames spelled out here start with 0x51 and end their payload with 0xA3, and most of them read
 * the reply and verify its command code.
 */
package app.meter.command;

import android.util.Log;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;
import camera.EcgParamCodes;
import app.core.AppException;

import response.ClockReading;
import response.MeterResponse;
import response.RecordReading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.UserType;

public abstract class MeterCommand {

    //region フィールド
    public final BluetoothCommandChannel link;
    /**
     * EcgParamCodes.decode turns this value into the protocol case that checkUser uses to decide
     * which users the meter supports.
     */
    public int protocol;
    //endregion

    //region コンストラクタ
    public MeterCommand(BluetoothCommandChannel link, int protocol) {
        this.link = link;
        this.protocol = protocol;
    }

    public MeterCommand(BluetoothCommandChannel link, int protocol, int sleepInterval,
                        int packetSize, int timeoutMillis, int retryCount) {
        this.link = link;
        this.protocol = protocol;
        // These settings are written onto the channel object itself, so they apply to every
        // command sharing that channel, and the constructor called last wins.
        link.sleepInterval = sleepInterval;
        link.packetSize = packetSize;
        link.timeoutMillis = timeoutMillis;
        link.retryCount = retryCount;
    }
    //endregion

    //region メソッド
    // ユーザーチェック
    public void checkUser(UserType user) throws AppException {
        UserType CurrentUser = UserType.CurrentUser;
        UserType User1 = UserType.User1;
        UserType User2 = UserType.User2;
        UserType AllUser = UserType.AllUser;

        boolean match = false;
        // Decoded 0 or 1 allows CurrentUser and User1, 2 also allows User2, and 3 allows anything
        // except AllUser. Any other decoded value matches nothing, so the method throws. In cases
        // 0 to 3 a null user throws NullPointerException.
        switch (EcgParamCodes.decode(protocol)) {
            case 0:
            case 1:
                if (user.equals(CurrentUser) || user.equals(User1)) {
                    match = true;
                }
                break;
            case 2:
                if (user.equals(CurrentUser) || user.equals(User1) || user.equals(User2)) {
                    match = true;
                }
                break;
            case 3:
                if (!user.equals(AllUser)) {
                    match = true;
                }
                break;
        }
        if (!match) {
            throw new AppException("Meter is not support the function");
        }
    }

    public boolean sendFlagCommand(UserType user) {
        // Byte 2 carries the user's code. The reply is only passed to checkResponse, and true is
        // returned when that returns normally.
        int[] outFrame = {0x51, 0x52, user.code, 0, 0, 0, 0xA3};
        int[] resp = link.readResponse(MeterProtocol.buildFrame(outFrame));

        MeterProtocol.checkResponse(resp);
        return true;
    }

    public abstract MeterResponse readMeasurement(int index, UserType user) throws AppException;

    public RecordReading readRecord(UserType user) {
        int[] frame = MeterProtocol.buildRecordRequest(user);
        int[] resp = link.readResponse(frame);
        return MeterProtocol.parseRecord(user, resp, false);
    }

    public ClockReading readSystemClock() {
        int[] frame = MeterProtocol.buildFrame(new int[]{0x51, 0x23, 0, 0, 0, 0, 0xA3});
        int[] resp = link.readResponse(frame);
        List<int[]> frames = new ArrayList<>();
        frames.add(resp);
        List<Integer> codes = new ArrayList<>();
        codes.add(0x23);
        MeterProtocol.verifyResponses(frames, codes, false);
        Date deviceDate = MeterProtocol.parseDate(resp);
        Log.d("MeterCmdService", "System Clock Time : " + deviceDate);
        return new ClockReading(frames, deviceDate);
    }

    public boolean setSystemDate(Date date) {
        Log.d("MeterCmdService", "Date : " + date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Years 2000 to 2127 keep byte 3 within 0 to 255 after the shift below.
        int yy = cal.get(Calendar.YEAR) - 2000;
        int mm = cal.get(Calendar.MONTH) + 1;
        int dd = cal.get(Calendar.DAY_OF_MONTH);
        int hh = cal.get(Calendar.HOUR_OF_DAY);
        int mi = cal.get(Calendar.MINUTE);

        // Byte 2 packs the day into bits 0 to 4 and the low three month bits into bits 5 to 7.
        // Byte 3 holds month bit 3 in bit 0 and the year offset above it. Month 9, day 15 and year
        // offset 5 give 32 + 15 = 47 and 10 + 1 = 11.
        int b1 = (mm & 7) << 5;
        int b2 = dd;
        int b3 = yy << 1;
        int b4 = mm >> 3;
        int b5 = mi;
        int b6 = hh;
        int combined = b2 + b1;
        int upper = b3 + b4;
        int[] frame = new int[8];
        frame[0] = 0x51;
        frame[1] = 0x33;
        frame[2] = combined;
        frame[3] = upper;
        frame[4] = b5;
        frame[5] = b6;
        frame[6] = 0xA3;
        frame[7] = MeterProtocol.checksum(frame, 0, 6);
        int[] resp = link.readResponse(frame);
        List<int[]> frames = new ArrayList<>();
        frames.add(resp);
        List<Integer> codes = new ArrayList<>();
        codes.add(0x33);
        MeterProtocol.verifyResponses(frames, codes, false);
        return true;
    }

    public void setUnit(int unit) {
        int[] outFrame = {0x51, 0x50, unit, 0, 0, 0, 0xA3};
        // The unit frame is only written; no reply is read or verified.
        link.writeCommand(MeterProtocol.buildFrame(outFrame));
    }
    //endregion
}
