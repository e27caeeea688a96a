/*
 * Handles a tap on a device in one of four BLE scan lists and returns the chosen device to the
 * calling screen. Kind 0 is the tensiometer scan, 1 the glucose meter, 2 the pulse oximeter, and
 * any other value the weighing machine; the stored activity is cast to that screen. Each branch
 * reads the tapped entry by position. With a Bluetooth adapter present, it saves the device as
 * connected in preferences, stops a running scan and returns RESULT_OK with the device. Without
 * one, it returns RESULT_CANCELED with an error message. The screen finishes either way.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ScanBLETensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanWeighingMachineActivity;

import model.BleDeviceEntry;
import base.BaseActivity;

public final class ScanDeviceClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object scanActivity;
    /**
     * The activity is kept as Object and cast per kind, so the kind given here must match the
     * activity's class, or onItemClick throws ClassCastException.
     */
    public ScanDeviceClickListener(BaseActivity scanActivity, int kind) {

        this.kind = kind;
        this.scanActivity = scanActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int itemPosition, long itemID) {
        switch ( this.kind ) {
            case 0:
                ScanBLETensiometerActivity scanBloodPressure_a = ( ScanBLETensiometerActivity ) this.scanActivity;

                // itemPosition indexes the adapter's items list, so the list order must match the
                // rows shown. The entry is read before the Bluetooth check.
                BleDeviceEntry entry = scanBloodPressure_a.adapter.items.get( itemPosition );
                Intent resultIntent = new Intent();

                // The outcome depends only on whether the activity holds a Bluetooth adapter. A
                // null adapter gives RESULT_CANCELED with no device extra.
                if ( scanBloodPressure_a.bluetoothAdapter != null) {
                    // The device is returned under the "btDevice" extra, the key used by all four
                    // branches.
                    resultIntent.putExtra( "btDevice", entry.device );
                    // Name, MAC and a bound flag of true are saved under tensiometer-specific keys
                    // and applied before the result is set, so they can be read back from
                    // preferences after this screen closes.
                    scanBloodPressure_a.editor.putString( "pref_connectedBLETensiometerName", entry.name );
                    scanBloodPressure_a.editor.putString( "pref_connectedBLETensiometerMAC", entry.address );
                    scanBloodPressure_a.editor.putBoolean( "pref_connectedBLETensiometerIsBound", true );
                    scanBloodPressure_a.editor.apply();

                    // The timer is cancelled and the scan stopped only while scanning is true, and
                    // before the result is set.
                    if ( scanBloodPressure_a.scanning ) {
                        scanBloodPressure_a.scanTimer.cancel();
                        scanBloodPressure_a.stopScan();
                    }
                    scanBloodPressure_a.setResult( Activity.RESULT_OK, resultIntent );
                } else {
                    // The failure message goes under the reply extra key written here, together
                    // with RESULT_CANCELED.
                    resultIntent.putExtra("com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY", scanBloodPressure_a.getString(R.string.msg_act_bpt_tensiometer_ble_service_failed));
                    scanBloodPressure_a.setResult( Activity.RESULT_CANCELED, resultIntent );
                }

                // finish() runs on both paths, so the caller always gets one of the two results.
                scanBloodPressure_a.finish();
                break;
            case 1:
                ScanGlucoseMeterActivity scanGlucoseMeter_a;

                scanGlucoseMeter_a = ( ScanGlucoseMeterActivity ) this.scanActivity;
                // Glucose meter branch: the same steps, with its own preference keys and reply
                // key.
                BleDeviceEntry device = scanGlucoseMeter_a.adapter.items.get( itemPosition );
                resultIntent = new Intent();
                if ( scanGlucoseMeter_a.bluetoothAdapter != null ) {
                    resultIntent.putExtra( "btDevice", device.device );
                    scanGlucoseMeter_a.editor.putString( "pref_connectedGlucoseMeterName", device.name );
                    scanGlucoseMeter_a.editor.putString( "pref_connectedGlucoseMeterMAC", device.address );
                    scanGlucoseMeter_a.editor.putBoolean( "pref_connectedGlucoseMeterIsBound", true );
                    scanGlucoseMeter_a.editor.apply();

                    if(scanGlucoseMeter_a.scanning) {
                        scanGlucoseMeter_a.scanTimer.cancel();
                        scanGlucoseMeter_a.stopScan();
                    }

                    scanGlucoseMeter_a.setResult( Activity.RESULT_OK, resultIntent );
                } else {
                    resultIntent.putExtra("com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity.REPLY", scanGlucoseMeter_a.getString(R.string.msg_act_gl_ble_service_failed));
                    scanGlucoseMeter_a.setResult(Activity.RESULT_CANCELED, resultIntent);
                }

                scanGlucoseMeter_a.finish();
                break;

            case 2:
                ScanPulseOximeterActivity scanPulseOximeter_a;

                scanPulseOximeter_a = ( ScanPulseOximeterActivity ) this.scanActivity;
                // Pulse oximeter branch: the list lives in deviceAdapter, and preferences go
                // through preferencesEditor.
                entry = scanPulseOximeter_a.deviceAdapter.items.get( itemPosition );
                resultIntent = new Intent();
                if( scanPulseOximeter_a.bluetoothAdapter != null ) {
                    resultIntent.putExtra( "btDevice", entry.device );
                    scanPulseOximeter_a.preferencesEditor.putString("pref_connectedPulseOximeterName", entry.name );
                    scanPulseOximeter_a.preferencesEditor.putString("pref_connectedPulseOximeterMAC", entry.address );
                    scanPulseOximeter_a.preferencesEditor.putBoolean("pref_connectedPulseOximeterIsBound", true );
                    scanPulseOximeter_a.preferencesEditor.apply();

                    if (scanPulseOximeter_a.scanning) {
                        scanPulseOximeter_a.scanTimer.cancel();
                        scanPulseOximeter_a.stopScan();
                    }
                    scanPulseOximeter_a.setResult(Activity.RESULT_OK, resultIntent);
                } else {
                    resultIntent.putExtra("com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity.REPLY", scanPulseOximeter_a.getString(R.string.msg_act_bop_ble_service_failed));
                    scanPulseOximeter_a.setResult( Activity.RESULT_CANCELED, resultIntent );
                }

                scanPulseOximeter_a.finish();

                break;
            default:

                ScanWeighingMachineActivity scanWeighingMachine_a;
                scanWeighingMachine_a = ( ScanWeighingMachineActivity ) this.scanActivity;
                // Weighing machine branch, taken for every kind other than 0 to 2; it stops the
                // scan through stopScan2.
                device = scanWeighingMachine_a.deviceAdapter.items.get( itemPosition );
                resultIntent = new Intent();
                if( scanWeighingMachine_a.bluetoothAdapter != null ) {

                    resultIntent.putExtra( "btDevice", device.device );
                    scanWeighingMachine_a.prefsEditor.putString("pref_connectedWeighingMachineName", device.name );
                    scanWeighingMachine_a.prefsEditor.putString("pref_connectedWeighingMachineMAC", device.address );
                    scanWeighingMachine_a.prefsEditor.putBoolean("pref_connectedWeighingMachineIsBound", true );
                    scanWeighingMachine_a.prefsEditor.apply();

                    if ( scanWeighingMachine_a.scanning ) {
                        scanWeighingMachine_a.scanTimer.cancel();
                        scanWeighingMachine_a.stopScan2();
                    }

                    scanWeighingMachine_a.setResult( Activity.RESULT_OK, resultIntent );
                } else {
                    resultIntent.putExtra("com.lordalia.app.health.checkapp.activity.ScanWeighingMachineActivity.REPLY", scanWeighingMachine_a.getString(R.string.msg_act_weight_ble_service_failed));
                    scanWeighingMachine_a.setResult( Activity.RESULT_CANCELED, resultIntent );
                }

                scanWeighingMachine_a.finish();
        }
    }
}
