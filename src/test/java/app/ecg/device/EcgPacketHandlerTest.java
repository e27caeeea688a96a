/*
 * Plays a stored ECG record from a serial-link peer and checks each step of the exchange: sync,
 * parameter request, header parse, transfer of the full record and deletion. Each write is
 * followed by a wait for the matching message on the probe, so the steps run strictly in order.
 */
package app.ecg.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import app.bluetooth.connection.BluetoothStreamHandler;
import app.helpers.PacketDecoder;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import peers.devices.EcgDevicePeer;
import peers.devices.MessageProbe;

@RunWith(RobolectricTestRunner.class)
public class EcgPacketHandlerTest {
    private final MessageProbe handler = new MessageProbe();

    @Test
    public void aStoredRecordIsReassembledOverTheSerialLink() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        EcgDevicePeer peer = new EcgDevicePeer(device);
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 5, 9, 30, 15);
        short[] samples = new short[130];
        // Samples run from -2000 up to 129 * 37 - 2000 = 2773, which fits in a short, and each
        // value differs from its neighbour.
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (i * 37 - 2000);
        }
        // The record holds the time, 72, 10 and the samples; the header assertions expect 72 and
        // 10 back unchanged.
        EcgDevicePeer.Record record = new EcgDevicePeer.Record(time, 72, 10, samples);
        peer.records.add(record);
        peer.start();

        BluetoothStreamHandler stream = new BluetoothStreamHandler(handler);
        // The ECG packet handler is set before connect, so every byte read from the link reaches
        // it.
        stream.dataHandler = new EcgPacketHandler(handler);
        stream.connect(device);
        // Blocks until the connection message arrives; writing earlier would have no open stream.
        handler.await(1, 3);

        stream.write(PacketDecoder.createSyncRequest());
        handler.await(2, 1);
        stream.write(PacketDecoder.createParamsRequest(1, 0));
        // arg2 of this reply is 1, matching the one record placed on the peer.
        assertEquals(1, handler.await(2, 4).arg2);
        stream.handleCommand(1);
        ElectrocardiographMeasurement m = (ElectrocardiographMeasurement) handler.await(2, 5).obj;
        assertEquals(72, m.getHeartbeatRate());
        assertEquals(10, m.getMeasurementType());
        // 130 samples of two bytes each give 260.
        assertEquals(260, m.getDataSize());
        // Both times are cut to whole seconds because Calendar.set keeps the current milliseconds.
        assertEquals(time.getTimeInMillis() / 1000, m.getTimestamp().getTime() / 1000);

        stream.write(PacketDecoder.createMeasurementRequest(1));
        Message complete = handler.await(2, 6);
        // arg2 of 100 on the completion message, and the returned bytes equal to the peer's raw
        // data, show that the whole record arrived.
        assertEquals(100, complete.arg2);
        assertArrayEquals(record.rawData, (byte[]) complete.obj);

        stream.write(PacketDecoder.createDeleteRequest(0, 0));
        handler.await(2, 8);
        // The peer's list is empty once the delete reply has arrived, so the record was removed on
        // the device side.
        assertEquals(0, peer.records.size());
        stream.stop();
    }
}
