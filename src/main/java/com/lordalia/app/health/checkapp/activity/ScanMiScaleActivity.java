/*
 * Scans for nearby Bluetooth LE devices for a fixed time and lists those whose advertised name
 * contains either of two fixed substrings, so the user can pick one from a list. A scan starts
 * only after three chained checks pass: location permission, Bluetooth enabled, and GPS provider
 * enabled. Each failing check raises its own dialog and stops the chain. startScan empties the
 * list, starts the LE scanner and starts a 20-second CountDownTimer that moves the progress bar.
 * The timer's finish, Bluetooth turning off, back, home and destruction all end the scan through
 * stopScan. The scanning flag ties these paths together, so no second scan starts on resume and
 * exit paths cancel the timer only when it runs.
 */
package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.app.Activity;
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

import app.health.listeners.DialogButtonListener2;
import app.health.listeners.BraceletDisconnectDialogListener;
import app.health.listeners.DialogCancelListener3;
import app.health.listeners.DeviceScanItemClickListener;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.SettingsClickListener2;

import app.adapter.DeviceListAdapter;
import base.BaseActivity;
import logging.Logger2;
import model.BleDeviceEntry;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class ScanMiScaleActivity extends BaseActivity {

    public static final int resultCanceled = Activity.RESULT_CANCELED;

    /**
     * Set as the last step of startScan and cleared in stopScan; every path that might end a scan
     * tests it before cancelling the timer.
     */
    public boolean scanning;
    /**
     * Scan length in milliseconds. It has to be declared before scanTimer, whose initializer reads
     * it, because Java runs field initializers top to bottom. Changing it later alters only the
     * progress percentage, not the timer that is already built.
     */
    public int scanDuration = 20000;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Refetched in onCreate, onResume, onActivityResult and on STATE_ON, because the platform
     * returns no scanner while Bluetooth is off.
     */
    public BluetoothLeScanner bluetoothLeScanner;
    public DeviceListAdapter deviceAdapter;
    public List<ScanFilter> scanFilters;
    public SharedPreferences.Editor prefsEditor;
    public ProgressBar progressBar;
    public ListView deviceList;
    public Button restartButton;

    /**
     * Each advertisement arrives here individually, because the settings request all matches with
     * no report delay.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                // Unnamed devices, whether the name is null or empty, are skipped, so contains
                // never sees null.
                if (device != null && device.getName() != null && !device.getName().equals("")) {
                    String deviceName = device.getName();
                    // Either substring may appear anywhere in the name, because contains does not
                    // anchor the match.
                    if (deviceName.contains("MI SCALE") || deviceName.contains("MI SCALE2")) {
                        BleDeviceEntry entry = new BleDeviceEntry();
                        entry.device = device;
                        entry.name = device.getName();
                        entry.address = device.getAddress();
                        entry.rssi = result.getRssi();

                        // The entry goes into the adapter created by the latest setupDeviceList,
                        // so a new scan never shows the old scan's devices.
                        deviceAdapter.addDevice(entry);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        @Override
        public void onScanFailed(int errorCode) {

        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the screen is
     * in the foreground.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                // An intent without the extra gives -1, which no case handles, so it is ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_ON:
                        Logger2.log("Bluetooth adapter is on");
                        // When the radio comes on, the adapter and a new scanner are fetched here;
                        // starting a scan is left to the user or the next resume.
                        BluetoothManager bluetoothManager =
                                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter != null)
                            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.log("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.log("Bluetooth adapter is turning on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.log("Bluetooth adapter is turning off");
                        // Cancelling the timer prevents its onFinish from calling stopScan again.
                        // In the turning-off state getState is not STATE_ON, so stopScan leaves
                        // the scanner alone and only resets the UI and the flag.
                        if (scanning) {
                            scanTimer.cancel();
                            stopScan();
                        }
                        break;
                }

            }

        }

    };

    /**
     * Counts down scanDuration with a tick every second. Example: 20000 ms total with 8000 ms left
     * gives (12000 * 100) / 20000 = 60 percent. The subtraction with a long makes the whole
     * product long, so it cannot overflow int.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanDuration, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            progressBar.setProgress((int) (((scanDuration - millisUntilFinished) * 100) / scanDuration));
        }

        @Override
        public void onFinish() {
            // No tick happens at zero remaining, so 100 is set here just before stopScan puts the
            // bar back to 0.
            progressBar.setProgress(100);
            stopScan();
        }
    };

    /**
     * Reports only whether fine location is already granted. A missing grant leads either to a
     * rationale dialog with a button to app settings, or to a direct system request. The return
     * value stays false in both branches, so the scan waits for a later onResume or
     * onActivityResult.
     */
    public final boolean checkLocationPermission() {
        String[] permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
        boolean allowed = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!allowed) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String msg = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_weighing_machine));

                new AlertDialog.Builder(this)
                        .setTitle(R.string.ttl_access_location_explanation_dialog)
                        .setMessage(msg)
                        .setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsClickListener2(this, 5))
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        return allowed;
    }

    /**
     * Reads the GPS provider state once. If it is off, the method shows a yes/no dialog and
     * returns false; the user's answer does not affect this return value.
     */
    public final boolean checkGpsEnabled() {
        boolean gpsEnabled = true;

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsEnabled = false;

            new AlertDialog.Builder(this)
                    .setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog)
                    .setPositiveButton(R.string.lbl_yes, new BraceletDisconnectDialogListener(this, 3))
                    .setNegativeButton(R.string.lbl_no, DialogCancelListener3.MI_SCALE_CANCEL)
                    .create().show();
        }

        return gpsEnabled;
    }

    /**
     * The check fails both when the device has no adapter and when it is off, so the chained
     * checks never let startScan run with a null adapter.
     */
    public final boolean checkBluetoothEnabled() {
        boolean bluetoothEnabled = true;

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            bluetoothEnabled = false;

            new AlertDialog.Builder(this)
                    .setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog)
                    .setPositiveButton(R.string.lbl_yes, new SettingsClickListener(this, 5))
                    .setNegativeButton(R.string.lbl_no, DialogButtonListener2.MI_SCALE_CANCEL)
                    .create().show();
        }

        return bluetoothEnabled;
    }

    /**
     * A fresh, empty adapter is built each time, which drops devices from any earlier scan, and
     * the click listener is bound again. It needs progressBar and deviceList, so it only works
     * after onCreate has found them.
     */
    public final void setupDeviceList() {
        deviceAdapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new DeviceScanItemClickListener(this, 1));
    }

    /**
     * Reached only after all three checks succeed. It clears the list, starts scanning, disables
     * restart, starts the timer and then marks scanning.
     */
    public final void startScan() {
        setupDeviceList();
        scanFilters = new ArrayList<>();
        scanFilters.add(new ScanFilter.Builder().setDeviceName("").build());
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();
        // Passing null filters delivers all advertisements, and the callback does the name
        // matching; SCAN_MODE_BALANCED sits between low latency and low power.
        bluetoothLeScanner.startScan(null, scanSettings, scanCallback);
        restartButton.setEnabled(false);
        scanTimer.start();
        scanning = true;
        Toast.makeText(ScanMiScaleActivity.this, R.string.msg_act_scan_weighing_machine_started_scan,
                       Toast.LENGTH_SHORT).show();
    }

    /**
     * The scanner is stopped only when the adapter is present, enabled and in STATE_ON. The bar,
     * restart button, flag and toast are reset in every case. scanTimer is not cancelled here, so
     * each caller other than the timer's onFinish cancels it beforehand.
     */
    public final void stopScan() {
        if (bluetoothLeScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() &&
            bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        progressBar.setProgress(0);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(ScanMiScaleActivity.this, R.string.msg_act_scan_weighing_machine_stopped_scan,
                       Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These two request codes lead to refetching the adapter and scanner, because the
        // returning screen may have enabled Bluetooth. A scan starts if every check now passes.
        if (requestCode == 2 || requestCode == 1) {
            BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();

            if (bluetoothAdapter != null)
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

            if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
                startScan();
            }
        }
    }

    /**
     * Ends any running scan, then finishes with RESULT_CANCELED and an empty intent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent data = new Intent();
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
        setResult(resultCanceled, data);
        finish();
    }

    /**
     * Gets the adapter and scanner, opens the preferences editor, finds the views and builds an
     * empty list; the first scan comes from onResume, which follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_weighing_machine);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null)
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

        SharedPreferences prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences",
                                                       Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        progressBar = (ProgressBar) findViewById(R.id.pb_act_scan_weighing_machine_scan_timeout);
        deviceList = (ListView) findViewById(R.id.lv_act_scan_weighing_machine_found_devices);
        restartButton = (Button) findViewById(R.id.btn_act_scan_weighing_machine_restart_scan);
        setupDeviceList();
    }

    /**
     * The timer goes first so that its onFinish cannot reach the views of a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
    }

    /**
     * The menu stays empty because nothing is inflated; the up arrow still routes to
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the up arrow exactly like back: stop any running scan and its timer, then
            // return RESULT_CANCELED.
            case android.R.id.home:
                Intent data = new Intent();
                if (scanning) {
                    scanTimer.cancel();
                    stopScan();
                }
                setResult(resultCanceled, data);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(stateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The scanner is fetched again because Bluetooth may have been enabled while paused.
        if (bluetoothAdapter != null)
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // Runs on every return to the foreground with no scan running, so coming back from a
        // settings screen or dialog starts a fresh scan.
        if (!scanning && checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startScan();
        }
    }

    /**
     * Shares the three checks with onResume but skips the scanning test. The restart button that
     * triggers it stays disabled from startScan until stopScan.
     */
    public void restartDeviceScan(View view) {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startScan();
        }
    }

}
