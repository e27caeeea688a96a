/*
 * Runs a timed Bluetooth LE scan and lists each device whose advertised name contains "LD", so the
 * user can pick one from the list. A scan starts only after three checks pass in order:
 * fine-location permission, an enabled adapter, then the GPS provider. Each check shows a dialog
 * or permission request and returns false when it fails. onResume, onActivityResult and the
 * restart button all run that same chain, while scanTimer ends the scan after scanTimeout and
 * drives the progress bar. The scanning flag, shared by the exit paths and the Bluetooth state
 * receiver, decides whether the timer must be cancelled and the scanner stopped.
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

import app.adapter.DeviceListAdapter;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.DialogClickListener;
import app.health.listeners.DialogClickListener3;
import app.health.listeners.GoToAppSettingsListener2;
import app.health.listeners.ScanDeviceClickListener;
import logging.Logger2;
import model.BleDeviceEntry;

public class ScanBLETensiometerActivity extends BaseActivity {

    public SharedPreferences.Editor editor;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    public ProgressBar progressBar;
    public ListView deviceList;
    public Button restartButton;
    public DeviceListAdapter adapter;
    /**
     * Scan length in milliseconds. scanTimer reads it once when it is built, because field
     * initializers run in textual order. Changing it later alters only the percentage math in
     * onTick, not the timer's real duration.
     */
    public int scanTimeout = 20_000;
    /**
     * True from startScan until stopScan. The exit paths and the TURNING_OFF branch check it
     * before cancelling the timer, so they stop only a scan that is running.
     */
    public boolean scanning;
    public List<ScanFilter> scanFilters;

    /**
     * Receives results from the scan started in startScan. With a report delay of zero, each
     * advertisement arrives here on its own rather than in batches.
     */
    public ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                // Add every found device whose name contains "LD" to the list
                BluetoothDevice device = result.getDevice();
                if (device != null) {
                    String deviceName = device.getName();
                    // Matching is a case-sensitive substring test done on every result: "XLD-200"
                    // is added, while "ld-200" or a device with no cached name is skipped. The
                    // same device can be reported many times during one scan.
                    if (deviceName != null && deviceName.contains("LD")) {
                        BleDeviceEntry deviceEntry = new BleDeviceEntry();
                        deviceEntry.device = device;
                        deviceEntry.name = device.getName();
                        deviceEntry.address = device.getAddress();
                        deviceEntry.rssi = result.getRssi();
                        adapter.addDevice(deviceEntry);
                        // Redraws the list after every accepted result, so entries appear while
                        // the scan is still running.
                        adapter.notifyDataSetChanged();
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
     * Follows adapter power changes only while the activity is resumed, since it is registered in
     * onResume and unregistered in onPause.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // -1 is the fallback when the extra is absent; it matches no case and lands in
                // default, which does nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON: {
                        Logger2.log("Bluetooth adapter is on");
                        // getBluetoothLeScanner returns null while Bluetooth is off, so a scanner
                        // fetched earlier may be null and is replaced here.
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter != null) {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                    }
                    break;
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        Logger2.log("Bluetooth adapter is turning on");
                    }
                    break;
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        Logger2.log("Bluetooth adapter is turning off");
                        // During TURNING_OFF, getState is no longer STATE_ON, so stopScan skips
                        // the native stop call and only resets the button, progress bar and flag.
                        if (scanning) {
                            scanTimer.cancel();
                            stopScan();
                        }
                    }
                    break;
                    case BluetoothAdapter.STATE_OFF: {
                        Logger2.log("Bluetooth adapter is off");
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Ticks once per second over scanTimeout and ends the scan when it finishes.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanTimeout, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed share as a percentage, computed in long because millisUntilFinished is long.
            // Example: 15,000 ms left of 20,000 gives (5,000 * 100) / 20,000 = 25.
            int progress = (int) ((scanTimeout - millisUntilFinished) * 100 / scanTimeout);
            progressBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // Visible only briefly, because stopScan right after resets the bar to 0 and
            // re-enables the restart button.
            progressBar.setProgress(100);
            stopScan();
        }

    };

    /**
     * Returns true only when fine location is already granted. Otherwise it either shows a dialog
     * leading to app settings or requests the permission with request code 1, then returns false.
     * The caller's && chain therefore stops, and the scan waits for a later onResume or
     * onActivityResult retry.
     */
    public final boolean checkLocationPermission() {
        String[] neededPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        boolean allPermissionsGranted = false;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously*
                // at some point be sure to call one more time the requestPermissions() to continue with these permissions
                String msgAccessLocationExplanationDialog = getString(R.string.msg_access_location_explanation_dialog,
                        getString(R.string.lbl_act_scan_device_tensiometer));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                builder.setMessage(msgAccessLocationExplanationDialog);
                builder.setPositiveButton(R.string.lbl_go_to_app_settings, new GoToAppSettingsListener2(this, 3));
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this, neededPermissions, 1);
            }
        } else {
            allPermissionsGranted = true;
        }
        return allPermissionsGranted;
    }

    /**
     * Returns false and asks the user to turn location on when the GPS provider is disabled. Only
     * that provider is tested, so network-only location still counts as off.
     */
    public final boolean checkGpsEnabled() {
        boolean gpsOn = true;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Launch settings, allowing user to make a change
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new DialogClickListener(this, 6));
            builder.setNegativeButton(R.string.lbl_no, DialogClickListener3.bleEcgCancel);
            AlertDialog dialog = builder.create();
            dialog.show();
            gpsOn = false;
        }
        return gpsOn;
    }

    /**
     * Returns false and offers to switch Bluetooth on when there is no adapter (null) or it is
     * disabled. It runs after the permission check in every chain, so its dialog appears only once
     * permission is granted.
     */
    public final boolean checkBluetoothEnabled() {
        boolean btOn = true;
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new DialogClickHandler(this, 4));
            builder.setNegativeButton(R.string.lbl_no, DialogCancelListener2.SCAN_BLE_TENSIOMETER_CANCEL);
            AlertDialog dialog = builder.create();
            dialog.show();
            btOn = false;
        }
        return btOn;
    }

    /**
     * Builds a fresh adapter on each call, so results from an earlier scan are dropped when a new
     * one starts.
     */
    public final void initDeviceList() {
        adapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new ScanDeviceClickListener(this, 0));
    }

    /**
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     * allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request codes 1 and 2, the adapter and scanner are read again, since Bluetooth may
        // have been switched on meanwhile, and the full check chain runs. Android delivers results
        // before onResume, so a scan started here sets scanning and onResume then skips its own
        // start.
        switch (requestCode) {
            case 1:
            case 2:
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                if (checkLocationPermission()
                        && checkBluetoothEnabled()
                        && checkGpsEnabled()) {
                    startScan();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_wrist_tensiometer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getAdapter returns null on hardware without Bluetooth. leScanner then stays null, and
        // checkBluetoothEnabled blocks every scan start.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        SharedPreferences sp = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        editor = sp.edit();
        progressBar = findViewById(R.id.pb_act_scan_wrist_tensiometer_scan_timeout);
        deviceList = findViewById(R.id.lv_act_scan_wrist_tensiometer_found_devices);
        restartButton = findViewById(R.id.btn_act_scan_wrist_tensiometer_restart_scan);
        initDeviceList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running scan and reports RESULT_CANCELED to the caller, the same as the Up
        // button handling below.
        super.onBackPressed();
        Intent returnIntent = new Intent();
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                if (scanning) {
                    scanTimer.cancel();
                    stopScan();
                }
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so state changes are heard only between these
        // two callbacks.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Bluetooth may have been switched on while paused, when no state change was received.
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // Runs on every resume when no scan is running, so coming back from a permission or
        // settings screen retries the scan.
        if (!scanning && checkLocationPermission()
                && checkBluetoothEnabled()
                && checkGpsEnabled()) {
            startScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(stateReceiver);
    }

    /**
     * Start scanning for tensiometer devices
     */
    public final void startScan() {
        initDeviceList();
        scanFilters = new ArrayList<>();
        scanFilters.add(new ScanFilter.Builder().setDeviceName("LD").build());
        // set scan settings
        ScanSettings settings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
        // No filter list is passed, so the scan is unfiltered and the name test in scanCallback is
        // what limits the results. Callers run the check chain first, so the adapter is enabled
        // when this runs.
        leScanner.startScan(null, settings, scanCallback);
        // Stays disabled until stopScan, so the button cannot start a second scan over a running
        // one.
        restartButton.setEnabled(false);
        scanTimer.start();
        scanning = true;
        Toast.makeText(this, R.string.msg_act_scan_tensiometer_started_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stop scanning for tensiometer devices
     */
    public final void stopScan() {
        // The native stop is issued only while the adapter is fully on. In every other state, only
        // the UI and the scanning flag are reset, which lets this run safely from the TURNING_OFF
        // branch and from onDestroy.
        if (leScanner != null && bluetoothAdapter != null &&
            bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            leScanner.stopScan(scanCallback);
        }
        progressBar.setProgress(0);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(this, R.string.msg_act_scan_tensiometer_stopped_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Restart scanning for tensiometer devices
     */
    public void restartDeviceScan(View v) {
        if (checkLocationPermission()
                && checkBluetoothEnabled()
                && checkGpsEnabled()) {
            startScan();
        }
    }


    public static final int DEFAULT_VALUE = 0;
}
