package app.health.listeners;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScanBraceletActivity;
import com.lordalia.app.health.checkapp.activity.ScanMiScaleActivity;

import app.base.BaseActivity;
import model.BleDeviceEntry;

/**
 * The OnItemClickListener for the scanned devices list.
 */
public final class DeviceScanItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Mode 0 expects ScanBraceletActivity and any other mode ScanMiScaleActivity. A mismatched
     * pairing throws ClassCastException.
     */
    public final Object activity;
    public final int mode;

    public DeviceScanItemClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }


    /**
     * Called when an item of the list is clicked.
     *
     * @param parent   Adapter containing the clicked single view.
     * @param view     The clicked single view.
     * @param position Position on the list selected.
     * @param id       Row id, not used.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        BluetoothDevice bluetoothDevice;
        Intent returnIntent;
        String name;

        switch (mode) {
            case 0:
                ScanBraceletActivity localActivity = (ScanBraceletActivity) activity;
                // position indexes the adapter items directly, so the list rows and items must
                // stay in the same order.
                BleDeviceEntry bleDeviceEntry = localActivity.adapter.items.get(position);

                returnIntent = new Intent();

                // Without the service the result is CANCELED with an error text in the reply
                // extra. The activity finishes on both paths.
                if (localActivity.service == null){
                    returnIntent.putExtra("com.lordalia.app.health.checkapp.activity.ScanBraceletActivity.REPLY", localActivity.getString(R.string.msg_act_main_ble_service_failed));
                    localActivity.setResult(Activity.RESULT_CANCELED, returnIntent);
                }else{

                    com.melrenia.zhbraceletsdk.service.a_2 service = localActivity.service;
                    String mac = bleDeviceEntry.address;

                    // A GATT connection is tried only for a non-null, non-empty address. The
                    // preferences are still written and the result is still OK when it is skipped.
                    if (mac != null && !mac.equals("")) {
                        bluetoothDevice = bleDeviceEntry.device;

                        // autoConnect false makes a direct connection attempt instead of waiting
                        // for the device.
                        bluetoothDevice.connectGatt(service, false, service.o);
                    }

                    name = bleDeviceEntry.name;
                    localActivity.editor.putString("pref_connectedBraceletName", name);
                    localActivity.editor.putString("pref_connectedBraceletMAC", bleDeviceEntry.address);
                    localActivity.editor.putBoolean("pref_connectedBraceletIsBound", true);
                    // apply() writes the preferences asynchronously.
                    localActivity.editor.apply();

                    // The timer is cancelled together with the scan so it cannot run after a
                    // device was chosen.
                    if (localActivity.scanning) {
                        localActivity.scanTimer.cancel();
                        localActivity.stopScan();
                    }

                    localActivity.setResult(Activity.RESULT_OK, returnIntent);
                }

                localActivity.finish();

                break;

            default:
                ScanMiScaleActivity miScaleActivity = (ScanMiScaleActivity) activity;
                BleDeviceEntry device = miScaleActivity.deviceAdapter.items.get(position);

                returnIntent = new Intent();

                // Without a Bluetooth adapter the result is CANCELED with an error text. No device
                // is returned.
                if (miScaleActivity.bluetoothAdapter == null) {
                    returnIntent.putExtra("com.lordalia.app.health.checkapp.activity.ScanMiScaleActivity.REPLY", miScaleActivity.getString(R.string.msg_act_weight_ble_service_failed));
                    miScaleActivity.setResult(Activity.RESULT_CANCELED, returnIntent);
                } else {
                    bluetoothDevice = device.device;
                    // The chosen device goes back to the caller under the "btDevice" key.
                    // BluetoothDevice is Parcelable.
                    returnIntent.putExtra("btDevice", bluetoothDevice);

                    SharedPreferences.Editor editor = miScaleActivity.prefsEditor;
                    name = device.name;
                    editor.putString("pref_connectedMiScaleName", name);
                    editor.putString("pref_connectedMiScaleMAC", device.address);
                    editor.putBoolean("pref_connectedMiScaleIsBound", true);
                    editor.apply();

                    if (miScaleActivity.scanning) {
                        miScaleActivity.scanTimer.cancel();
                        miScaleActivity.stopScan();
                    }

                    miScaleActivity.setResult(Activity.RESULT_OK, returnIntent);
                }

                miScaleActivity.finish();
                break;
        }
    }
}
