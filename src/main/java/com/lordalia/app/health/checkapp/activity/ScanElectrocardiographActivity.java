/*
 * Scans for nearby Bluetooth LE devices whose advertised name contains "PM10" for a 20-second
 * window and lists them so the user can pick one. A scan can start on resume, after an activity
 * result, or from a restart click. In each case location permission, Bluetooth and the GPS
 * provider are checked first, and a failed check shows a dialog instead of scanning. A
 * CountDownTimer moves the progress bar and ends the scan. A receiver that is registered only
 * while the screen is resumed refreshes the scanner when the adapter comes on and stops the scan
 * when the adapter starts turning off. The shared scanning flag tells resume not to start a second
 * scan and tells the exit paths whether there is anything to stop.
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

import base.BaseActivity;
import app.adapter.DeviceListAdapter;
import model.BleDeviceEntry;
import com.lordalia.app.health.checkapp.R;
import app.health.listeners.ActivityActionClickListener;
import app.health.listeners.DeviceListItemClickListener;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.DialogCloseListener;
import app.health.listeners.DialogOptionListener;
import logging.Logger2;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class ScanElectrocardiographActivity
        extends BaseActivity {
    /**
     * Both the back path and the Up path return this. Nothing here sets RESULT_OK, so the caller
     * sees a cancel however the screen is left.
     */
    public static final int defaultResult = Activity.RESULT_CANCELED;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    public List<ScanFilter> scanFilters;
    /**
     * Set by startScan and cleared by stopScan. Resume reads it before starting a scan, and back,
     * Up, destroy and adapter shutdown read it before stopping one.
     */
    public boolean scanning;

    public ProgressBar progressBar;
    public ListView deviceList;
    public Button restartButton;
    public DeviceListAdapter adapter;

    /**
     * Scan length in milliseconds. It is read once when scanTimer is built during field
     * initialisation, and because it is declared above the timer, the timer gets 20000. Assigning
     * a new value later changes the percentage in onTick but not how long the timer runs.
     */
    public int scanTimeout = 20000;

    public SharedPreferences.Editor editor;

    /**
     * Because startScan asks for CALLBACK_TYPE_ALL_MATCHES with no report delay, this callback
     * fires once per advertisement, so one device can arrive many times in one window.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result == null) {
                return;
            }

            final BluetoothDevice device = result.getDevice();

            if (device == null) {
                return;
            }

            // Matching is by name only, so unnamed devices are dropped here. This also means the
            // contains test below never sees null.
            if (device.getName() == null || device.getName().equals("")) {
                return;
            }

            String deviceName = device.getName();

            // The test is a case-sensitive substring match: "PM10-A1" matches, but "pm10" does
            // not.
            if (deviceName.contains("PM10")) {
                final BleDeviceEntry entry = new BleDeviceEntry();
                entry.device = device;
                entry.name = device.getName();
                entry.address = device.getAddress();
                entry.rssi = result.getRssi();

                // The list is redrawn after every add, so devices appear as they are found rather
                // than when the window ends.
                adapter.addDevice(entry);
                adapter.notifyDataSetChanged();
            }
        }

        // Left empty because a report delay of 0 delivers results through onScanResult instead.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        // A failed start leaves the scanning flag set and the timer running, so the window still
        // closes through onFinish.
        @Override
        public void onScanFailed(int errorCode) {

        }
    };


    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // If the extra is absent, -1 is used, which matches no case and ends in the
                // default branch.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        Logger2.log("Bluetooth adapter is on");
                        // The adapter and scanner are fetched again here because the scanner
                        // obtained while Bluetooth was off can be null. A later startScan then
                        // uses a scanner taken while the adapter is on.
                        BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = btManager.getAdapter();

                        if (bluetoothAdapter != null) {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }

                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.log("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.log("Bluetooth adapter is turning on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.log("Bluetooth adapter is turning off");
                        // The timer is cancelled first so that onFinish cannot run stopScan a
                        // second time. stopScan only calls the scanner when the adapter reports
                        // STATE_ON, so at this point it mostly resets the bar, the button and the
                        // flag.
                        if (scanning) {
                            scanTimer.cancel();
                            stopScan();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Ticks every 1000 ms. onFinish ends the scan, so every started scan stops by itself unless
     * the timer is cancelled first.
     */
    public CountDownTimer scanTimer = new CountDownTimer(
            scanTimeout,
            1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed fraction as a percentage, computed in long arithmetic. With 15000 ms left:
            // (20000 - 15000) * 100 / 20000 = 25.
            progressBar.setProgress((int) (((scanTimeout - millisUntilFinished) * 100) / scanTimeout));
        }

        @Override
        public void onFinish() {
            // stopScan resets the bar to 0 straight after this.
            progressBar.setProgress(100);
            stopScan();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_electrocardiograph);

        // Up-arrow taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter is null on hardware without Bluetooth. The scanner is only taken when the
        // adapter exists, and checkBluetoothEnabled treats a null adapter as switched off.
        BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btManager.getAdapter();

        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        final SharedPreferences settings = getSharedPreferences(
                "com.lordalia.app.health.checkapp.preferences",
                MODE_PRIVATE
        );

        editor = settings.edit();

        // These views must be found before setupDeviceList, which uses progressBar and deviceList.
        progressBar = (ProgressBar) findViewById(R.id.pb_act_scan_electrocardiograph_scan_timeout);
        deviceList = (ListView) findViewById(R.id.lv_act_scan_electrocardiograph_found_devices);
        restartButton = (Button) findViewById(R.id.btn_act_scan_electrocardiograph_restart_scan);

        setupDeviceList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered before the scan below starts, so a Bluetooth shutdown during that scan is
        // caught.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // The checks short-circuit in this order, so at most one dialog appears per pass. Checking
        // !scanning first stops a resume in the middle of a scan from restarting it, which would
        // also empty the list.
        if (!scanning && checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(stateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping here keeps the timer and the scan callback from touching views after the
        // activity is gone.
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it either shows an
     * explanation dialog or asks the system with request code 1, and returns false either way. A
     * later resume, activity result or restart click runs the whole gate again.
     */
    public final boolean checkLocationPermission() {
        final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        final int checkResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        if (checkResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // This is true after an earlier denial where the system still allows asking again. In
            // that case the dialog's button is handed to ActivityActionClickListener with code 7.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                final String explanationMessage = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_electrocardiograph));

                AlertDialog.Builder builder = new AlertDialog.Builder(ScanElectrocardiographActivity.this);
                AlertDialog dialog = builder
                        .setTitle(R.string.ttl_access_location_explanation_dialog)
                        .setMessage(explanationMessage)
                        .setPositiveButton(R.string.lbl_go_to_app_settings, new ActivityActionClickListener(ScanElectrocardiographActivity.this, 7))
                        .create();

                dialog.show();
            } else {
                ActivityCompat.requestPermissions(
                        ScanElectrocardiographActivity.this,
                        permissions,
                        1);
            }
            return false;
        }
    }

    /**
     * A missing adapter fails this check the same way a disabled one does. Yes goes to
     * DialogOptionListener with code 2, and No goes to DialogCloseListener.cancelEcgScan.
     */
    public final boolean checkBluetoothEnabled() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ScanElectrocardiographActivity.this);
            AlertDialog alert = builder
                    .setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog)
                    .setPositiveButton(R.string.lbl_yes, new DialogOptionListener(ScanElectrocardiographActivity.this, 2))
                    .setNegativeButton(R.string.lbl_no, DialogCloseListener.cancelEcgScan)
                    .create();

            alert.show();

            return false;
        }

        return true;
    }

    /**
     * Only the GPS provider is checked, so a device with only network location enabled still gets
     * the dialog.
     */
    public final boolean checkGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ScanElectrocardiographActivity.this);
            AlertDialog dialog = builder
                    .setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog)
                    .setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog)
                    .setPositiveButton(R.string.lbl_yes, new DialogClickHandler(ScanElectrocardiographActivity.this, 5))
                    .setNegativeButton(R.string.lbl_no, DialogCancelListener2.SCAN_ECG_CANCEL)
                    .create();

            dialog.show();

            return false;
        }

        return true;
    }

    /**
     * Installs a new empty adapter and sets progress to 0. This is how each new scan clears the
     * previous results. The click listener is created with 0.
     */
    public final void setupDeviceList() {
        adapter = new DeviceListAdapter(this);
        progressBar.setProgress(0);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new DeviceListItemClickListener(this, 0));
    }

    /**
     * Every caller gets here only after checkBluetoothEnabled has returned true, which is what
     * allows bluetoothAdapter to be dereferenced below.
     */
    public final void startScan() {
        setupDeviceList();

        scanFilters = new ArrayList<>();
        scanFilters.add(new ScanFilter.Builder().setDeviceName("PM10").build());

        // Zero delay with CALLBACK_TYPE_ALL_MATCHES reports each advertisement at once. Aggressive
        // matching with the maximum match count reports devices even on weak or few sightings. The
        // balanced mode trades power use against latency.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();

        // The scanner can still be null if the adapter was off in onCreate and no STATE_ON
        // broadcast arrived while the screen was resumed.
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // The scan runs without filters; devices are matched by name in the callback.
        leScanner.startScan(null, scanSettings, scanCallback);

        // The restart button is disabled while a scan runs so a second scan cannot start on top of
        // it. stopScan enables it again.
        restartButton.setEnabled(false);

        scanTimer.start();
        scanning = true;

        Toast.makeText(this, R.string.msg_act_scan_electrocardiograph_started_scan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from the timer's onFinish, adapter shutdown, destroy, back and Up. The scanner is
     * only told to stop while the adapter is fully on. The progress bar, restart button and flag
     * are reset in every case.
     */
    public final void stopScan() {
        if (leScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            leScanner.stopScan(scanCallback);
        }

        progressBar.setProgress(0);
        restartButton.setEnabled(true);

        scanning = false;

        Toast.makeText(this, R.string.msg_act_scan_electrocardiograph_stopped_scan, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, but returning true still shows the options menu, and Up still
        // reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent returnIntent = new Intent();

        // The timer is cancelled before stopping so that onFinish does not call stopScan again
        // after the screen closes.
        if (scanning) {
            scanTimer.cancel();
            stopScan();
        }
        setResult(defaultResult, returnIntent);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent returnIntent = new Intent();

            // Same teardown as back: cancel the timer, stop the scan, return defaultResult, then
            // finish.
            if (scanning) {
                scanTimer.cancel();
                stopScan();
            }
            setResult(defaultResult, returnIntent);

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the one passed to requestPermissions above. For either code, the adapter is
        // fetched again because Bluetooth may have been switched on in the meantime, and then the
        // full gate runs before scanning.
        if (requestCode == 2 || requestCode == 1) {
            BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = btManager.getAdapter();

            if (bluetoothAdapter != null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }

            if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
                startScan();
            }
        }
    }

    /**
     * Restart entry point. It takes the clicked View without using it and runs the same gate as
     * onResume, but without the !scanning test; the restart button is disabled while a scan runs.
     */
    public void restartDeviceScan(View view) {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            startScan();
        }
    }
}
