package peers.devices;

import java.util.UUID;

/**
 * The "LD" tensiometer: the app writes FF FF LEN CMD CS (CS = 0x100 - (LEN + CMD), low byte) to
 * 05000000-…-80; the device notifies on 02000000-…-80 packets SEQ FF FF LEN TYPE payload... CS, SEQ a
 * packet counter (the app reads the FF markers at [1] and [2] and the type at [4]). Each FF FF 05 06 F5 the app sends once
 * notifications are on starts a measurement: the device reports its battery (type 2, [6]), the cuff
 * pressure while inflating (type 9, [5]; the app acknowledges each with FF FF 05 01 FA) and then the
 * reading of the values it is given (type 3: [5] pulse, [6] systolic - 30, [7] diastolic - 30), or
 * its error (type 7, [5]: 0 not inflated, 1 during measurement, 2 battery low).
 */
public class LdTensiometerPeer extends GattPeer {
    public static final UUID SERVICE = UUID.fromString("01000000-0000-0000-0000-000000000080");
    public static final UUID WRITE = UUID.fromString("05000000-0000-0000-0000-000000000080");
    public static final UUID NOTIFY = UUID.fromString("02000000-0000-0000-0000-000000000080");

    public int battery = 90, systolic = 120, diastolic = 80, pulse = 70;
    /** An error to report instead of the reading, -1 for none. */
    public int error = -1;
    public int acknowledged;

    public LdTensiometerPeer() {
        super(SERVICE, WRITE, NOTIFY);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (value.length < 5 || (value[0] & 0xFF) != 0xFF || (value[1] & 0xFF) != 0xFF) {
            return;
        }
        switch (value[3]) {
            case 0x06:
                notifyApp(packet(2, 0, battery));
                notifyApp(packet(5));
                notifyApp(packet(9, systolic / 2));
                if (error >= 0) {
                    notifyApp(packet(7, error));
                } else {
                    notifyApp(packet(3, pulse, systolic - 30, diastolic - 30));
                }
                break;
            case 0x01:
                acknowledged++;
                break;
            default:
        }
    }

    private int sequence;

    /** SEQ FF FF LEN TYPE payload... CS, payload from [5]. */
    byte[] packet(int type, int... payload) {
        byte[] out = new byte[6 + payload.length];
        out[0] = (byte) sequence++;
        out[1] = (byte) 0xFF;
        out[2] = (byte) 0xFF;
        out[3] = (byte) out.length;
        out[4] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            out[5 + i] = (byte) payload[i];
        }
        out[out.length - 1] = (byte) (0x100 - (out.length + type));
        return out;
    }
}
