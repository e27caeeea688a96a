/*
 * Drives a blood-pressure meter peer over Bluetooth GATT through MeterProtocol's builders and
 * parsers. Each request is written to the peer's characteristic, and the peer's reply arrives as a
 * change notification, which is stored as a frame of unsigned ints. The tests cover identifying
 * the meter, reading its clock, syncing and clearing stored records, and rejecting a damaged or
 * mismatched reply.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.meter.error.ChecksumException;
import app.meter.error.UnexpectedCommandException;
import detection.DetectResult;
import model.UserType;
import peers.devices.GenericTensiometerPeer;

@RunWith(RobolectricTestRunner.class)
public class MeterProtocolTest {
    /**
     * Every notification is appended, so the last element is always the newest reply.
     */
    final List<int[]> received = new ArrayList<>();
    /**
     * The peer is created with a fixed clock so the clock test can compare it exactly.
     */
    final GenericTensiometerPeer peer = new GenericTensiometerPeer(new Date(1710495000000L));
    BluetoothGatt gatt;
    BluetoothGattCharacteristic link;

    @Before
    public void connect() {
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
                .connectGatt(RuntimeEnvironment.getApplication(), false, new BluetoothGattCallback() {
                    @Override
                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                        byte[] value = characteristic.getValue();
                        int[] frame = new int[value.length];
                        for (int i = 0; i < value.length; i++) {
                            // The mask turns a signed byte into 0 to 255; for example, the byte
                            // -93 becomes 163.
                            frame[i] = value[i] & 0xFF;
                        }
                        received.add(frame);
                    }
                });
        // The peer is attached before service discovery so that its service and characteristic are
        // there to look up.
        peer.attach(gatt);
        gatt.discoverServices();
        link = gatt.getService(GenericTensiometerPeer.SERVICE).getCharacteristic(GenericTensiometerPeer.CHARACTERISTIC);
    }

    /**
     * Writes one frame and returns the newest notification. The peer is expected to answer during
     * writeCharacteristic; if nothing has been received, get(-1) throws IndexOutOfBoundsException.
     */
    int[] ask(int[] frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            // The cast keeps the low 8 bits, so 163 becomes -93 and the peer receives the same
            // byte.
            bytes[i] = (byte) frame[i];
        }
        link.setValue(bytes);
        gatt.writeCharacteristic(link);
        return received.get(received.size() - 1);
    }

    @Test
    public void detectsTheTd3140AsABloodPressureMeterAndReadsItsClock() {
        // The identify reply is parsed into a code and a device type, and the test expects the
        // code "3140" and type 2.
        DetectResult detected = MeterProtocol.parseDetectResult(ask(MeterProtocol.buildIdentifyCommand()));
        assertEquals("3140", detected.code);
        assertEquals(2, detected.type);
        assertEquals(3, MeterProtocol.parseHeader(ask(MeterProtocol.encodeCommand(new int[]{81, 41, 0, 0, 0, 0, 163}))).kind);
        // the clock is kept to the minute
        assertEquals(peer.clock, MeterProtocol.parseDate(ask(MeterProtocol.buildFrame(new int[]{0x51, 0x23, 0, 0, 0, 0, 0xA3}))));
    }

    @Test
    public void syncReadsEveryRecordThenClearsTheMemory() {
        Date[] times = {new Date(1710495000000L), new Date(1710581400000L), new Date(1735689540000L)};
        // Each record is given as time, three values, then two more values; the loop below
        // compares fields 0 to 3 with the replies.
        peer.addRecord(times[0], 121, 79, 64, 0, 0);
        peer.addRecord(times[1], 152, 95, 88, 2, 1);
        peer.addRecord(times[2], 99, 58, 101, 3, 0);

        // Asks for the record count first; the loop then fetches index 0 up to count minus 1.
        int count = MeterProtocol.parseRecord(UserType.CurrentUser, ask(MeterProtocol.buildRecordRequest(UserType.CurrentUser)), false).count;
        assertEquals(3, count);
        for (int i = 0; i < count; i++) {
            // Each record takes two requests: one whose reply holds the time and one whose reply
            // holds the values.
            int[] when = ask(MeterProtocol.buildPrimaryRequest(i, UserType.CurrentUser));
            int[] values = ask(MeterProtocol.buildSecondaryRequest(i, UserType.CurrentUser));
            // Fails if either reply's command byte is not the one expected for its request, 0x25
            // for the first and 0x26 for the second.
            MeterProtocol.verifyResponses(Arrays.asList(when, values), Arrays.asList(0x25, 0x26), false);
            assertEquals(times[i], MeterProtocol.parseDate(when));
            // Field 3 is read from the top two bits of byte 4 of the time reply; for example, 3
            // means both bits are set, so the byte is at least 192.
            assertEquals(peer.records.get(i)[3], when[4] >> 6);
            // Fields 0, 1 and 2 come back unchanged in bytes 2, 4 and 5 of the values reply, for
            // example 121, 79 and 64 for the first record.
            assertEquals(peer.records.get(i)[0], values[2]);
            assertEquals(peer.records.get(i)[1], values[4]);
            assertEquals(peer.records.get(i)[2], values[5]);
        }

        // checkResponse throws on a bad reply, and the empty record list shows that the clear
        // command reached the peer.
        MeterProtocol.checkResponse(ask(MeterProtocol.buildFrame(new int[]{0x51, 0x52, UserType.CurrentUser.code, 0, 0, 0, 0xA3})));
        assertTrue(peer.records.isEmpty());
    }

    @Test
    public void aCorruptedOrForeignReplyIsRejected() {
        // clone is needed because ask returns the array stored in received; flipping a bit in
        // place would also change the stored frame.
        int[] reply = ask(MeterProtocol.buildRecordRequest(UserType.User1)).clone();
        // Flipping the lowest bit of byte 2 changes the data without updating the checksum, so
        // parsing must throw ChecksumException.
        reply[2] ^= 1;
        assertThrows(ChecksumException.class, () -> MeterProtocol.parseRecord(UserType.User1, reply, false));
        // A valid clock reply offered where 0x25 is expected must fail on its command byte, not on
        // its checksum.
        int[] clock = ask(MeterProtocol.buildFrame(new int[]{0x51, 0x23, 0, 0, 0, 0, 0xA3}));
        assertThrows(UnexpectedCommandException.class,
                () -> MeterProtocol.verifyResponses(Collections.singletonList(clock), Collections.singletonList(0x25), false));
    }
}
