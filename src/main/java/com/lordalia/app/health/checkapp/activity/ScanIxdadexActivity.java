/*
 * Scans for nearby Bluetooth LE devices for a fixed time and lists those whose advertised name
 * contains a fixed marker string, so the user can pick one from a list. Each scan attempt first
 * runs three checks in a fixed order: location permission, Bluetooth on, and GPS provider on. A
 * failing check shows its own dialog and stops the chain. startScan resets the list, starts the LE
 * scanner and starts a 20-second CountDownTimer whose ticks drive the progress bar. The timer's
 * finish, a Bluetooth turning-off broadcast, back, home and destruction all end the scan through
 * stopScan. The public scanning flag is shared by all these paths, so resume does not start a
 * second scan and exit paths cancel only what is running.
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

import app.health.listeners.DialogDismissListener;
import app.health.listeners.SettingsDialogClickListener;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.DevicePickListener;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.PermissionDialogClickHandler;

import app.adapter.DeviceListAdapter;
import base.BaseActivity;
import logging.Logger2;
import model.BleDeviceEntry;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class ScanIxdadexActivity extends BaseActivity {

    public static final int resultCanceled = Activity.RESULT_CANCELED;

    /**
     * True from the end of startScan until stopScan; onResume, the state receiver and every exit
     * path read it to decide whether the timer must be cancelled and the scan stopped.
     */
    public boolean scanning;
    /**
     * Scan length in milliseconds. It must stay declared above scanTimer, because the timer's
     * initializer reads it and Java runs field initializers in textual order. Changing it after
     * construction does not change the timer's length, only the progress arithmetic in onTick.
     */
    public int scanDuration = 20000;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Refetched in onCreate, onResume, onActivityResult and on STATE_ON, because the platform
     * hands out no scanner while Bluetooth is off.
     */
    public BluetoothLeScanner bluetoothLeScanner;
    public DeviceListAdapter deviceAdapter;
    public List<ScanFilter> scanFilters;
    public SharedPreferences.Editor prefsEditor;
    public ProgressBar progressBar;
    public ListView deviceList;
    public Button restartButton;

    /**
     * With CALLBACK_TYPE_ALL_MATCHES and a zero report delay, results arrive one at a time here
     * rather than in batches.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                // Devices with a null or empty name are dropped before the substring test, so
                // contains is never called on null.
                if (device != null && device.getName() != null && !device.getName().equals("")) {
                    String deviceName = device.getName();

                    System.out.println("Nombre del dispositivo: " + deviceName);

                    // The match is an unanchored substring test, so the marker may appear anywhere
                    // in the name.
                    if (deviceName.contains("BLEsmart")) {
                        BleDeviceEntry entry = new BleDeviceEntry();
                        entry.device = device;
                        entry.name = device.getName();
                        entry.address = device.getAddress();
                        entry.rssi = result.getRssi();

                        // The entry goes into whichever adapter setupDeviceList created last, so
                        // each new scan fills a fresh list; notifyDataSetChanged makes the
                        // ListView redraw.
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
     * Registered only between onResume and onPause, so state changes while paused are not seen
     * here; onResume refreshes the scanner to cover that gap.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                // A missing extra yields -1, which matches no case and is ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_ON:
                        Logger2.log("Bluetooth adapter is on");
                        // Once the radio is on, the adapter and a new scanner are fetched; no scan
                        // is started from here.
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
                        // The timer is cancelled so its onFinish cannot call stopScan a second
                        // time. During STATE_TURNING_OFF the adapter state is no longer STATE_ON,
                        // so stopScan skips the scanner call and only resets the bar, button and
                        // flag.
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
     * Ticks once a second. Progress is the elapsed share in percent: with 20000 ms total and 15000
     * ms left, (5000 * 100) / 20000 = 25. millisUntilFinished is a long, so the product is
     * computed in long arithmetic and does not overflow int.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanDuration, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            progressBar.setProgress((int) (((scanDuration - millisUntilFinished) * 100) / scanDuration));
        }

        @Override
        public void onFinish() {
            // onTick fires only while time remains, so the bar is set to 100 here before stopScan
            // resets it to 0.
            progressBar.setProgress(100);
            stopScan();
        }
    };

    /**
     * Returns whether fine location is granted at call time. When it is not, the method either
     * shows a rationale dialog that leads to app settings or asks the system directly. Either way
     * it returns false, so the caller's chain stops and the scan waits for a later onResume or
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
                        .setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsDialogClickListener(this, 3))
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        return allowed;
    }

    /**
     * Returns false and shows a yes/no dialog when the GPS provider is off. The dialog only
     * prompts; the return value reflects the provider state at the moment of the call.
     */
    public final boolean checkGpsEnabled() {
        boolean gpsEnabled = true;

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsEnabled = false;

            new AlertDialog.Builder(this)
                    .setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog)
                    .setPositiveButton(R.string.lbl_yes, new DialogClickHandler(this, 6))
                    .setNegativeButton(R.string.lbl_no, DialogCancelListener2.SCAN_IXDADEX_CANCEL)
                    .create().show();
        }

        return gpsEnabled;
    }

    /**
     * A null adapter, which means the device has no Bluetooth, is handled the same as Bluetooth
     * switched off. Because of this, the chained checks never let startScan run with a null
     * adapter.
     */
    public final boolean checkBluetoothEnabled() {
        boolean bluetoothEnabled = true;

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            bluetoothEnabled = false;

            new AlertDialog.Builder(this)
                    .setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog)
                    .setPositiveButton(R.string.lbl_yes, new PermissionDialogClickHandler(this, 4))
                    .setNegativeButton(R.string.lbl_no, DialogDismissListener.SCAN_IXDADEX_CANCEL)
                    .create().show();
        }

        return bluetoothEnabled;
    }

    /**
     * Each call builds a new, empty adapter, which discards the previous scan's devices, and
     * rebinds the item click listener. It uses progressBar and deviceList, so it can only run
     * after onCreate has looked them up.
     */
    public final void setupDeviceList() {
        deviceAdapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new DevicePickListener(this, 0));
    }

    /**
     * Callers reach this only after all three checks pass. The order is: clear the list, start the
     * LE scan, disable the restart button, start the timer, then set scanning.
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
        // With a null filter list every advertisement reaches scanCallback, where name matching
        // happens. SCAN_MODE_BALANCED is a middle setting between scan latency and power use.
        bluetoothLeScanner.startScan(null, scanSettings, scanCallback);
        restartButton.setEnabled(false);
        scanTimer.start();
        scanning = true;
        Toast.makeText(ScanIxdadexActivity.this, R.string.msg_act_scan_weighing_machine_started_scan,
                       Toast.LENGTH_SHORT).show();
    }

    /**
     * The scanner is only told to stop when the adapter exists and is fully on. In every case the
     * bar goes back to 0, the restart button is enabled again, scanning is cleared and a toast is
     * shown. It does not cancel scanTimer, so every caller except onFinish cancels the timer
     * first.
     */
    public final void stopScan() {
        if (bluetoothLeScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() &&
            bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        progressBar.setProgress(0);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(ScanIxdadexActivity.this, R.string.msg_act_scan_weighing_machine_stopped_scan,
                       Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For these two request codes the adapter and scanner are fetched again, since the
        // returning screen may have turned Bluetooth on. A scan then starts if all three checks
        // pass.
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
     * Stops a running scan before leaving and returns RESULT_CANCELED with an empty intent.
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
     * Prepares the adapter, scanner, preferences editor, views and an empty list; no scan starts
     * here, because onResume runs next and starts it.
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
     * The timer is cancelled first so that its onFinish cannot touch the views after destruction.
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
     * No items are inflated, so the menu stays empty while the up arrow enabled in onCreate still
     * reaches onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow ends the screen the same way as back: cancel the timer, stop the scan,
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
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in matching lifecycle
        // methods.
        unregisterReceiver(stateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Bluetooth may have been switched on while paused, when the receiver was not listening,
        // so the scanner is fetched again.
        if (bluetoothAdapter != null)
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // Each resume triggers a new scan, unless one is running, once all three checks pass.
        if (!scanning && checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startScan();
        }
    }

    /**
     * Runs the same checks as onResume but without the scanning test. The restart button that
     * leads here is disabled from startScan until stopScan.
     */
    public void restartDeviceScan(View view) {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startScan();
        }
    }

}
