/*
 * Handles a tap on a scanned tensiometer in the list. It saves the device as the connected
 * tensiometer, returns it to the caller and closes the scan screen.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScanTensiometerActivity;

import model.BleDeviceEntry;

public final class ScanDeviceClickListener2 implements AdapterView.OnItemClickListener {

    public final ScanTensiometerActivity activity;

    public ScanDeviceClickListener2(ScanTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's items list, so that list must be in the same order as the
        // rows shown.
        final BleDeviceEntry entry = activity.deviceAdapter.items.get(position);
        Intent intent = new Intent();
        if (activity.bluetoothAdapter != null) {
            intent.putExtra("btDevice", entry.device);
            activity.prefsEditor.putString("pref_connectedTensiometerName", entry.name);
            activity.prefsEditor.putString("pref_connectedTensiometerMAC", entry.address);
            activity.prefsEditor.putBoolean("pref_connectedTensiometerIsBound", true);
            // apply() stores the three values in memory at once and writes them to disk in the
            // background.
            activity.prefsEditor.apply();
            if (activity.scanning) {
                activity.scanTimer.cancel();
                activity.stopScan();
            }
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            intent.putExtra("com.lordalia.app.health.checkapp.activity.ScanTensiometerActivity.REPLY", activity.getString(R.string.msg_act_bpt_tensiometer_ble_service_failed));
            activity.setResult(Activity.RESULT_CANCELED, intent);
        }
        // The screen closes in both branches, so the caller always receives one of the two
        // results.
        activity.finish();
    }

}
