/*
 * Checks that the scan list keeps a single row per Bluetooth device and refreshes its signal when
 * the device advertises again.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.BleDeviceEntry;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapterTest {

    @Test
    public void aDeviceAdvertisingAgainKeepsOneRowWithItsLatestSignal() {
        DeviceListAdapter adapter = new DeviceListAdapter(RuntimeEnvironment.getApplication());
        BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        // The same device is added twice, with -70 and then -52, and a second device with -80. The
        // count of 2 and the first row's -52 show that a repeat replaces the stored signal instead
        // of adding a row.
        adapter.addDevice(new BleDeviceEntry(meter, -70));
        adapter.addDevice(new BleDeviceEntry(meter, -52));
        adapter.addDevice(new BleDeviceEntry(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:99"), -80));

        assertEquals(2, adapter.getCount());
        assertEquals(-52, adapter.getItem(0).rssi);
    }
}
