/*
 * Connects a Robolectric GATT to a BraceletPeer and checks the peer's answers to two bracelet
 * commands. The time sync sets the peer's clock and brings a reply carrying today's date, and the
 * measurement command brings a reply carrying the heart rate set on the peer. The callback keeps
 * each changed characteristic value in received, in arrival order. The peer is attached and
 * services are discovered before the write characteristic is looked up, since the service is only
 * there after discovery.
 */
package common;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import bracelet.BraceletCommands;
import peers.devices.BraceletPeer;

@RunWith(RobolectricTestRunner.class)
public class BraceletTimeSyncTest {

    @Test
    public void timeSyncGivesTodaysStepsAndAMeasurementTheHeartRate() {
        List<byte[]> received = new ArrayList<>();
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                    @Override
                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                        // A copy is stored, so later changes to the characteristic cannot alter
                        // entries already collected.
                        received.add(characteristic.getValue().clone());
                    }
                });
        BraceletPeer peer = new BraceletPeer();
        // One slot holding 1234 steps.
        peer.stepsBySlot = new int[]{1234};
        peer.attach(gatt);
        gatt.discoverServices();
        BluetoothGattCharacteristic write = gatt.getService(BraceletCommands.uuidOne).getCharacteristic(BraceletCommands.uuidTwo);

        write.setValue(BraceletCommands.buildTimeSyncCommand());
        gatt.writeCharacteristic(write);

        // The peer's clock must fall in the same minute as the test's clock once the time sync has
        // been written.
        assertEquals(0, ChronoUnit.MINUTES.between(peer.clock, LocalDateTime.now()));
        byte[] steps = received.get(0);
        assertEquals(2, steps[10]);
        // The date in the first reply must equal today's ISO date on the test machine's default
        // clock.
        assertEquals(LocalDate.now().toString(), CommandCodes.parseDate(steps));

        peer.heartRate = 81;
        write.setValue(BraceletCommands.buildMeasurementCommand(1));
        gatt.writeCharacteristic(write);
        // The last entry is taken because the time sync already added replies to the list.
        byte[] bp = received.get(received.size() - 1);
        assertEquals(11, bp[10]);
        // & 0xFF reads the byte as unsigned, so a heart rate above 127 would still compare
        // correctly. Here 81 reads back as 81.
        assertEquals(81, bp[13] & 0xFF);
    }
}
