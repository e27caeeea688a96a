package com.lordalia.app.health.checkapp.activity;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import callbacks.ResultDispatcher;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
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

import logging.Logger2;

import app.bluetooth2.BluetoothScanner;
import app.bluetooth2.CancelAction;
import app.bluetooth2.ConnectAction;
import scanning.ScanPreconditions;

import java.util.ArrayList;

import app.health.listeners.DialogClickHandler2;
import app.health.listeners.DialogOptionListener;
import app.health.listeners.SettingsClickListener2;

import app.adapter.DeviceListAdapter;

import callbacks.ScanStopListener;

/**
 * Activity to scan BLE tensiometer devices.
 * <p>
 * This activity scans blood pressure monitors around the user for 20 seconds
 * and lists the devices found.
 */
public class ScanIxdadexTensiometerActivity extends base.BaseActivity {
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
    public BluetoothScanner scanner;
    /**
     * Listener for the results of the device scan.
     */
    public BluetoothScanner.DeviceFoundListener resultListener = new ResultDispatcher(this, 7);
    /**
     * Listener for the end of the device scan.
     */
    public BluetoothScanner.StopListener stopListener = new ScanStopListener(this, 8);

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
    public CountDownTimer scanTimer;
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
            // Shown after an earlier denial: instead of asking again, a dialog offers the app
            // settings. Both branches return false, so the caller waits for the user before
            // scanning.
            if (shouldShowRequestPermissionRationale(permission)) {
                String msg = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_tensiometer));
                new AlertDialog.Builder(this)
                        .setTitle(R.string.ttl_access_location_explanation_dialog)
                        .setMessage(msg)
                        .setPositiveButton(R.string.lbl_go_to_app_settings, new DialogOptionListener(this, 3))
                        .create()
                        .show();

            } else {
                // Uses request code 1. This call only asks for the permission and never starts a
                // scan itself.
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
        // Only the GPS provider counts. A device with only network location turned on still gets
        // the dialog and no scan.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog)
                    .setPositiveButton(R.string.lbl_yes, new SettingsClickListener2(this, 6))
                    .setNegativeButton(R.string.lbl_no, DialogClickHandler2.cancelIxdadexDialog)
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
                    .setPositiveButton(R.string.lbl_yes, new app.health.listeners.DialogActionClickListener(this, 7))
                    .setNegativeButton(R.string.lbl_no, app.health.listeners.DialogCancelListener.IXDADEX_SCAN_CANCEL)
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
        // A fresh adapter on each call drops every device listed by the previous scan, so a
        // restart begins with an empty list.
        deviceAdapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new app.health.listeners.DeviceListItemClickListener(this, 1));
    }

    /**
     * Method to start an scan of BLE devices.
     */
    public final void startScan() {
        // Start a device scan for 20 seconds.
        ArrayList<devices.DeviceType> deviceTypes = new ArrayList<>();
        deviceTypes.add(devices.DeviceType.BloodPressureMonitor);

        // Reset the list of found devices.
        setupDeviceList();

        ScanPreconditions.check();
        // The start runs later on the scanner's handler, while the button, timer and flag below
        // change at once. scanning is therefore true slightly before the scan really begins.
        scanner.handler.post(new ConnectAction(scanner, deviceTypes, resultListener, stopListener));
        // The restart button stays disabled until stopScan, so the UI cannot start a second scan
        // over a running one.
        restartButton.setEnabled(false);
        // The timer length was fixed when the timer was built in onCreate. Changing
        // scanTimeoutMillis afterwards does not change it.
        scanTimer.start();
        scanning = true;
        Toast.makeText(this,
                R.string.msg_act_scan_tensiometer_started_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method to stop an scan of BLE devices.
     */
    public final void stopScan() {
        // Cancel the scan.
        ScanPreconditions.check();
        // Posted to the same handler as the start, so the stop is queued behind any start still
        // pending there.
        scanner.handler.post(new CancelAction(scanner));
        progressBar.setProgress(0);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(this,
                R.string.msg_act_scan_tensiometer_stopped_scan, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_ixdadex_tensiometer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Get the reference to the Bluetooth API bluetoothAdapter for further communications.
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Start a timer to scan for the given timeout time.
        scanTimer = new CountDownTimer(scanTimeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share in percent, computed in long and multiplied before dividing. With
                // 15000 ms left, (20000 - 15000) * 100 / 20000 = 25. Dividing first would give 0
                // on every tick.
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

        preferencesEditor = getSharedPreferences(
                "com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE).edit();

        // Get a reference to the Bluetooth device scanner.
        scanner = BluetoothScanner.getInstance();

        // Get references to graphical components.
        progressBar = this.findViewById(R.id.pb_act_scan_ixdadex_tensiometer_scan_timeout);
        deviceList = this.findViewById(R.id.lv_act_scan_ixdadex_tensiometer_found_devices);
        restartButton = this.findViewById(R.id.btn_act_scan_ixdadex_tensiometer_restart_scan);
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
                bluetoothAdapter.getBluetoothLeScanner();
            }
            // The && chain runs the checks in order and stops at the first failure, so the user
            // sees at most one prompt at a time.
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

        // The timer is cancelled before stopScan so its onFinish cannot call stopScan a second
        // time.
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
        // No menu items are inflated. The home button is still delivered to onOptionsItemSelected.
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
        // Stops a scan still running when the activity is destroyed, so the scanner does not keep
        // scanning for a finished activity.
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
                        // References are refreshed, but no scan starts here. The user has to press
                        // restart or come back to the activity.
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        scanner = BluetoothScanner.getInstance();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.log("Bluetooth adapter is turning off");
                        // The scan is stopped while the adapter is still turning off, before it is
                        // fully off.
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
        // Registered here and unregistered in onPause, so state changes are seen only while the
        // activity is in the foreground. Every resume with no scan running, including a return
        // from a settings screen, re-runs the checks and starts a new scan with an empty list.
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
        // Must stay paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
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
