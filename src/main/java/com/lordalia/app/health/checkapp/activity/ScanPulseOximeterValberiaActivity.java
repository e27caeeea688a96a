/*
 * Drives a timed BLE device search. Each scan gives the list a new adapter, starts an LE scan with
 * no filter list, and starts a CountDownTimer that fills a progress bar. Matching devices are
 * added until the timer, a Bluetooth turning-off broadcast or leaving the screen ends the scan.
 * Starting is gated by three checks run in order: fine-location permission, Bluetooth on, GPS on;
 * the first to fail prompts the user and the rest are skipped. onResume, onActivityResult and the
 * restart button all use that gate, and the scanning flag keeps a second scan from starting while
 * one runs.
 */
package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

import java.util.List;

import app.health.listeners.ButtonClickListener;
import app.health.listeners.SettingsDialogClickListener;
import app.health.listeners.DialogButtonListener3;
import app.health.listeners.PulseOximeterValberiaItemClickListener;
import app.health.listeners.ActivityNavigationClickListener;
import app.health.listeners.DialogClickHandler;

import app.adapter.DeviceListAdapter;
import model.BleDeviceEntry;
import logging.Logger2;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

/**
 * Scan screen for Valberia pulse oximeters. It runs one timed BLE scan and lists only devices whose
 * advertised name contains "SpO2".
 */
public class ScanPulseOximeterValberiaActivity extends BluetoothActivity {

    /**
     * Result code used by both the Back and Up exits, sent with an intent that has no extras.
     */
    public static final int resultDefault = RESULT_CANCELED;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    /**
     * Scan length in milliseconds; it also scales the progress bar in onTick.
     */
    public int scanDurationMillis = 20000;
    /**
     * Set by startDeviceScan and cleared by stopDeviceScan. It blocks a new scan on resume and
     * tells the exit paths whether there is a scan to stop.
     */
    public boolean scanning;
    public SharedPreferences.Editor prefsEditor;
    public ProgressBar scanProgressBar;
    public ListView foundDeviceList;
    public DeviceListAdapter deviceAdapter;
    public Button restartButton;
    /**
     * No filters and zero report delay mean each advertisement is delivered here on its own, and
     * all name matching happens in this callback.
     */
    public ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            if (scanResult != null) {
                BluetoothDevice bluetoothDevice = scanResult.getDevice();
                // Unnamed or empty-named devices are skipped before the name test, so contains is
                // never called on null.
                if (bluetoothDevice != null && bluetoothDevice.getName() != null && !bluetoothDevice.getName().equals("")) {
                    // Every report whose name contains "SpO2" is passed to addDevice. Under
                    // CALLBACK_TYPE_ALL_MATCHES one device can produce many such reports.
                    if (bluetoothDevice.getName().contains("SpO2")) {
                        BleDeviceEntry deviceEntry = new BleDeviceEntry();
                        deviceEntry.device = bluetoothDevice;
                        deviceEntry.name = bluetoothDevice.getName();
                        deviceEntry.address = bluetoothDevice.getAddress();
                        deviceEntry.rssi = scanResult.getRssi();
                        deviceAdapter.addDevice(deviceEntry);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Empty because a report delay of 0 routes results through onScanResult instead of
        // batches.
        @Override
        public void onBatchScanResults(List<ScanResult> list) {

        }

        @Override
        public void onScanFailed(int i) {

        }
    };
    /**
     * Active only between onResume and onPause. The cases are the BluetoothAdapter state
     * constants: 10 off, 11 turning on, 12 on, 13 turning off.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent paramIntent) {
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(paramIntent.getAction())) {
                // A missing state extra gives -1, which falls to default and is ignored.
                switch (paramIntent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1)) {
                    default:
                        return;
                    case 13:
                        Logger2.log("Bluetooth adapter is turning off");
                        // Cancel comes first so the timer's onFinish cannot stop the scan a second
                        // time. In state 13 stopDeviceScan skips stopScan but still resets the UI
                        // and the flag.
                        if (scanning) {
                            scanTimer.cancel();
                            stopDeviceScan();
                        }
                        return;
                    case 12:
                        Logger2.log("Bluetooth adapter is on");
                        // Once the radio is on, adapter and scanner are fetched again for the next
                        // startDeviceScan.
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter != null) {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                        return;
                    case 11:
                        Logger2.log("Bluetooth adapter is turning on");
                        return;
                    case 10:
                        // Only the off state leaves the switch, to reach the log below; the other
                        // cases return inside it.
                        break;
                }
                Logger2.log("Bluetooth adapter is off");
                return;
            }
        }
    };
    /**
     * The duration is fixed from scanDurationMillis at construction, which already holds its value
     * because field initializers run in declaration order; ticks come about every second.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanDurationMillis, 1000) {
        @Override
        public void onTick(long timeRemaining) {
            // Elapsed percentage in long arithmetic. For example, with 5000 ms remaining: 100 *
            // (20000 - 5000) / 20000 = 75.
            scanProgressBar.setProgress((int) (100 * (scanDurationMillis - timeRemaining) / scanDurationMillis));
        }

        @Override
        public void onFinish() {
            // The bar shows 100 briefly; stopDeviceScan then sets it to 0 and re-enables restart.
            scanProgressBar.setProgress(100);
            stopDeviceScan();
        }
    };

    /**
     * Grants pass straight through with true. Otherwise, either a rationale dialog pointing to
     * settings is shown, or the permission is requested with code 1; both paths return false, so
     * no scan starts yet.
     */
    public final boolean checkLocationPermission() {
        String[] locationPermission = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String message = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_pulse_oximeter));
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.ttl_access_location_explanation_dialog);
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setPositiveButton(R.string.lbl_go_to_app_settings, new DialogClickHandler(this, 7));
                alertDialogBuilder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, locationPermission, 1);
            }
            return false;
        }
        return true;
    }

    /**
     * Only the GPS provider is tested. If it is disabled, the dialog asks the user to enable
     * location and the method returns false.
     */
    public final boolean checkGpsEnabled() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            alertDialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            alertDialogBuilder.setPositiveButton(R.string.lbl_yes, new ActivityNavigationClickListener(this, 4));
            alertDialogBuilder.setNegativeButton(R.string.lbl_no, ButtonClickListener.dismissPulseOximeterListener);
            alertDialogBuilder.create().show();
            return false;
        }
        return true;
    }

    /**
     * A null adapter, meaning no Bluetooth hardware, gets the same turn-on prompt as a disabled
     * adapter.
     */
    public final boolean checkBluetoothEnabled() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            alertDialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            alertDialogBuilder.setPositiveButton(R.string.lbl_yes, new SettingsDialogClickListener(this, 4));
            alertDialogBuilder.setNegativeButton(R.string.lbl_no, DialogButtonListener3.cancelPulseValberia);
            alertDialogBuilder.create().show();
            return false;
        }
        return true;
    }

    /**
     * Installs a new, empty adapter so each scan lists only what it finds itself. Needs the
     * progress bar and list views from onCreate to be set before it runs.
     */
    public final void setupDeviceList() {
        deviceAdapter = new DeviceListAdapter(this);
        scanProgressBar.setProgress(0);
        foundDeviceList.setAdapter(deviceAdapter);
        foundDeviceList.setOnItemClickListener(new PulseOximeterValberiaItemClickListener(this));
    }

    /**
     * Relies on leScanner being non-null. onCreate, onResume and the on-broadcast set it whenever
     * bluetoothAdapter is non-null, and the Bluetooth check has passed before any caller gets
     * here.
     */
    public final void startDeviceScan() {
        setupDeviceList();

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setReportDelay(0)
                .build();
        // A null filter list lets every advertisement through to scanCallback, whose name test
        // does the narrowing.
        leScanner.startScan(null, settings, scanCallback);
        // Restart stays disabled for the whole scan; stopDeviceScan turns it back on.
        restartButton.setEnabled(false);
        scanTimer.start();
        scanning = true;
        Toast.makeText(this, R.string.msg_act_scan_pulse_oxymeter_started_scan, Toast.LENGTH_SHORT).show();
    }// end startDeviceScan

    public final void stopDeviceScan() {
        // stopScan runs only when the adapter reports STATE_ON. In the turning-off broadcast the
        // state is 13, so only the UI reset and the flag change below take effect.
        if (leScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            leScanner.stopScan(scanCallback);
        }
        scanProgressBar.setProgress(0);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(this, R.string.msg_act_scan_pulse_oxymeter_stopped_scan, Toast.LENGTH_SHORT).show();
    }// end stopDeviceScan

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pulse_oximeter_valberia);
        //Set Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter is null on hardware without Bluetooth, in which case leScanner is left
        // unset.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();

        // The views must be found before setupDeviceList, which touches the bar and the list.
        scanProgressBar = (ProgressBar) findViewById(R.id.pb_act_scan_pulse_oximeter_valberia_scan_timeout);
        foundDeviceList = (ListView) findViewById(R.id.lv_act_scan_pulse_oximeter_valberia_found_devices);
        restartButton = (Button) findViewById(R.id.btn_act_scan_pulse_oximeter_valberia_restart_scan);

        setupDeviceList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 and 2 share one path: refresh adapter and scanner, rerun the check chain, and
        // scan if all three pass. Any other code does nothing.
        switch (requestCode) {
            case 1:
            case 2:
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
                    startDeviceScan();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts are handled only while the screen
        // is visible.
        this.registerReceiver(this.stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The scanner is refreshed on every resume, so a radio turned on elsewhere is picked up
        // before the checks below.
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // A scan is attempted on every resume unless one is already running, including after the
        // user returns from a permission or settings dialog.
        if (!scanning && checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startDeviceScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(stateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so its onFinish does not fire after the screen is
        // destroyed.
        if (scanning) {
            scanTimer.cancel();
            stopDeviceScan();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back stops any running scan and returns resultDefault with an empty intent.
        Intent dataIntent = new Intent();
        if (scanning) {
            scanTimer.cancel();
            stopDeviceScan();
        }
        setResult(resultDefault, dataIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items; the Up arrow
        // is still handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is treated like Back: stop any scan, set resultDefault, close. Other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent dataIntent = new Intent();
            if (scanning) {
                scanTimer.cancel();
                stopDeviceScan();
            }
            setResult(resultDefault, dataIntent);
            finish();  // close this activity and return to previous activity (if there is any)
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }// end onOptionsItemSelected

    /**
     * The View argument is unused. Because && short-circuits, the first failed check ends the
     * chain, so only one prompt appears per call.
     */
    public void restartDeviceScan(View view) {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startDeviceScan();
        }
    }
}// end class
