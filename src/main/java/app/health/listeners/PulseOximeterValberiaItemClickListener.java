/*
 * Handles a tap in the pulse oximeter device list by returning the chosen device to the activity
 * that started the scan screen. With a Bluetooth adapter present, it puts the device in the
 * result, records its name, address and a bound flag under pulse oximeter keys, stops any running
 * scan and sets RESULT_OK. Without an adapter it returns a failure message with RESULT_CANCELED.
 * The scan screen finishes in both cases.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity;

import model.BleDeviceEntry;

/**
 * AdapterView.OnItemClick listener for ScanPulseOximeterValberiaActivity
 */
public final class PulseOximeterValberiaItemClickListener
        implements AdapterView.OnItemClickListener
{
    /**
     * The scan screen whose adapter, preferences, scan state and result are each read or changed
     * on a tap.
     */
    public final ScanPulseOximeterValberiaActivity activity;

    public PulseOximeterValberiaItemClickListener(final ScanPulseOximeterValberiaActivity activityValue)
    {
        this.activity = activityValue;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
                                  final View container,
                                  final int position,
                                  final long identifier)
    {
        // position indexes deviceAdapter.items, so that list must still hold the tapped row.
        final ScanPulseOximeterValberiaActivity activity = this.activity;
        // collect selected device
        final BleDeviceEntry bluetoothDeviceEntry = activity.deviceAdapter.items.get(position);
        final Intent result = new Intent();
        // check for local Bluetooth
        if (activity.bluetoothAdapter != null)
        {
            // The key btDevice matches the one the other device picker in this package uses.
            result.putExtra("btDevice", bluetoothDeviceEntry.device);
            // store connected selected device
            activity.prefsEditor.putString("pref_connectedPulseOximeterValberiaName", bluetoothDeviceEntry.name);
            activity.prefsEditor.putString("pref_connectedPulseOximeterValberiaMAC", bluetoothDeviceEntry.address);
            activity.prefsEditor.putBoolean("pref_connectedPulseOximeterValberiaIsBound", true);
            // apply saves the three values in one asynchronous write.
            activity.prefsEditor.apply();
            // check for scanning execution
            if (activity.scanning)
            {
                // The timer is cancelled and the scan stopped only while scanning is true.
                activity.scanTimer.cancel();
                activity.stopDeviceScan();
            }
            activity.setResult(Activity.RESULT_OK, result);
        } else
        {
            // The failure text is resolved from msg_act_bop_ble_service_failed and put under this
            // screen's REPLY key.
            result.putExtra("com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity.REPLY", activity.getString(R.string.msg_act_bop_ble_service_failed));
            activity.setResult(Activity.RESULT_CANCELED, result);
        }
        activity.finish();
    }
}
