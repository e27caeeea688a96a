/*
 * Talks to a simulated wrist tensiometer through GlucoseMeterProfile over a Robolectric GATT
 * connection. The peer answers each write on the command characteristic with notifications, and
 * the callback appends each one to received in arrival order. Tests build or send a command, then
 * decode the collected packets with the profile's parsers. The peer's own fields (clock,
 * pressures, error, records) show what the device holds.
 */
package ble.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import camera.EcgParamCodes;
import peers.devices.WristTensiometerPeer;

@RunWith(RobolectricTestRunner.class)
public class WristTensiometerProfileTest {
    final List<byte[]> received = new ArrayList<>();
    /**
     * The peer's clock starts at a fixed time, so the clock read can be compared exactly.
     */
    final WristTensiometerPeer peer = new WristTensiometerPeer(LocalDateTime.of(2024, 3, 15, 9, 30, 5));
    GlucoseMeterProfile profile;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic commands;

    @Before
    public void connect() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        profile = new GlucoseMeterProfile(device);
        gatt = device.connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Each value is cloned so an entry keeps the bytes of its own notification. Tests
                // read entries by position, so the order of arrival matters.
                received.add(characteristic.getValue().clone());
            }
        });
        // The peer must be attached before service discovery so the services it provides are
        // found.
        peer.attach(gatt);
        gatt.discoverServices();
        // The screens look the command characteristic up under the swapped constant names.
        commands = gatt.getService(GlucoseMeterProfile.characteristicUuid).getCharacteristic(GlucoseMeterProfile.notifyCharacteristicUuid);
    }

    @Test
    public void clockIsReadAndSetToTheMinute() {
        assertTrue(profile.sendStartCommand(gatt, commands));
        byte[] clock = received.get(0);
        // The first notification is the clock reply, and its type maps to result code 3.
        assertEquals(3, EcgParamCodes.toResultCode(profile.getMeasurementType(clock)));
        assertEquals(peer.clock, profile.parseLocalDateTime(clock));

        LocalDateTime now = LocalDateTime.of(2024, 3, 15, 10, 2, 0);
        // The new time has zero seconds, so after the write the peer's clock must equal it
        // exactly.
        assertTrue(profile.writeDateTime(gatt, commands, now));
        assertEquals("true", profile.parseDeviceDateTimeResponse(received.get(1)));
        assertEquals(now, peer.clock);
    }

    @Test
    public void measurementGivesPressuresThenTheRecordPair() {
        peer.systolic = 300;
        byte[] start = profile.createPacket(0x00, 2);
        start[5] = profile.checksum(start);
        // createPacket(0x00, 2) fills five bytes as shown. The checksum is stored by hand in byte
        // 5, and here it comes to 2.
        assertArrayEquals(new byte[] { 0x5A, 0, 2, 0, 0, 2 }, start);
        commands.setValue(start);
        gatt.writeCharacteristic(commands);

        // The first notification is the start reply, carrying 0. The second has type 10.
        assertEquals(0, profile.parseStartMeasurementResponse(received.get(0)));
        assertEquals(10, profile.getMeasurementType(received.get(1)));
        // The record pair is always the last two notifications, however many pressure updates came
        // before.
        byte[] part1 = received.get(received.size() - 2);
        byte[] part2 = received.get(received.size() - 1);
        assertEquals(8, profile.getMeasurementType(part1));
        assertEquals(9, profile.getMeasurementType(part2));
        // systolic big-endian in bytes 8 and 9, as the screen reads it
        assertEquals(300, part1[9] & 0xFF | ((part1[8] & 0xFF) << 8));
    }

    @Test
    public void batteryLowIsReportedInsteadOfAReading() {
        // With an error set, the peer's last notification has type 23 and no record is added.
        peer.error = 5;
        byte[] start = profile.createPacket(0x00, 2);
        start[5] = profile.checksum(start);
        commands.setValue(start);
        gatt.writeCharacteristic(commands);
        assertEquals(23, profile.getMeasurementType(received.get(received.size() - 1)));
        assertTrue(peer.records.isEmpty());
    }
}
