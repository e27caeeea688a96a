/*
 * Runs an oximeter peer over a serial link and checks that the handler turns its stored readings,
 * in order, into measurement messages and then reports the end of the sync.
 */
package app.bluetooth.connection;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.RuntimeEnvironment;

import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import peers.devices.MessageProbe;
import peers.devices.OximeterSppPeer;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSensorHandlerTest {
    private final MessageProbe handler = new MessageProbe();

    @Test
    public void storedReadingsArriveAsMeasurementsThenTheSyncEnds() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        OximeterSppPeer peer = new OximeterSppPeer(device);
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.JUNE, 1, 8, 15, 42);
        // Two readings with the same time: 97 and 64, then 83 and 110; the assertions check them
        // in this order.
        peer.readings.add(new OximeterSppPeer.Reading(time, 97, 64));
        peer.readings.add(new OximeterSppPeer.Reading(time, 83, 110));
        // The peer is started before connect, so it is already listening when the handler dials
        // in.
        peer.start();

        BluetoothSensorHandler oximeter = new BluetoothSensorHandler(RuntimeEnvironment.getApplication(), handler);
        oximeter.connect(device);
        // Blocks until the probe sees the connection message; the readings are only read after
        // that.
        handler.await(1, 3);
        BloodOxygenPercentageMeasurement first = (BloodOxygenPercentageMeasurement) handler.await(2, null).obj;
        assertEquals(97, first.getBloodOxygenPercentage());
        assertEquals(64, first.getHeartbeatRate());
        // Calendar.getInstance keeps the current milliseconds after set, so both times are cut to
        // whole seconds before comparing.
        assertEquals(time.getTimeInMillis() / 1000, first.getTimestamp().getTime() / 1000);
        assertEquals(83, ((BloodOxygenPercentageMeasurement) handler.await(2, null).obj).getBloodOxygenPercentage());
        // This message marks the end of the sync after the last reading; stop then closes the
        // link.
        handler.await(5, 2);
        oximeter.stop();
    }
}
