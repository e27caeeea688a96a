/*
 * Handles a tap on a row of a BLE device list in one of two scan activities, chosen by kind. On a
 * tap it takes the BleDeviceEntry at the tapped position from the activity's deviceAdapter. When
 * the activity has a Bluetooth adapter, it returns the entry's device in the result Intent, saves
 * the device's name, address and a bound flag to the activity's preferences, stops any running
 * scan and sets RESULT_OK. Without an adapter it puts a failure message in the result and sets
 * RESULT_CANCELED. Either way the activity finishes, which hands the result back to the activity
 * that started it for a result.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity;

import app.base.BaseActivity;
import model.BleDeviceEntry;

public final class DevicePickListener implements AdapterView.OnItemClickListener
{
    /**
     * Selects the branch in onItemClick: 0 for the Ixdadex scan screen, any other value, negative
     * ones included, for the wrist tensiometer scan screen.
     */
    public final int kind;

    /**
     * Held as Object and cast on each tap according to kind, so a kind that does not match the
     * activity fails with ClassCastException only when a row is tapped.
     */
    public final Object target;

    public DevicePickListener(final BaseActivity activity,
                              final int value)
    {
        kind = value;

        target = activity;
    }

    @Override
    public final void onItemClick(final AdapterView parent,
                                  final View container,
                                  final int position,
                                  final long identifier)
    {
        switch (kind)
        {
            case 0:
            {
                // The kind must match the activity passed in. Kind 0 casts target to
                // ScanIxdadexActivity and any other kind to ScanWristTensiometerActivity.
                final ScanIxdadexActivity activity = (ScanIxdadexActivity) target;
                // collect selected device
                final BleDeviceEntry bluetoothDeviceEntry = activity.deviceAdapter.items.get(position);
                // position indexes deviceAdapter.items, so that list must still hold the row the
                // user tapped.
                final Intent result = new Intent();
                // check for local Bluetooth
                if (activity.bluetoothAdapter != null)
                {
                    // The device is stored under the key btDevice, which the receiving side must
                    // use to read it back.
                    result.putExtra("btDevice", bluetoothDeviceEntry.device);
                    // store connected selected device
                    activity.prefsEditor.putString("pref_connectedIxdadexName", bluetoothDeviceEntry.name);
                    activity.prefsEditor.putString("pref_connectedIxdadexMAC", bluetoothDeviceEntry.address);
                    activity.prefsEditor.putBoolean("pref_connectedIxdadexIsBound", true);
                    // apply writes the three preferences in one asynchronous batch; these keys
                    // belong to the Ixdadex device, so they stay separate from the wrist
                    // tensiometer keys set in the other branch.
                    activity.prefsEditor.apply();
                    // check for scanning execution
                    if (activity.scanning)
                    {
                        // The timer is cancelled and the scan stopped only while scanning is set,
                        // and both happen before the result is set and the activity finishes.
                        activity.scanTimer.cancel();
                        activity.stopScan();
                    }
                    activity.setResult(Activity.RESULT_OK, result);
                } else
                {
                    // The failure text is resolved now through the activity, so the caller
                    // receives plain text under the screen's REPLY extra key rather than a
                    // resource id.
                    result.putExtra("com.lordalia.app.health.checkapp.activity.ScanIxdadexActivity.REPLY", activity.getString(R.string.msg_act_weight_ble_service_failed));
                    activity.setResult(Activity.RESULT_CANCELED, result);
                }
                // finish runs on both paths, so the picker closes after a single tap whether or
                // not a device could be returned.
                activity.finish();
                break;
            }
            default:
            {
                // Same flow as kind 0, but the target must be a ScanWristTensiometerActivity, the
                // preference keys use the wrist tensiometer prefix and the scan is stopped with
                // stopDeviceScan.
                final ScanWristTensiometerActivity activity = (ScanWristTensiometerActivity) target;
                // collect selected device
                final BleDeviceEntry bluetoothDeviceEntry = activity.deviceAdapter.items.get(position);
                final Intent result = new Intent();
                // check for local Bluetooth
                if (activity.bluetoothAdapter != null)
                {
                    // The key btDevice is the same one the Ixdadex branch uses.
                    result.putExtra("btDevice", bluetoothDeviceEntry.device);
                    // store connected selected device
                    activity.prefsEditor.putString("pref_connectedWristTensiometerName", bluetoothDeviceEntry.name);
                    activity.prefsEditor.putString("pref_connectedWristTensiometerMAC", bluetoothDeviceEntry.address);
                    activity.prefsEditor.putBoolean("pref_connectedWristTensiometerIsBound", true);
                    activity.prefsEditor.apply();
                    // check for scanning execution
                    if (activity.scanning)
                    {
                        activity.scanTimer.cancel();
                        activity.stopDeviceScan();
                    }
                    activity.setResult(Activity.RESULT_OK, result);
                } else
                {
                    // With no Bluetooth adapter, the failure text from
                    // msg_act_bpt_tensiometer_ble_service_failed goes under this screen's own
                    // REPLY key together with RESULT_CANCELED.
                    result.putExtra("com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY", activity.getString(R.string.msg_act_bpt_tensiometer_ble_service_failed));
                    activity.setResult(Activity.RESULT_CANCELED, result);
                }
                activity.finish();
                break;
            }
        }
    }
}
