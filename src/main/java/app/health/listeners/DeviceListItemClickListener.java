/*
 * Handles a tap on a row of a Bluetooth device scan list and ends the scan activity with a result
 * for its caller. The kind given at construction picks one of three scan activities, and target is
 * cast to that activity. The tapped row's index selects a BleDeviceEntry from that activity's
 * adapter. If the activity has a Bluetooth adapter, the entry's name, MAC and bound flag are saved
 * through the activity's preferences editor, any running scan is stopped, and RESULT_OK is set.
 * Otherwise RESULT_CANCELED carries an error text. Every branch then finishes the activity.
 */
package app.health.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity;

import model.BleDeviceEntry;

import app.base.BaseActivity;

/**
 * One class serves all three scan screens, so kind and the runtime class of target must agree; if
 * they do not, the cast in onItemClick throws ClassCastException.
 */
public final class DeviceListItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public DeviceListItemClickListener(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * index is the AdapterView position and is used directly as an index into the adapter's items
     * list, so that list must match the rows shown; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long j) {
        // Kind 0 is ECG, 1 Ixdadex, any other value the Biolight oximeter; target must be the
        // matching scan activity.
        switch (kind) {
            case 0:
                ScanElectrocardiographActivity ecgActivity = (ScanElectrocardiographActivity) target;
                BleDeviceEntry ecgEntry = ecgActivity.adapter.items.get(index);
                Intent intent = new Intent();
                // A null bluetoothAdapter takes the failure path: nothing is saved to preferences
                // and the caller receives an error reply instead of a device.
                if(ecgActivity.bluetoothAdapter != null) {
                    // The ECG and oximeter callers receive the device object under "btDevice"; the
                    // Ixdadex caller receives name and MAC strings instead. The receiving activity
                    // must read the same keys.
                    intent.putExtra("btDevice", ecgEntry.device);
                    //remember the name of the connected device
                    ecgActivity.editor.putString("pref_connectedElectrocardiographName", ecgEntry.name);
                    //remember the MAC of the connected device
                    ecgActivity.editor.putString("pref_connectedElectrocardiographMAC", ecgEntry.address);
                    // The IsBound flag is written in the same batch as the name and MAC. apply()
                    // updates the in-memory preferences at once and writes them to disk in the
                    // background.
                    ecgActivity.editor.putBoolean("pref_connectedElectrocardiographIsBound", true);
                    ecgActivity.editor.apply();
                    // The timer and the scan are touched only while scanning is true; if no scan
                    // is running, both are left as they are.
                    if(ecgActivity.scanning) {
                        ecgActivity.scanTimer.cancel();
                        ecgActivity.stopScan();
                    }
                    // -1 is Activity.RESULT_OK. The result must be set before finish() below, or
                    // the caller does not receive it.
                    ecgActivity.setResult(-1, intent);
                } else {
                    // The reply key is the activity's fully qualified class name followed by
                    // REPLY, so the caller must read this exact string. The result code 0 is
                    // Activity.RESULT_CANCELED.
                    intent.putExtra("com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity.REPLY", ecgActivity.getString(R.string.msg_act_ecg_ble_service_failed));
                    ecgActivity.setResult(0, intent);
                }
                // finish() runs on both paths, so a tap always closes the scan screen, whether or
                // not a device was returned.
                ecgActivity.finish();
                break;
            case 1:
                ScanIxdadexTensiometerActivity ixdadexActivity = (ScanIxdadexTensiometerActivity) target;
                // Same flow as the ECG case, but this activity's fields are named deviceAdapter
                // and preferencesEditor.
                BleDeviceEntry ixdadexEntry = ixdadexActivity.deviceAdapter.items.get(index);
                Intent intent2 = new Intent();
                if(ixdadexActivity.bluetoothAdapter != null) {
                    intent2.putExtra("btDeviceName", ixdadexEntry.name);
                    intent2.putExtra("btDeviceMacAddress", ixdadexEntry.address);
                    // remember the name of the connected device
                    ixdadexActivity.preferencesEditor.putString("pref_connectedIxdadexTensiometerName", ixdadexEntry.name);
                    //remember the MAC of the connected device
                    ixdadexActivity.preferencesEditor.putString("pref_connectedIxdadexTensiometerMAC", ixdadexEntry.address);
                    ixdadexActivity.preferencesEditor.putBoolean("pref_connectedIxdadexTensiometerIsBound", true);
                    ixdadexActivity.preferencesEditor.apply();
                    if(ixdadexActivity.scanning) {
                        ixdadexActivity.scanTimer.cancel();
                        ixdadexActivity.stopScan();
                    }
                    ixdadexActivity.setResult(-1, intent2);
                } else {
                    intent2.putExtra("com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity.REPLY", ixdadexActivity.getString(R.string.msg_act_bpt_tensiometer_ble_service_failed));
                    ixdadexActivity.setResult(0, intent2);
                }
                ixdadexActivity.finish();
                break;
            default:
                // Any kind other than 0 or 1 lands here, so a kind that does not match target
                // shows up as a ClassCastException on this cast.
                ScanPulseOximeterBiolightActivity oximeterActivity = (ScanPulseOximeterBiolightActivity) target;
                BleDeviceEntry oximeterEntry = oximeterActivity.deviceAdapter.items.get(index);
                Intent intent3 = new Intent();
                if (oximeterActivity.bluetoothAdapter != null) {
                    intent3.putExtra("btDevice", oximeterEntry.device);
                    oximeterActivity.prefsEditor.putString("pref_connectedPulseOximeterBiolightName", oximeterEntry.name);
                    oximeterActivity.prefsEditor.putString("pref_connectedPulseOximeterBiolightMAC", oximeterEntry.address);
                    oximeterActivity.prefsEditor.putBoolean("pref_connectedPulseOximeterBiolightIsBound", true);
                    oximeterActivity.prefsEditor.apply();
                    if(oximeterActivity.scanning == true) {
                        oximeterActivity.scanTimer.cancel();
                        oximeterActivity.stopDeviceScan();
                    }
                    oximeterActivity.setResult(-1, intent3);
                } else {
                    intent3.putExtra("com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity.REPLY", oximeterActivity.getString(R.string.msg_act_bop_ble_service_failed));
                    oximeterActivity.setResult(0, intent3);
                }
                oximeterActivity.finish();
                break;
        }
    }
}
