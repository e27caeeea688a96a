package com.lordalia.app.health.checkapp.activity;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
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

import java.util.ArrayList;
import java.util.List;

import app.health.listeners.GoToAppSettingsListener2;

import app.adapter.DeviceListAdapter;

import model.BleDeviceEntry;

import logging.Logger2;

/**
 * Activity to scan BLE pulse oximeter devices.
 * <p>
 * This activity scans pulse oximeter devices around the user for 20 seconds and
 * lists the devices whose name contains "SpO2".
 */
public class ScanPulseOximeterActivity extends base.BaseActivity {
    /**
     * Activity result code of this activity when canceled.
     */
    public static final int resultCanceled = RESULT_CANCELED;

    /**
     * Timeout for the device scan operation.
     */
    public int scanTimeoutMillis = 20000;
    /**
     * Check if the BLE device scan operation is being executed.
     */
    public boolean scanning;

    /**
     * Bluetooth API adapter.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Bluetooth API devices scanner.
     */
    public BluetoothLeScanner leScanner;
    /**
     * Bluetooth API scan filters.
     */
    public List<ScanFilter> scanFilters;

    /**
     * ListView with list of found devices.
     */
    public ListView deviceList;
    /**
     * Adapter to provide devices to the ListView.
     */
    public DeviceListAdapter deviceAdapter;
    /**
     * Countdown of the BLE scan timeout.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanTimeoutMillis, 1000) {
        // The timer is built by a field initializer, and these run in declaration order. It sees
        // scanTimeoutMillis as 20000 only because that field is declared above. If it were
        // declared higher, it would be built with 0.
        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed share in percent. With 5000 ms left, (20000 - 5000) * 100 / 20000 = 75. Long
            // arithmetic and multiplying first keep the result exact. progressBar is set in
            // onCreate, before any tick can arrive.
            long progress =
                    (scanTimeoutMillis - millisUntilFinished) * 100 / scanTimeoutMillis;
            progressBar.setProgress((int) progress);
        }

        @Override
        public void onFinish() {
            // Mark progress bar is full.
            progressBar.setProgress(100);

            // Stop the device scan.
            stopScan();
        }
    };
    /**
     * Progress bar of the device scan progress
     */
    public ProgressBar progressBar;
    /**
     * Button click to rerun the device scan list.
     */
    public Button restartButton;
    /**
     * Instance to update the preferences file.
     */
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Callback implementation for found peripheral devices when scanning.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            if (scanResult != null) {
                BluetoothDevice bluetoothDevice = scanResult.getDevice();
                // Devices with no name or an empty name are skipped before the name test, so
                // getName is not null below.
                if (bluetoothDevice != null && bluetoothDevice.getName() != null
                        && !bluetoothDevice.getName().equals("")) {
                    // Case-sensitive substring match: "SpO2 Meter" passes, "SPO2" does not.
                    if (bluetoothDevice.getName().contains("SpO2")) {
                        BleDeviceEntry deviceEntry = new BleDeviceEntry();
                        deviceEntry.device = bluetoothDevice;
                        deviceEntry.name = bluetoothDevice.getName();
                        deviceEntry.address = bluetoothDevice.getAddress();

                        deviceEntry.rssi = scanResult.getRssi();
                        // With CALLBACK_TYPE_ALL_MATCHES, each advertisement of the same device
                        // arrives again. Whether repeats become one row depends on addDevice.
                        deviceAdapter.addDevice(deviceEntry);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // With a report delay of 0, results arrive one at a time through onScanResult, so batches
        // are not expected here.
        @Override
        public void onBatchScanResults(List<ScanResult> list) {
            // Not used.
        }

        // A failed start is not reported. scanning stays true and the list stays empty until the
        // timer ends.
        @Override
        public void onScanFailed(int i) {
            // Not used.
        }
    };

    /**
     * Method to check if location permission is enabled or not asking for it in
     * case it is not enabled.
     *
     * @return True if location permission is enabled to scan for devices
     */
    public final boolean checkLocationPermission() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        int code = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
        if (code == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Shown after an earlier denial: a settings dialog replaces a new request. Both
            // branches return false, so no scan starts yet.
            if (shouldShowRequestPermissionRationale(permission)) {
                String msg = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_pulse_oximeter));
                new AlertDialog.Builder(this)
                        .setTitle(R.string.ttl_access_location_explanation_dialog)
                        .setMessage(msg)
                        .setPositiveButton(R.string.lbl_go_to_app_settings, new GoToAppSettingsListener2(this, 5))
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            }
            return false;
        }
    }

    /**
     * Method to check that GPS location provider are enabled. This is needed for
     * BLE device scan to work.
     *
     * @return True if the GPS location provider is enabled
     */
    public final boolean checkLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts. Network location alone still leads to the dialog and no
        // scan.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog)
                    .setPositiveButton(R.string.lbl_yes, new app.health.listeners.DialogActionClickListener(this, 8))
                    .setNegativeButton(R.string.lbl_no, app.health.listeners.DialogCancelListener.PULSE_SCAN_CANCEL)
                    .create();

            dialog.show();
        }
        return gpsEnabled;
    }

    /**
     * Method to check that Bluetooth is enabled. This is needed for BLE device
     * scan to work.
     *
     * @return True if Bluetooth is enabled
     */
    public final boolean checkBluetoothEnabled() {
        // A null adapter, as on hardware without Bluetooth, gets the same turn-on dialog as a
        // disabled one.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog)
                    .setPositiveButton(R.string.lbl_yes, new app.health.listeners.DialogClickListener(this, 8))
                    .setNegativeButton(R.string.lbl_no, app.health.listeners.DialogClickListener3.pulseOximeterScanCancel)
                    .create();

            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Method to setup the adapter for the device scan, the listener for list
     * element clicks and the progress bar clearing.
     */
    public final void setupDeviceList() {
        // A fresh adapter on each call drops the devices of the previous scan.
        deviceAdapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new app.health.listeners.ScanDeviceClickListener(this, 2));
    }

    /**
     * Method to start an scan of BLE devices.
     */
    public final void startScan() {
        // Start a device scan for 20 seconds.
        setupDeviceList();

        scanFilters = new ArrayList<>();
        ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName("SpO2").build();
        scanFilters.add(scanFilter);

        // leScanner must be non-null below. getBluetoothLeScanner returns null while Bluetooth is
        // off, so a scanner that is still missing is fetched again here, after the Bluetooth
        // check has passed.
        ScanSettings setting = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0) // use to accumulate scans in time
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED) // Scan mode
                .build();

        // start scanning
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        leScanner.startScan(null, setting, scanCallback);
        // Stays disabled until stopScan, so the UI cannot overlap two scans.
        restartButton.setEnabled(false);
        scanTimer.start();
        scanning = true;
        Toast.makeText(this,
                R.string.msg_act_scan_pulse_oxymeter_started_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method to stop an scan of BLE devices.
     */
    public final void stopScan() {
        // Cancel scan if it was started.
        if (leScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            leScanner.stopScan(scanCallback);
        }
        // The flag and UI are reset even when the scanner call above was skipped. In the
        // STATE_TURNING_OFF broadcast the state is no longer STATE_ON, so only this part runs.
        progressBar.setProgress(0);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(this,
                R.string.msg_act_scan_pulse_oxymeter_stopped_scan, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pulse_oxymeter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Get the reference to the Bluetooth API bluetoothAdapter for further communications.
        bluetoothAdapter = bluetoothManager.getAdapter();
        // With Bluetooth off, leScanner stays null here until the STATE_ON broadcast or
        // onActivityResult fetches it again.
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        preferencesEditor = getSharedPreferences(
                "com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE).edit();

        progressBar = this.findViewById(R.id.pb_act_scan_pulse_oximeter_scan_timeout);
        deviceList = this.findViewById(R.id.lv_act_scan_pulse_oximeter_found_devices);
        restartButton = this.findViewById(R.id.btn_act_scan_pulse_oximeter_restart_scan);
        // Must follow the findViewById calls, because setupDeviceList uses progressBar and
        // deviceList.
        setupDeviceList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent cursor) {
        super.onActivityResult(requestCode, resultCode, cursor);

        // Refresh the Bluetooth adapter and try to scan again.
        if (requestCode == 2 || requestCode == 1) {
            BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                // Fetched again because a scanner obtained while Bluetooth was off is null.
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            // The checks stop at the first failure, so at most one prompt is shown.
            if (checkLocationPermission() && checkBluetoothEnabled()
                    && checkLocationEnabled()) {
                startScan();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();

        // The timer is cancelled first so its onFinish cannot call stopScan again.
        if (scanning) {
            // Cancel the timeout timer.
            scanTimer.cancel();
            stopScan();
        }

        setResult(resultCanceled, returnIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated. The home button still reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent returnIntent = new Intent();

                // Same cleanup as the back button: timer first, then the scan.
                if (scanning) {
                    scanTimer.cancel();
                    stopScan();
                }

                setResult(resultCanceled, returnIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a scan still running so it does not outlive the activity.
        if (scanning) {
            // Cancel the timeout timer.
            scanTimer.cancel();
            stopScan();
        }

    }

    /**
     * Broadcast receiver to handle the changes in the Bluetooth adapter.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is returned when the extra is missing. It matches no case and is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.log("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.log("Bluetooth adapter is turning on");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.log("Bluetooth adapter is on");
                        // Get the reference to the Bluetooth API adapter for further communications.
                        BluetoothManager bluetoothManager =
                                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        // Only the references are refreshed. No scan is started here.
                        if (bluetoothAdapter != null) {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.log("Bluetooth adapter is turning off");
                        // Stopped while the adapter is turning off. stopScan skips the scanner
                        // call in this state and only resets the UI.
                        if (scanning) {
                            // Cancel the timeout timer.
                            scanTimer.cancel();
                            stopScan();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause. Each resume with no scan running re-runs the checks and starts a
        // new scan with an empty list.
        registerReceiver(this.bluetoothStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (!scanning && checkLocationPermission() && checkBluetoothEnabled()
                && checkLocationEnabled()) {
            startScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with onResume.
        unregisterReceiver(this.bluetoothStateReceiver);
    }

    /**
     * Method to start a new device scan operation.
     *
     * @param sender Button that received the attention.
     */
    public void restartDeviceScan(View sender) {
        // The view parameter is not read. The checks are the same as in onResume.
        if (checkLocationPermission() && checkBluetoothEnabled()
                && checkLocationEnabled()) {
            startScan();
        }
    }


}
