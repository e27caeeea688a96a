package peers.devices;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for a pulse oximeter named "SpO2" on the serial port profile: on the request byte 0x81
 * it sends its stored readings as 0xE1 frames and ends with 0xE2 and the result (2 sent, 1 empty),
 * as app.bluetooth.connection.BluetoothSensorHandler reads them.
 */
public class OximeterSppPeer extends SppDevicePeer {
    /** A stored reading: when, SpO2 (%) and heart rate (bpm). */
    public static class Reading {
        public final Calendar time;
        public final int spo2;
        public final int heartRate;

        public Reading(Calendar time, int spo2, int heartRate) {
            this.time = time;
            this.spo2 = spo2;
            this.heartRate = heartRate;
        }
    }

    public final List<Reading> readings = new ArrayList<>();

    public OximeterSppPeer(BluetoothDevice device) throws IOException {
        super(device);
    }

    @Override
    protected int commandSize() {
        return 1;
    }

    @Override
    protected void answer(byte[] command, OutputStream out) throws IOException {
        if (command[0] != (byte) 0x81) {
            return;
        }
        for (Reading r : readings) {
            out.write(new byte[]{(byte) 0xE1, (byte) (r.time.get(Calendar.YEAR) - 2000),
                    (byte) (r.time.get(Calendar.MONTH) + 1), (byte) r.time.get(Calendar.DAY_OF_MONTH),
                    (byte) r.time.get(Calendar.HOUR_OF_DAY), (byte) r.time.get(Calendar.MINUTE),
                    (byte) r.time.get(Calendar.SECOND), (byte) r.spo2, (byte) r.heartRate});
        }
        out.write(new byte[]{(byte) 0xE2, (byte) (readings.isEmpty() ? 1 : 2)});
    }
}
