/*
 * Runs a timed Bluetooth LE scan and lists devices whose advertised name contains a fixed model
 * string, so the user can pick one from the list. Before each scan, three checks run in order:
 * location permission, Bluetooth on, and location provider on. The first check that fails shows a
 * dialog or a permission request and ends the chain, and the scan is retried later from onResume,
 * onActivityResult or the restart button. The scanning flag, scanTimer and stopScan are shared by
 * every exit path: while scanning is true, the timer is cancelled and the scan stopped before the
 * screen closes. A broadcast receiver, registered between onResume and onPause, stops the scan
 * when Bluetooth turns off and fetches the scanner again when it turns on.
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
import app.health.listeners.ActivityDialogClickListener2;
import app.health.listeners.ActivityDialogListener;
import app.health.listeners.ClickActionSelector;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.ScanDeviceClickListener2;
import logging.Logger2;
import model.BleDeviceEntry;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class ScanTensiometerActivity extends BaseActivity {

    public static final int ZERO = 0;

    public SharedPreferences.Editor prefsEditor;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    public List<ScanFilter> scanFilters;
    public DeviceListAdapter deviceAdapter;

    public ProgressBar progressBar;
    public ListView deviceList;
    public Button restartButton;

    /**
     * True from startScan until stopScan runs. It guards every cancel-and-stop path, so the timer
     * and scanner are only stopped while a scan is running, and it keeps onResume from starting a
     * second scan over a running one.
     */
    public boolean scanning;
    public int scanTimeout = 20000; // Milliseconds

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_scan_tensiometer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A device without Bluetooth gives a null adapter, which leaves both fields null;
        // checkBluetoothEnabled then shows its dialog instead of letting a scan start.
        BluetoothManager btMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btMgr.getAdapter();
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        SharedPreferences prefs = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        progressBar = findViewById(R.id.pb_act_scan_tensiometer_scan_timeout);
        deviceList = findViewById(R.id.lv_act_scan_tensiometer_found_devices);
        restartButton = findViewById(R.id.btn_act_scan_tensiometer_restart_scan);
        // Gives the list an empty adapter and resets the progress bar before any scan, so the
        // views never lack an adapter.
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause. Unregistering a receiver that was never
        // registered throws, so the two calls must stay in matching lifecycle methods.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (bluetoothAdapter != null) {
            // Fetched again on every resume, because Bluetooth may have been switched on or off
            // while the activity was in the background.
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // The checks short-circuit in order, so each resume shows at most one dialog or permission
        // request. The !scanning test keeps a return to this screen from restarting a scan that is
        // already running.
        if (!scanning && checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled()) {
            startScan();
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
        // Cancelling the timer first keeps its onFinish from calling stopScan again after the
        // activity is gone.
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request codes 1 and 2, the adapter and scanner are fetched again so that any
        // Bluetooth change made in between is seen. The full check chain then decides whether a
        // scan starts.
        if (requestCode == 2 || requestCode == 1) {
            BluetoothManager btMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = btMgr.getAdapter();
            if (bluetoothAdapter != null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            if (checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled()) {
                startScan();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Handles clicks on the action bar back button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent();
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
        // ZERO equals Activity.RESULT_CANCELED, so the caller receives a cancelled result with an
        // empty intent.
        setResult(ZERO, intent);
        finish();
        return true;
    }

    /**
     * Handles clicks on the hardware Back button
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
        setResult(ZERO, intent);
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler. restartButton is disabled by startScan and
     * enabled again by stopScan, so through the button this runs only between scans.
     */
    public void restartDeviceScan(View view) {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled()) {
            startScan();
        }
    }

    /**
     * Callback to handle events broadcasted on BluetoothAdapter.ACTION_STATE_CHANGED
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                return;
            }

            // -1 is the default when the extra is missing; it matches no case and is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Logger2.log("Bluetooth adapter is off");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Logger2.log("Bluetooth adapter is turning off");
                    // Resets the timer and the UI as the radio goes down. stopScan only calls the
                    // scanner itself when the adapter reports STATE_ON.
                    if (scanning) {
                        scanTimer.cancel();
                        stopScan();
                    }
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger2.log("Bluetooth adapter is on");
                    // A scanner obtained while the adapter was off may be null, so it is fetched
                    // again here. No scan is started from this branch.
                    BluetoothManager btMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = btMgr.getAdapter();
                    if (bluetoothAdapter != null) {
                        leScanner = bluetoothAdapter.getBluetoothLeScanner();
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Logger2.log("Bluetooth adapter is turning on");
                    break;
            }
        }
    };

    /**
     * Returns true only when fine location is already granted. Otherwise it returns false after
     * showing either a rationale dialog, when the system says one should be shown, or a system
     * permission request with request code 1. The scan then has to be started later by another
     * path.
     */
    public final boolean checkLocationPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            int apiLevel = android.os.Build.VERSION.SDK_INT;
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String locationRequestRationale = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_tensiometer));
                final AlertDialog.Builder permRequestReasonDialogBuilder = new AlertDialog.Builder(this);
                permRequestReasonDialogBuilder.setTitle(R.string.ttl_access_location_explanation_dialog);
                permRequestReasonDialogBuilder.setMessage(locationRequestRationale);
                permRequestReasonDialogBuilder.setPositiveButton(R.string.lbl_go_to_app_settings, new DialogActionClickListener(this, 9));
                final AlertDialog permRequestReasonDialog = permRequestReasonDialogBuilder.create();
                permRequestReasonDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
        return false;
    }

    public final boolean checkBluetoothEnabled() {
        boolean bluetoothState = false;
        // A null adapter counts as disabled, so devices without Bluetooth get the same turn-on
        // dialog.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothState = true;
        } else {
            final AlertDialog.Builder permRequestReasonDialogBuilder = new AlertDialog.Builder(this);
            permRequestReasonDialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            permRequestReasonDialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            permRequestReasonDialogBuilder.setPositiveButton(R.string.lbl_yes, new ActivityDialogListener(this, 5));
            permRequestReasonDialogBuilder.setNegativeButton(R.string.lbl_no, ActivityDialogClickListener2.cancelScanTensiometer);
            final AlertDialog permRequestReasonDialog = permRequestReasonDialogBuilder.create();
            permRequestReasonDialog.show();
        }
        return bluetoothState;
    }

    public final boolean checkLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with only network location enabled still
        // gets this dialog.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final AlertDialog.Builder permRequestReasonDialogBuilder = new AlertDialog.Builder(this);
            permRequestReasonDialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            permRequestReasonDialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            permRequestReasonDialogBuilder.setPositiveButton(R.string.lbl_yes, new DialogActionClickListener(this, 1));
            permRequestReasonDialogBuilder.setNegativeButton(R.string.lbl_no, ClickActionSelector.scanCancelAction);
            final AlertDialog permRequestReasonDialog = permRequestReasonDialogBuilder.create();
            permRequestReasonDialog.show();
            return false;
        }
        return true;
    }

    public final void setupList() {
        // A new adapter on each call drops the devices found by the previous scan.
        deviceAdapter = new DeviceListAdapter(this);
        progressBar.setProgress(ZERO);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new ScanDeviceClickListener2(this));
    }

    public final void startScan() {
        setupList();
        scanFilters = new ArrayList<>();
        ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName("TAIDOC TD3410").build();
        scanFilters.add(scanFilter);
        // A report delay of 0 sends each advertisement straight to onScanResult, so
        // onBatchScanResults is never needed. CALLBACK_TYPE_ALL_MATCHES repeats results for a
        // device for as long as it keeps advertising.
        ScanSettings settingsForScan = new ScanSettings.Builder().setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE).setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT).setReportDelay(0).setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
        // With a null filter list, every advertisement reaches scanCallback, which does the name
        // matching itself.
        leScanner.startScan(null, settingsForScan, scanCallback);
        restartButton.setEnabled(false);
        // The timer's onFinish calls stopScan once scanTimeout has passed. scanning is set only
        // after the scanner and timer have started.
        scanTimer.start();
        scanning = true;
        Toast.makeText(this, R.string.msg_act_scan_tensiometer_started_scan, Toast.LENGTH_SHORT).show();
    }

    public final void stopScan() {
        // The scanner is only told to stop while the adapter is fully on. The UI reset below
        // always runs, so the restart button comes back even when Bluetooth is already off.
        if (leScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            leScanner.stopScan(scanCallback);
        }
        progressBar.setProgress(ZERO);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(this, R.string.msg_act_scan_tensiometer_stopped_scan, Toast.LENGTH_SHORT).show();
    }

    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if(result != null) {
                BluetoothDevice btDevice = result.getDevice();
                if (btDevice != null) {
                    String authorizedDeviceName = btDevice.getName();
                    // Devices with no name yet are skipped, since getName can return null.
                    if (authorizedDeviceName != null && !authorizedDeviceName.equals("")) {
                        // This is a substring match, so names with extra text around the model
                        // string also pass. Each matching advertisement is handed to addDevice and
                        // the list is refreshed.
                        if (authorizedDeviceName.contains("TAIDOC TD3140")) {
                            BleDeviceEntry newDevice = new BleDeviceEntry();
                            newDevice.device = btDevice;
                            newDevice.name = btDevice.getName();
                            newDevice.address = btDevice.getAddress();
                            newDevice.rssi = result.getRssi();
                            deviceAdapter.addDevice(newDevice);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results){}

        @Override
        public void onScanFailed(int errorCode) {}
    };

    /**
     * Ticks every 1000 ms over scanTimeout ms. The duration is read when this field is
     * initialized, so scanTimeout must stay declared above it. A later change to scanTimeout
     * alters the divisor in onTick but not the timer's length.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanTimeout, 1000) {
        @Override
        public void onTick(long msUntilFinished) {
            // msUntilFinished is a long, so the product is computed in long arithmetic. Example:
            // with 15000 ms left of 20000, the result is 100 * 5000 / 20000 = 25.
            int progress = (int) (100 * (scanTimeout - msUntilFinished) / scanTimeout);
            progressBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // The last tick comes before the full time has passed, so the bar is set to 100 here;
            // stopScan then resets it to 0 straight away.
            progressBar.setProgress(100);
            stopScan();
        }
    };
}
