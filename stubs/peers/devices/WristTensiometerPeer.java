package peers.devices;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A "BPW1" wrist tensiometer: frames 5A 00 LEN ACT payload CS, CS the XOR of bytes 1..n-2. It answers
 * get clock (03 00) with its clock, set clock (20) and delete history (02) with the acknowledgement
 * 5A 00 02 40 00 42, start (00) with the acknowledgement, live cuff pressures and then the reading
 * (or its error, 5A 00 02 50 err CS), and history (01) with the count (60) and each stored record.
 * A record is two notifications: 5A 00 0A YY MM DD hh mm SYS_HI SYS_LO 00 00 00 CS and the 4-byte
 * tail DIA PULSE 00 00. For the programmed-measurements screen it answers get periods (03 01) with one
 * 5A 00 06 sh sm eh em (index<<4|count) interval CS per period (index from 1; none when it holds no
 * period), basic info (04) with 5A 00 06 status (auto<<4) restart_hours 00 restart_minutes 00 CS (the
 * bytes the screen reads; the zeros chosen here), set period (21) by storing it at its index and keeping
 * count periods, and set basic (22) by taking the auto-measurement flag; both with the acknowledgement.
 */
public class WristTensiometerPeer extends GattPeer {
    public static final UUID SERVICE = UUID.fromString("69400001-b5a3-f393-e0a9-e50e24dcca99");
    public static final UUID WRITE = UUID.fromString("69400002-b5a3-f393-e0a9-e50e24dcca99");
    public static final UUID NOTIFY = UUID.fromString("69400003-b5a3-f393-e0a9-e50e24dcca99");

    public LocalDateTime clock;
    /** The next reading: systolic, diastolic, pulse. */
    public int systolic = 120, diastolic = 80, pulse = 70;
    /** A device error to report instead of the next reading (0x50 sub-codes: 4 unknown, 5 battery low), 0 for none. */
    public int error;
    public final List<int[]> records = new ArrayList<>();
    public final List<LocalDateTime> recordTimes = new ArrayList<>();
    /** Programmed measurement periods: start hour, start minute, end hour, end minute, interval in minutes. */
    public final List<int[]> periods = new ArrayList<>();
    public boolean autoMeasurement;

    public WristTensiometerPeer(LocalDateTime clock) {
        super(SERVICE, WRITE, NOTIFY);
        this.clock = clock;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        int action = value[3] & 0xFF;
        switch (action) {
            case 0x03:
                if (value[4] == 0) {
                    notifyApp(frame(0x06, clock.getYear() - 2000, clock.getMonthValue(), clock.getDayOfMonth(),
                            clock.getHour(), clock.getMinute(), clock.getSecond()));
                } else {
                    for (int i = 0; i < periods.size(); i++) {
                        int[] p = periods.get(i);
                        notifyApp(frame(0x06, p[0], p[1], p[2], p[3], (i + 1) << 4 | periods.size(), p[4]));
                    }
                }
                break;
            case 0x04:
                notifyApp(frame(0x06, 0, autoMeasurement ? 0x10 : 0, 0, 0, 0, 0));
                break;
            case 0x21:
                int index = (value[8] >> 4) & 0x0F, count = value[8] & 0x0F;
                periods.subList(Math.min(Math.max(index - 1, 0), periods.size()), periods.size()).clear();
                periods.add(new int[] { value[4], value[5], value[6], value[7], value[9] & 0xFF });
                periods.subList(Math.min(count, periods.size()), periods.size()).clear();
                notifyApp(ACK);
                break;
            case 0x22:
                autoMeasurement = value[4] != 0;
                notifyApp(ACK);
                break;
            case 0x20:
                clock = LocalDateTime.of(2000 + (value[4] & 0xFF), value[5], value[6], value[7], value[8], value[9]);
                notifyApp(ACK);
                break;
            case 0x02:
                records.clear();
                recordTimes.clear();
                notifyApp(ACK);
                break;
            case 0x00:
                notifyApp(ACK);
                for (int pressure = 40; pressure <= systolic + 20; pressure += 60) {
                    notifyApp(frame(0x02, 0x01, pressure));
                }
                if (error != 0) {
                    notifyApp(frame(0x02, 0x50, error));
                } else {
                    records.add(new int[] { systolic, diastolic, pulse });
                    recordTimes.add(clock);
                    sendRecord(records.size() - 1);
                }
                break;
            case 0x01:
                notifyApp(frame(0x02, 0x60, records.size()));
                for (int i = 0; i < records.size(); i++) {
                    sendRecord(i);
                }
                break;
            default:
                notifyApp(ACK);
        }
    }

    private void sendRecord(int index) {
        int[] record = records.get(index);
        LocalDateTime time = recordTimes.get(index);
        notifyApp(frame(0x0A, time.getYear() - 2000, time.getMonthValue(), time.getDayOfMonth(), time.getHour(),
                time.getMinute(), record[0] >> 8, record[0] & 0xFF, 0, 0, 0));
        notifyApp(bytes(record[1], record[2], 0, 0));
    }

    public static final byte[] ACK = bytes(0x5A, 0x00, 0x02, 0x40, 0x00, 0x42);

    /** 5A 00 len payload... CS, where payload starts with the action byte (or the clock's year). */
    static byte[] frame(int length, int... payload) {
        byte[] out = new byte[payload.length + 4];
        out[0] = 0x5A;
        out[2] = (byte) length;
        for (int i = 0; i < payload.length; i++) {
            out[3 + i] = (byte) payload[i];
        }
        int cs = 0;
        for (int i = 1; i < out.length - 1; i++) {
            cs ^= out[i] & 0xFF;
        }
        out[out.length - 1] = (byte) cs;
        return out;
    }
}
