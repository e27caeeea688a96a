/*
 * Runs a 20-second scan for body-composition scales through the ICDeviceManager SDK and lists what
 * it finds. The activity passes itself to the SDK as the ICScanDeviceDelegate, so results arrive
 * in onScanResult(ICScanDeviceInfo). That method keeps only fat-scale types and wraps each in a
 * BleDeviceEntry built from the system BluetoothDevice at that MAC address. Three checks in order
 * gate startScan, scanTimer ends the scan after scanTimeout, and every exit path cancels the timer
 * and calls stopScan2 while scanning is true. A receiver, registered between onResume and onPause,
 * stops the scan when Bluetooth turns off and fetches the scanner again when it turns on.
 */
package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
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

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import com.lordalia.app.health.checkapp.R;

import java.util.List;

import app.adapter.DeviceListAdapter;
import base.BaseActivity;
import app.health.listeners.DialogButtonListener2;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.DialogClickListener;
import app.health.listeners.ScanDeviceClickListener;
import app.health.listeners.SettingsClickListener;
import logging.Logger2;
import model.BleDeviceEntry;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class ScanWeighingMachineActivity extends BaseActivity implements ICScanDeviceDelegate {


    public static final int ZERO = 0;

    public SharedPreferences.Editor prefsEditor;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    public DeviceListAdapter deviceAdapter;

    public ProgressBar progressBar;
    public ListView deviceList;
    public Button restartButton;

    /**
     * Set by startScan and cleared by stopScan2. Every stop path checks it, and onResume reads it
     * to avoid starting a second SDK scan.
     */
    public boolean scanning;
    public int scanTimeout = 20000; // Milliseconds

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_scan_weighing_machine);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On hardware without Bluetooth the adapter is null and leScanner stays null; the checks
        // before scanning then stop at the Bluetooth dialog.
        BluetoothManager btMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btMgr.getAdapter();
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        SharedPreferences prefs = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        progressBar = findViewById(R.id.pb_act_scan_weighing_machine_scan_timeout);
        deviceList = findViewById(R.id.lv_act_scan_weighing_machine_found_devices);
        restartButton = findViewById(R.id.btn_act_scan_weighing_machine_restart_scan);
        // Installs an empty adapter and a zero progress bar before any scan begins.
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with unregisterReceiver in onPause, since unregistering a receiver that
        // is not registered throws.
        registerReceiver(stateReceiver, new IntentFilter(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED));
        // Unlike the first copy of this flow, leScanner is not fetched here; startScan fetches it
        // instead. The checks short-circuit, so each resume shows at most one prompt.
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
        if (scanning) {
            // Cancelling the timer before stopScan2 keeps onFinish from firing after destruction.
            scanTimer.cancel();
            stopScan2();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request codes 1 and 2, the adapter and scanner are refreshed so that a Bluetooth
        // change made in between is seen, then the check chain decides whether to scan.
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
            stopScan2();
        }
        // ZERO has the value of Activity.RESULT_CANCELED, so the caller gets a cancelled result
        // with an empty intent.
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
            stopScan2();
        }
        setResult(ZERO, intent);
        finish();
    }

    /**
     * View parameter so it can act as a click handler. The restart button is only enabled between
     * scans, by stopScan2.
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

            if (!android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                return;
            }

            // -1 stands in when the extra is absent; it matches no case and nothing happens.
            int state = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case android.bluetooth.BluetoothAdapter.STATE_OFF:
                    Logger2.log("Bluetooth adapter is off");
                    break;
                case android.bluetooth.BluetoothAdapter.STATE_TURNING_OFF:
                    Logger2.log("Bluetooth adapter is turning off");
                    // Cancels the timer and resets the UI as Bluetooth goes down. stopScan2 only
                    // tells the SDK to stop while the adapter still reports STATE_ON.
                    if (scanning) {
                        scanTimer.cancel();
                        stopScan2();
                    }
                    break;
                case android.bluetooth.BluetoothAdapter.STATE_ON:
                    Logger2.log("Bluetooth adapter is on");
                    // The scanner is fetched again because one obtained while the adapter was off
                    // may be null; scanning is not restarted here.
                    BluetoothManager btMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    bluetoothAdapter = btMgr.getAdapter();
                    if (bluetoothAdapter != null) {
                        leScanner = bluetoothAdapter.getBluetoothLeScanner();
                    }
                    break;
                case android.bluetooth.BluetoothAdapter.STATE_TURNING_ON:
                    Logger2.log("Bluetooth adapter is turning on");
                    break;
            }
        }
    };

    /**
     * True only if fine location is already granted. Otherwise it shows a rationale dialog or
     * sends a permission request with code 1, and returns false so no scan starts on this pass.
     */
    public final boolean checkLocationPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            int apiLevel = android.os.Build.VERSION.SDK_INT;
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String locationRequestRationale = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_weighing_machine));
                final AlertDialog.Builder permRequestReasonDialogBuilder = new AlertDialog.Builder(this);
                permRequestReasonDialogBuilder.setTitle(R.string.ttl_access_location_explanation_dialog);
                permRequestReasonDialogBuilder.setMessage(locationRequestRationale);
                permRequestReasonDialogBuilder.setPositiveButton(R.string.lbl_go_to_app_settings, new DialogClickListener(this, 9));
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
        // A missing adapter is treated the same as a disabled one, and both get the turn-on
        // dialog.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothState = true;
        } else {
            final AlertDialog.Builder permRequestReasonDialogBuilder = new AlertDialog.Builder(this);
            permRequestReasonDialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            permRequestReasonDialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            permRequestReasonDialogBuilder.setPositiveButton(R.string.lbl_yes, new SettingsClickListener(this, 6));
            permRequestReasonDialogBuilder.setNegativeButton(R.string.lbl_no, DialogButtonListener2.WEIGHING_MACHINE_CANCEL);
            final AlertDialog permRequestReasonDialog = permRequestReasonDialogBuilder.create();
            permRequestReasonDialog.show();
        }
        return bluetoothState;
    }

    public final boolean checkLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is checked; network-only location still triggers this dialog.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final AlertDialog.Builder permRequestReasonDialogBuilder = new AlertDialog.Builder(this);
            permRequestReasonDialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            permRequestReasonDialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            permRequestReasonDialogBuilder.setPositiveButton(R.string.lbl_yes, new DialogClickHandler(this, 8));
            permRequestReasonDialogBuilder.setNegativeButton(R.string.lbl_no, DialogCancelListener2.WEIGHING_MACHINE_CANCEL);
            final AlertDialog permRequestReasonDialog = permRequestReasonDialogBuilder.create();
            permRequestReasonDialog.show();
            return false;
        }
        return true;
    }

    public final void setupList() {
        // Each call creates a new adapter, which clears the devices listed by an earlier scan.
        deviceAdapter = new DeviceListAdapter(this);
        progressBar.setProgress(ZERO);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new ScanDeviceClickListener(this, 3));
    }

    public final void startScan() {
        setupList();
        // leScanner is refreshed here because stopScan2 uses it, together with the adapter state,
        // as its guard for stopping the SDK scan.
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // The SDK reports results to this activity's onScanResult(ICScanDeviceInfo); no
        // BluetoothLeScanner callback is registered for this scan.
        ICDeviceManager.shared().scanDevice(this);

        restartButton.setEnabled(false);
        // The timer calls stopScan2 from onFinish after scanTimeout ms. scanning turns true only
        // after the SDK scan and the timer have started.
        scanTimer.start();
        scanning = true;
        Toast.makeText(this, R.string.msg_act_scan_weighing_machine_started_scan, Toast.LENGTH_SHORT).show();
    }

    public final void stopScan2() {
        // leScanner is not used to stop anything. A non-null scanner plus an adapter that is
        // enabled and in STATE_ON decide whether the SDK is told to stop, while the UI reset below
        // always runs.
        if (leScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == android.bluetooth.BluetoothAdapter.STATE_ON) {
            ICDeviceManager.shared().stopScan();
        }
        progressBar.setProgress(ZERO);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(this, R.string.msg_act_scan_weighing_machine_stopped_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plain BLE scan callback; it is created but never registered, scanning runs through ICDeviceManager
     */
    {
        new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if(result != null) {
                    BluetoothDevice btDevice = result.getDevice();
                    if (btDevice != null) {
                        String authorizedDeviceName = btDevice.getName();
                        if (authorizedDeviceName != null && !authorizedDeviceName.equals("")) {
                            // Keeps only named devices whose name contains one of two fixed
                            // substrings.
                            if (authorizedDeviceName.contains("galvilio") || authorizedDeviceName.contains("MY_SCALE")) {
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
    }

    /**
     * Ticks once a second for scanTimeout ms. scanTimeout is read while fields initialize, so it
     * must remain declared above this field.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanTimeout, 1000) {
        @Override
        public void onTick(long msUntilFinished) {
            // Computed in long arithmetic. Example: 8000 ms left of 20000 gives 100 * 12000 /
            // 20000 = 60.
            int progress = (int) (100 * (scanTimeout - msUntilFinished) / scanTimeout);
            progressBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // The final tick lands short of 100, so the bar is filled here before stopScan2 sets
            // it back to 0.
            progressBar.setProgress(100);
            stopScan2();
        }
    };

    @Override
    public void onScanResult(ICScanDeviceInfo scanDeviceInfo) {
        // Only the two fat-scale device types are listed; other scales found by the SDK are
        // dropped.
        if (scanDeviceInfo.getType() == ICConstant.ICDeviceType.ICDeviceTypeFatScale || scanDeviceInfo.getType() == ICConstant.ICDeviceType.ICDeviceTypeFatScaleWithTemperature) {
            // getRemoteDevice throws IllegalArgumentException for a malformed address. It relies
            // on bluetoothAdapter being non-null, which checkBluetoothEnabled ensured before the
            // scan started.
            BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(scanDeviceInfo.getMacAddr());
            BleDeviceEntry newDevice = new BleDeviceEntry();
            newDevice.device = btDevice;
            newDevice.name = btDevice.getName();
            newDevice.address = btDevice.getAddress();
            // Signal strength comes from the SDK's scan info, because a BluetoothDevice carries
            // none.
            newDevice.rssi = scanDeviceInfo.getRssi();
            // Each callback adds an entry and refreshes the list; merging repeat reports of the
            // same scale is left to addDevice.
            deviceAdapter.addDevice(newDevice);
            deviceAdapter.notifyDataSetChanged();
        }
    }
}
