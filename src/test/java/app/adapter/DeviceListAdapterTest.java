package app.adapter;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import model.BleDeviceEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapterTest {

    @Test
    public void aDeviceSeenAgainKeepsOneRowWithItsLatestSignal() {
        DeviceListAdapter adapter = new DeviceListAdapter(RuntimeEnvironment.getApplication());
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        adapter.addDevice(new BleDeviceEntry(bt.getRemoteDevice("00:11:22:33:44:01"), -70));
        adapter.addDevice(new BleDeviceEntry(bt.getRemoteDevice("00:11:22:33:44:02"), -80));
        adapter.addDevice(new BleDeviceEntry(bt.getRemoteDevice("00:11:22:33:44:01"), -50));
        assertEquals(2, adapter.getCount());
        assertEquals(-50, adapter.getItem(0).rssi);
    }
}
