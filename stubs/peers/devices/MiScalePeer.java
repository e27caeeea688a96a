package peers.devices;

import java.time.LocalDateTime;
import java.util.UUID;

/**
 * A Xiaomi "MI SCALE": service 00001530-0000-3512-2118-0009af100700, characteristic 00001542-… (written and
 * notified). The app turns its notifications on and then writes the unit command 06 04 00 00; the scale asks
 * for the clock with a packet whose first byte is 0x10, and the app answers Y lo, Y hi, M, D, h, m, s, 3, 0, 0.
 * The scale then weighs the weight it is given: live packets 0x02 and the final one 0x22, each
 * CTRL W lo W hi Y lo Y hi M D h m s with the weight in 1/200 kg (the app reads CTRL and W). Which command
 * the scale answers with its clock request (the unit command) is chosen here; the app's code does not say.
 */
public class MiScalePeer extends GattPeer {
    public static final UUID SERVICE = UUID.fromString("00001530-0000-3512-2118-0009af100700");
    public static final UUID CHARACTERISTIC = UUID.fromString("00001542-0000-3512-2118-0009af100700");

    /** The weight to measure, kg. */
    public float weight = 70f;
    public LocalDateTime clock;

    public MiScalePeer() {
        super(SERVICE, CHARACTERISTIC, CHARACTERISTIC);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (value.length == 4 && value[0] == 6) {
            notifyApp(packet(0x10, 0));
        } else if (value.length == 10) {
            clock = LocalDateTime.of((value[0] & 0xFF) | (value[1] & 0xFF) << 8, value[2], value[3], value[4], value[5], value[6]);
            notifyApp(packet(0x02, weight / 2));
            notifyApp(packet(0x02, weight));
            notifyApp(packet(0x22, weight));
        }
    }

    byte[] packet(int control, float kg) {
        int units = Math.round(kg * 200);
        LocalDateTime time = clock == null ? LocalDateTime.now() : clock;
        return bytes(control, units, units >> 8, time.getYear(), time.getYear() >> 8, time.getMonthValue(), time.getDayOfMonth(),
                time.getHour(), time.getMinute(), time.getSecond());
    }
}
