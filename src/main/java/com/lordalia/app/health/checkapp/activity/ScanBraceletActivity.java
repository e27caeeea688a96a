/*
 * Drives a timed scan through a shared bracelet scanner and lists the devices it reports, closing
 * at once if a bracelet is already bound. The scanner calls scanListener, which posts each device
 * to a Handler, so the list adapter is only touched on that handler's thread. The listener is
 * added to the scanner's list in onCreate and on Bluetooth power-up, and removed in onDestroy.
 * onResume and the restart button start a scan after the permission and GPS checks pass. scanTimer
 * or an exit path stops it again, guided by the scanning flag.
 */
package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.lang.ref.WeakReference;

import app.adapter.DeviceListAdapter;
import base.BaseActivity;
import bracelet.BraceletServiceHolder;
import app.scan.BraceletScanListener;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.health.listeners.DeviceScanItemClickListener;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.SettingsClickListener2;
import logging.Logger2;
import manager.BraceletManager;
import model.BleDeviceEntry;
import ble.scan.BleScanner;
import bluetooth.BluetoothSupport;

public class ScanBraceletActivity extends BaseActivity {

    public SharedPreferences.Editor editor;
    public BraceletManager braceletManager;
    public ZhBraceletService service;
    public ProgressBar progressBar;
    public ListView deviceList;
    public Button restartButton;
    public DeviceListAdapter adapter;
    /**
     * Timer length in milliseconds, read once when scanTimer is built. Later changes affect only
     * the percentage computed in onTick.
     */
    public int scanTimeout = 20_000;
    /**
     * Set by startScan and cleared by stopScan. The exit paths check it before cancelling the
     * timer, and the STATE_ON branch reads it to restart the scanner.
     */
    public boolean scanning;

    /**
     * Built during construction, which happens on the main thread, so the no-argument Handler
     * constructor binds it to the main Looper.
     */
    public final BraceletScanHandler handler = new BraceletScanHandler(this);

    public static class BraceletScanHandler extends Handler {

        /**
         * Held weakly so that pending messages do not keep a finished activity in memory. Once the
         * activity is collected, handleMessage drops the device.
         */
        public final WeakReference<ScanBraceletActivity> activityRef;

        /**
         * Uses the Looper of the current thread.
         */
        public BraceletScanHandler(ScanBraceletActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Adds a found device to the list of the activity.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101: a device was found
            if (msg.what == 101) {
                BleDeviceEntry device = (BleDeviceEntry) msg.obj;
                if (device != null) {
                    ScanBraceletActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.adapter.addDevice(device);
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Called by the scanner for each found device. It does no UI work itself and only hands the
     * entry to handler, so the adapter is updated on the handler's thread whichever thread calls
     * this.
     */
    public BraceletScanListener scanListener = new BraceletScanListener() {

        @Override
        public void onDeviceFound(BleDeviceEntry bleDevice) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = bleDevice;
            handler.sendMessage(msg);
        }
    };

    public CountDownTimer scanTimer = new CountDownTimer(scanTimeout, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed share as a percentage, computed in long because millisUntilFinished is long.
            // Example: 10,000 ms left of 20,000 gives 10,000 * 100 / 20,000 = 50.
            int progress = (int) ((scanTimeout - millisUntilFinished) * 100 / scanTimeout);
            progressBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // Shown only briefly, because stopScan resets the bar to 0.
            progressBar.setProgress(100);
            stopScan();
        }
    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON: {
                        Logger2.log("Bluetooth adapter is on");
                        // Reads the manager from the holder again and adds scanListener only if it
                        // is absent, so repeated power-ups never register it twice.
                        braceletManager = BraceletServiceHolder.braceletManager;
                        BleScanner scanner = (BleScanner) braceletManager.scanner;
                        if (!scanner.listeners.contains(scanListener)) {
                            scanner.listeners.add(scanListener);
                        }
                        // A scan asked for while the adapter was still turning on could not start.
                        if (scanning) {
                            scanner.setScanning(true);
                        }
                    }
                    break;
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        Logger2.log("Bluetooth adapter is turning on");
                    }
                    break;
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        Logger2.log("Bluetooth adapter is turning off");
                        // Runs whether or not a scan is active, so the stopped toast also appears
                        // when the adapter is switched off while idle.
                        scanTimer.cancel();
                        stopScan();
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
     * Returns true only if fine location is already granted. Otherwise it shows a settings dialog
     * or requests the permission with code 1, then returns false, so neither onResume nor
     * restartDeviceScan starts a scan.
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
                        getString(R.string.lbl_act_scan_device_bracelet));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                builder.setMessage(msgAccessLocationExplanationDialog);
                builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsClickListener2(this, 4));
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
     * Returns false and shows a dialog when the GPS provider is off. Other location providers are
     * not considered.
     */
    public final boolean checkGpsEnabled() {
        boolean gpsOn = true;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Launch settings, allowing user to make a change
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new DialogActionClickListener(this, 5));
            builder.setNegativeButton(R.string.lbl_no, DialogCancelListener.BRACELET_SCAN_CANCEL);
            AlertDialog dialog = builder.create();
            dialog.show();
            gpsOn = false;
        }
        return gpsOn;
    }

    /**
     * Replaces the adapter so each new scan starts with an empty list.
     */
    public final void initDeviceList() {
        adapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new DeviceScanItemClickListener(this, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_bracelet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // braceletManager is dereferenced on the next lines, so the holder must already contain it
        // when this activity opens. scanListener is added once here and removed in onDestroy.
        braceletManager = BraceletServiceHolder.braceletManager;
        service = BraceletServiceHolder.service;
        BleScanner scanner = (BleScanner) braceletManager.scanner;
        if (!scanner.listeners.contains(scanListener)) {
            scanner.listeners.add(scanListener);
        }
        SharedPreferences sp = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        editor = sp.edit();
        progressBar = findViewById(R.id.pb_scan_device_activity_scan_timeout);
        deviceList = findViewById(R.id.lv_scan_device_activity_found_devices);
        restartButton = findViewById(R.id.btn_scan_device_activity_restart_scan);
        initDeviceList();
        // When a bracelet is already bound, the activity finishes here. Android then skips onStart
        // and onResume and goes straight to onDestroy, so no scan starts.
        if (BluetoothSupport.isBraceletBound(this)) {
            Toast.makeText(this, getString(R.string.msg_act_scan_bracelet_bound), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, getString(R.string.msg_act_scan_bracelet_not_bound), Toast.LENGTH_SHORT).show();
        }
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
        // Detaches the listener so the shared scanner stops calling into a destroyed activity.
        BleScanner scanner = (BleScanner) braceletManager.scanner;
        if (scanner.listeners.contains(scanListener)) {
            scanner.listeners.remove(scanListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running scan and reports RESULT_CANCELED, the same as the Up button handling
        // below.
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
        // The receiver is active only between this call and unregisterReceiver in onPause.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Bluetooth is not checked here; if scanning is still true when the adapter comes on, the
        // STATE_ON branch restarts the scanner. This also runs on every resume without testing
        // scanning, so returning to the screen restarts the scan and clears the list.
        if (checkLocationPermission() && checkGpsEnabled()) {
            startScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(stateReceiver);
    }

    /**
     * Start scanning events from Bracelet
     */
    public final void startScan() {
        // Clears the list, then tells the shared scanner to begin. Results come back through
        // scanListener rather than through a callback passed here.
        initDeviceList();
        ((BleScanner) braceletManager.scanner).setScanning(true);
        // Disabled until stopScan, so the button cannot start a second scan over a running one.
        restartButton.setEnabled(false);
        scanTimer.start();
        scanning = true;
        Toast.makeText(this, R.string.msg_act_scan_bracelet_started_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stop scanning for Bracelet devices
     */
    public final void stopScan() {
        ((BleScanner) braceletManager.scanner).setScanning(false);
        // Resets the bar, button and flag even when no scan was running, as happens from the
        // TURNING_OFF branch.
        progressBar.setProgress(0);
        restartButton.setEnabled(true);
        scanning = false;
        Toast.makeText(this, R.string.msg_act_scan_bracelet_stopped_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Restart tracking Bracelet events
     */
    public void restartDeviceScan(View v) {
        // Runs the same checks as onResume. It is reached only while the button is enabled, which
        // is when no scan is running.
        if (checkLocationPermission() && checkGpsEnabled()) {
            startScan();
        }
    }


    public static final int DEFAULT_VALUE = 0;
}
