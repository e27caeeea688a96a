package peers.devices;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A glucose meter of the standard Bluetooth Glucose profile (service 0x1808): readings are notified on the Glucose
 * Measurement characteristic (0x2A18) as flags 0x02 (concentration in kg/L, with type and sample location), sequence
 * number, base time, the concentration as SFLOAT (mg/dL × 10^-5 kg/L) and 0x11 (capillary whole blood, finger); the
 * Record Access Control Point (0x2A52) takes the requests "report stored records" {0x01, operator} (0x01 all, 0x06 the
 * last one) and indicates its response {0x06, 0x00, 0x01, code} (0x01 success, 0x06 no records). It keeps a memory of
 * readings and answers later, as over the air.
 */
public class StandardGlucoseMeterPeer extends GattPeer {
    public static final UUID SERVICE = GlucoseMeterPeer.uuid(0x1808);
    public static final UUID MEASUREMENT = GlucoseMeterPeer.uuid(0x2A18);
    public static final UUID CONTROL_POINT = GlucoseMeterPeer.uuid(0x2A52);

    public final List<Date> recordTimes = new ArrayList<>();
    public final List<Integer> records = new ArrayList<>();

    public StandardGlucoseMeterPeer() {
        super(SERVICE, CONTROL_POINT, MEASUREMENT);
        answerLater = true;
    }

    public void addRecord(Date time, int mgdl) {
        recordTimes.add(time);
        records.add(mgdl);
    }

    @Override
    protected void offer(ShadowBluetoothGatt shadow) {
        shadow.allowCharacteristicNotification(writeCharacteristic);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (value.length < 2 || value[0] != 0x01) {
            return;
        }
        int first = value[1] == 0x06 ? records.size() - 1 : 0;
        for (int i = Math.max(first, 0); i < records.size(); i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(recordTimes.get(i));
            int sfloat = 0xB000 | records.get(i);
            notifyApp(bytes(0x02, i + 1, 0, c.get(Calendar.YEAR) & 0xFF, c.get(Calendar.YEAR) >> 8, c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                    sfloat & 0xFF, sfloat >> 8, 0x11));
        }
        byte[] response = bytes(0x06, 0x00, 0x01, records.isEmpty() ? 0x06 : 0x01);
        writeCharacteristic.setValue(response);
        app.onCharacteristicChanged(gatt, writeCharacteristic, response);
    }
}
