package peers.devices;

import android.os.Handler;
import android.os.Looper;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.oximeter.BleGattConnection;
import app.oximeter.util.CommandCodes;

import static org.robolectric.Shadows.shadowOf;

/**
 * A Valberia "SpO2" oximeter on BLE (service 0xFF00, commands to 0xFF01, replies notified on 0xFF02),
 * speaking the session protocol of app.device2.DeviceSession with the commands of
 * app.oximeter.util.CommandCodes (values 7 bits a byte, low group first). The replies to the sync start
 * chosen here: 81 is answered by the device information F1 + 9 bytes, the handshake 82 by F3 + 2 bytes, the
 * app's settings 84 by F4 + 2 bytes; 90 type by the count E0 type 0 0 COUNT(2) 0 (only type 0, the SpO2
 * records, has any); 91 step by the records, ten at a time, E1 SEQ(| 0x40 on the last) YY MM DD hh mm ss
 * SPO2 HR(2) (127 deletes them). Each reply goes out once the app's write has returned, while connected.
 * Live: 9B 0 and 9B 1 start the live report; with a finger in, readings EB 01 PI-error HR(2) SPO2 PI(2);
 * once it is out, the reading with SpO2 127 (none) and the end of the live report EB 7F 00.
 */
public class ValberiaOximeterPeer extends GattPeer {
    /** The next live reading. */
    public int spo2 = 98, heartRate = 70;
    public final List<int[]> records = new ArrayList<>();
    public final List<LocalDateTime> recordTimes = new ArrayList<>();
    /** Both live report commands received. */
    public boolean live;
    private int batch;

    public ValberiaOximeterPeer() {
        super(BleGattConnection.SERVICE, BleGattConnection.WRITE, BleGattConnection.NOTIFY);
    }

    public void addRecord(LocalDateTime time, int spo2, int heartRate) {
        recordTimes.add(time);
        records.add(new int[]{spo2, heartRate});
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        int parameter = value.length > 2 ? value[1] : 0;
        switch (value[0] & 0xFF) {
            case CommandCodes.SYNC:
                reply(0xF1, 1, 0, 0, 0, 0, 0, 0, 0, 0);
                break;
            case CommandCodes.HANDSHAKE:
                reply(0xF3, 0, 0);
                break;
            case 0x84:
                reply(0xF4, 0, 0);
                break;
            case CommandCodes.COUNT: {
                int count = parameter == 0 ? records.size() : 0;
                reply(0xE0, parameter, 0, 0, count & 0x7F, count >> 7, 0);
                break;
            }
            case CommandCodes.MESSAGES:
                if (parameter == 127) {
                    records.clear();
                    recordTimes.clear();
                } else if (parameter < 3) {
                    batch = parameter == 0 ? 0 : parameter == 1 ? batch + 1 : batch;
                    for (int i = batch * 10; i < Math.min(records.size(), batch * 10 + 10); i++) {
                        LocalDateTime t = recordTimes.get(i);
                        int[] r = records.get(i);
                        reply(0xE1, (i % 10) | (i == records.size() - 1 ? 0x40 : 0), t.getYear() - 2000, t.getMonthValue(),
                                t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), r[0], r[1] & 0x7F, r[1] >> 7);
                    }
                }
                break;
            case CommandCodes.REPORT:
                live |= parameter == 1;
                break;
            default:
        }
    }

    /** A finger measured for some readings, then taken out. */
    public void measure(int readings) {
        for (int i = 0; i < readings; i++) {
            notifyApp(bytes(0xEB, 1, 0, heartRate & 0x7F, heartRate >> 7, spo2, 20, 0));
        }
        notifyApp(bytes(0xEB, 1, 0, 0, 0, 127, 0, 0));
        notifyApp(bytes(0xEB, 0x7F, 0));
    }

    private void reply(int... values) {
        byte[] out = bytes(values);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shadowOf(gatt).isConnected()) notifyApp(out);
        });
    }
}
