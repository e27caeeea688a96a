/*
 * Scans for Bluetooth LE devices whose advertised name contains BPW1 and lists each match with its
 * name, address and signal strength so the user can pick one. A scan starts only after three
 * checks pass, in order: location permission, an enabled Bluetooth adapter and an enabled GPS
 * provider, and each failing check shows its own dialog. Each scan runs for scanDurationMs under a
 * CountDownTimer that fills the progress bar and stops the scan when time is up. The scanning flag
 * tells the lifecycle methods and the Bluetooth-state receiver whether a timer and a scan must be
 * torn down. The receiver is registered only between onResume and onPause.
 */
package com.lordalia.app.health.checkapp.activity;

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

import app.adapter.DeviceListAdapter;
import base.BaseActivity;
import model.BleDeviceEntry;
import app.health.listeners.DialogClickHandler2;
import app.health.listeners.DevicePickListener;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.SettingsClickListener2;
import app.health.listeners.SettingsDialogClickListener;
import logging.Logger2;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class ScanWristTensiometerActivity extends BaseActivity
{
    public SharedPreferences.Editor prefsEditor;

    /**
     * Request codes matched in onActivityResult; RC_BLUETOOTH_ENABLED is also the code sent with
     * the location permission request.
     */
    private static final int RC_BLUETOOTH_ENABLED = 1;
    private static final int RC_LOCATION_ENABLED = 2;


    /**
     * Set again in onCreate, onActivityResult and when the state receiver sees STATE_ON; it is
     * null on hardware without Bluetooth, and checkBluetoothEnabled treats that the same as a
     * disabled adapter.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Fetched again from the adapter in onCreate, onResume, onActivityResult and on STATE_ON;
     * startDeviceScan expects it to be set before a scan starts.
     */
    public BluetoothLeScanner leScanner;
    public List<ScanFilter> scanFilters;
    /**
     * Each reported advertisement must carry a device with a non-empty name containing BPW1 before
     * it is added to the list; with CALLBACK_TYPE_ALL_MATCHES the same device can be reported many
     * times during one scan.
     */
    public ScanCallback scanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            if (result != null) {

                BluetoothDevice device = result.getDevice();

                if (device != null) {
                    if (device.getName() != null) {
                        if (!device.getName().equals("")) {

                            if (device.getName().contains("BPW1")) {

                                BleDeviceEntry deviceEntry = new BleDeviceEntry();
                                deviceEntry.device = device;
                                deviceEntry.name = device.getName();
                                deviceEntry.address = device.getAddress();
                                deviceEntry.rssi = result.getRssi();


                                // Notifying right after each addition makes devices show up in the
                                // list as they arrive.
                                deviceAdapter.addDevice(deviceEntry);
                                deviceAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                }
            }
        }


        // With a report delay of 0, results arrive one by one through onScanResult rather than in
        // batches here.
        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {
        }

        @Override
        public void onScanFailed(int errorCode)
        {
        }
    };

    /**
     * True from startDeviceScan until stopDeviceScan; onResume, onBackPressed, onDestroy, home
     * navigation and the state receiver read it to decide whether a scan is running.
     */
    public boolean scanning;
    /**
     * 20000 ms with the timer's 1000 ms tick gives about twenty progress updates per scan.
     */
    public int scanDurationMs = 20000;


    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the activity is
     * resumed.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.log("Bluetooth adapter is off");
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.log("Bluetooth adapter is turning on");
                        break;

                    case BluetoothAdapter.STATE_ON:
                        Logger2.log("Bluetooth adapter is on");
                        // getBluetoothLeScanner returns null while Bluetooth is off, so the
                        // adapter and scanner are looked up again once it is on; no scan is
                        // started from here.
                        BluetoothManager bluetoothManager = (BluetoothManager)
                                getSystemService(Context.BLUETOOTH_SERVICE);

                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter != null) {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.log("Bluetooth adapter is turning off");
                        // The timer is cancelled first so its onFinish cannot call stopDeviceScan
                        // a second time; because the adapter is no longer in STATE_ON,
                        // stopDeviceScan skips stopScan here and only resets the progress bar, the
                        // button and the flag.
                        if (scanning) {
                            scanTimer.cancel();
                            stopDeviceScan();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Built once in onCreate and started again by each startDeviceScan.
     */
    public CountDownTimer scanTimer;
    public ListView deviceList;
    public DeviceListAdapter deviceAdapter;
    public ProgressBar progressBar;
    public Button restartButton;


    /**
     * Returns true only when fine location is already granted; otherwise it returns false after
     * either showing an explanation dialog whose button goes to SettingsDialogClickListener, or
     * asking the system for the permission.
     */
    public final boolean checkLocationPermission()
    {
        boolean result = false;

        final String[] permissionsList = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                                            Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        else {
            // This is true once the user has turned the request down before, so an explanation
            // dialog is shown instead of a new system prompt.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
            {
                String bpmDevice = getString(R.string.lbl_act_scan_device_wrist_tensiometer);
                String message = getString(R.string.msg_access_location_explanation_dialog, bpmDevice);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsDialogClickListener(
                        this, 5));

                AlertDialog dialog = builder.create();
                dialog.show();

            }
            else {
                ActivityCompat.requestPermissions(this, permissionsList, RC_BLUETOOTH_ENABLED);
            }
        }

        return result;
    }

    /**
     * Returns false and shows a dialog when the GPS provider is off; only GPS_PROVIDER is tested,
     * so network-only location counts as disabled.
     */
    public final boolean checkLocationEnabled()
    {
        boolean result = true;

        LocationManager mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Check if enabled and if not offer to open the location settings
        if (!enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new SettingsClickListener2(
                    this, 8));
            builder.setNegativeButton(R.string.lbl_no, DialogClickHandler2.cancelWristDialog);

            AlertDialog dialog = builder.create();
            dialog.show();

            result = false;
        }

        return result;
    }

    /**
     * Returns false and shows the turn-on dialog when there is no adapter or it is disabled; the
     * Yes button is handled by DialogActionClickListener.
     */
    public final boolean checkBluetoothEnabled()
    {
        boolean result = true;

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new DialogActionClickListener(
                    this, 10));
            builder.setNegativeButton(R.string.lbl_no, DialogCancelListener.WRIST_SCAN_CANCEL);

            AlertDialog dialog = builder.create();
            dialog.show();

            result = false;
        }

        return result;
    }

    /**
     * A new adapter on each call empties the list, so every scan starts with no entries from the
     * previous one; taps on an entry go to DevicePickListener.
     */
    public final void setupDeviceList()
    {
        deviceAdapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(deviceAdapter);

        deviceList.setOnItemClickListener(new DevicePickListener(
                this, 1));
    }

    /**
     * Callers run the three checks first, and leScanner must already be set when this runs.
     */
    public final void startDeviceScan()
    {
        setupDeviceList();

        scanFilters =  new ArrayList<>();
        ScanFilter scanFilter = new ScanFilter.Builder()
                                              .setDeviceName("BPW1")
                                              .build();
        scanFilters.add(scanFilter);

        // A report delay of 0 delivers each result at once, and ALL_MATCHES with
        // MATCH_NUM_MAX_ADVERTISEMENT asks for every advertisement rather than only the first one
        // per device.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0L)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();

        // the filters are built but the scan runs unfiltered; results are matched by name in the callback
        leScanner.startScan(null, scanSettings, scanCallback);

        // The button stays disabled until stopDeviceScan, so a second scan cannot be started on
        // top of a running one.
        restartButton.setEnabled(false);

        // The timer limits the scan to scanDurationMs; its onFinish calls stopDeviceScan.
        scanTimer.start();
        scanning = true;
        Toast.makeText(ScanWristTensiometerActivity.this,
                R.string.msg_act_scan_wrist_tensiometer_started_scan,
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Takes a View so it can serve as a click handler. Because && short-circuits, only the first
     * failing check shows its dialog, in the order permission, Bluetooth, location.
     */
    public void restartDeviceScan(View view)
    {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled())
        {
            startDeviceScan();
        }
    }

    public final void stopDeviceScan()
    {
        // stopScan is only called while the adapter is fully on; in every case the UI and the flag
        // are still reset below.
        if (leScanner != null &&
            bluetoothAdapter != null && bluetoothAdapter.isEnabled() &&
            bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
        {
            leScanner.stopScan(scanCallback);
        }

        progressBar.setProgress(0);

        restartButton.setEnabled(true);

        scanning = false;
        Toast.makeText(ScanWristTensiometerActivity.this,
                R.string.msg_act_scan_wrist_tensiometer_stopped_scan,
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from either settings screen the adapter and scanner are looked up again, then
        // the same three checks decide whether to scan.
        if (requestCode == RC_LOCATION_ENABLED ||
            requestCode == RC_BLUETOOTH_ENABLED)
        {
            BluetoothManager mBluetoothManager = (BluetoothManager)
                                                  getSystemService(Context.BLUETOOTH_SERVICE);

            bluetoothAdapter = mBluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }

            if (checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled())
            {
                startDeviceScan();
            }
        }
    }



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        //RETURN RESULT
        Intent result = new Intent();

        // The timer is cancelled before stopping so that its onFinish does not run stopDeviceScan
        // again after the activity has gone.
        if (scanning) {
            scanTimer.cancel();
            stopDeviceScan();
        }

        // Both exits, back and home, report RESULT_CANCELED with an empty intent.
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_wrist_tensiometer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BluetoothManager mBluetoothManager = (BluetoothManager)
                                              getSystemService(Context.BLUETOOTH_SERVICE);

        bluetoothAdapter = mBluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        prefsEditor = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE).edit();

        // progressBar is assigned a few lines below; this works because the timer callbacks only
        // run after start() in startDeviceScan. onTick maps elapsed time to 0 to 100: with 15000
        // ms left, 100 * (20000 - 15000) / 20000 = 25.
        scanTimer = new CountDownTimer(scanDurationMs, 1000) {
            /**
             * Callback fired on regular interval.
             * @param millisUntilFinished The amount of time until finished.
             */
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress(
                        (int)(100 *
                                (scanDurationMs - millisUntilFinished) / scanDurationMs));
            }

            /**
             * Callback fired when the time is up.
             */
            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                // stopDeviceScan sets the bar back to 0 right after this 100 and enables the
                // restart button again.
                stopDeviceScan();
            }
        };


        progressBar = findViewById(R.id.pb_act_scan_wrist_tensiometer_scan_timeout);
        deviceList = findViewById(R.id.lv_act_scan_wrist_tensiometer_found_devices);

        restartButton = findViewById(R.id.btn_act_scan_wrist_tensiometer_restart_scan);

        // Sets up an empty list at once; no scan starts until onResume passes the checks.
        setupDeviceList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No items are inflated; returning true only lets the empty options menu be shown.
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();


        // A scan still running when the activity is destroyed is stopped so that the callback and
        // the timer do not outlive it.
        if (scanning) {
            scanTimer.cancel();
            stopDeviceScan();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                //RETURN RESULT
                Intent result = new Intent();

                if (scanning) {
                    scanTimer.cancel();
                    stopDeviceScan();
                }

                setResult(RESULT_CANCELED, result);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // This must stay paired with registerReceiver in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(bluetoothStateReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        registerReceiver(bluetoothStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // Runs on every resume when no scan is running, including the return from a permission
        // request, so a scan starts as soon as all three checks pass.
        if (!scanning && checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled())
        {
            startDeviceScan();
        }
    }

    /**
     * This is the same value that the back and home paths pass to setResult.
     */
    public static final int defaultResult = android.app.Activity.RESULT_CANCELED;
}
