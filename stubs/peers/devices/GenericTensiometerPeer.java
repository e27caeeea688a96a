package peers.devices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A TaiDoc TD3140 blood-pressure meter on BLE: one characteristic for requests and notified replies,
 * frames 51 CMD D0 D1 D2 D3 A3 CS, replies ending A5 CS (the app's LE receiver drops a 0x51 frame whose
 * last non-zero value follows A3), CS the sum of the seven values before it, modulo 256 (as
 * app.device.MeterProtocol chooses). It identifies as model 3140 with protocol type 2 and kind 3, keeps
 * a clock and a memory of records, and measures the values it is given: 0x43 starts a measurement
 * that notifies the live 0x43 frame and then the result 0x54 (or the error 0x2E with its code).
 */
public class GenericTensiometerPeer extends GattPeer {
    public static final UUID SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    public static final UUID CHARACTERISTIC = UUID.fromString("00001524-1212-efde-1523-785feabcd123");

    public Date clock;
    public final List<int[]> records = new ArrayList<>();
    public final List<Date> recordTimes = new ArrayList<>();
    /** The next measurement: systolic, diastolic, pulse; error (0x2E codes: 1 over range, 4 measurement error, 11 battery low), 0 for none. */
    public int systolic = 120, diastolic = 80, pulse = 70, error;

    public GenericTensiometerPeer(Date clock) {
        super(SERVICE, CHARACTERISTIC, CHARACTERISTIC);
        this.clock = clock;
    }

    /** Stores a record: mean pressure from the values, irregular-beat kind 0..3, user group 0..3. */
    public void addRecord(Date time, int systolic, int diastolic, int pulse, int irregular, int userGroup) {
        records.add(new int[]{systolic, diastolic, pulse, irregular, userGroup});
        recordTimes.add(time);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        int[] request = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            request[i] = value[i] & 0xFF;
        }
        int index = request[2] | (request[3] << 8);
        switch (request[1]) {
            case 0x24:
            case 0x27:
                reply(request[1], 0x40, 0x31, 2, 0);
                break;
            case 0x29:
                reply(0x29, 3, 0, 0, 0);
                break;
            case 0x23: {
                int[] date = packDate(clock);
                reply(0x23, date[0], date[1], date[2], date[3]);
                break;
            }
            case 0x33: {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(2000 + (request[3] >> 1), (((request[3] & 1) << 3) | (request[2] >> 5)) - 1, request[2] & 0x1F,
                        request[5], request[4]);
                clock = c.getTime();
                reply(0x33, 0, 0, 0, 0);
                break;
            }
            case 0x2B:
                reply(0x2B, records.size() & 0xFF, records.size() >> 8, 0, 0);
                break;
            case 0x25: {
                int[] r = records.get(index);
                int[] date = packDate(recordTimes.get(index));
                reply(0x25, date[0], date[1], date[2] | (r[3] << 6), date[3] | (r[4] << 5));
                break;
            }
            case 0x26: {
                int[] r = records.get(index);
                reply(0x26, r[0], (r[0] + 2 * r[1]) / 3, r[1], r[2]);
                break;
            }
            case 0x52:
                records.clear();
                recordTimes.clear();
                reply(0x52, 0, 0, 0, 0);
                break;
            case 0x43:
                if (error != 0) {
                    reply(0x2E, error, 0, 0, 0);
                } else {
                    reply(0x43, 0, systolic, diastolic, pulse);
                    reply(0x54, 0, systolic, diastolic, pulse);
                }
                break;
            case 0x50:
                break;
            default:
                reply(request[1], 0, 0, 0, 0);
        }
    }

    /** [2] month's low 3 bits above the day, [3] year - 2000 above the month's high bit, minute, hour. */
    static int[] packDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH) + 1;
        return new int[]{((month & 7) << 5) | c.get(Calendar.DAY_OF_MONTH), ((c.get(Calendar.YEAR) - 2000) << 1) | (month >> 3),
                c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY)};
    }

    void reply(int command, int d0, int d1, int d2, int d3) {
        int[] frame = {0x51, command, d0 & 0xFF, d1 & 0xFF, d2 & 0xFF, d3 & 0xFF, 0xA5, 0};
        for (int i = 0; i < 7; i++) {
            frame[7] += frame[i];
        }
        frame[7] &= 0xFF;
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) frame[i];
        }
        notifyApp(out);
    }
}
