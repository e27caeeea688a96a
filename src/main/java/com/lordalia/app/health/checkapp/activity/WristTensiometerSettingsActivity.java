/*
 * Runs the settings screen for a paired wrist blood-pressure monitor and performs two Bluetooth LE
 * jobs on it: matching its clock to the phone's and erasing its stored measurements. After the
 * location-permission, Bluetooth and GPS checks pass and the user confirms, a scan looks for the
 * address saved in preferences, connects, discovers services and enables notifications on the data
 * characteristic. The completed descriptor write triggers the command chosen by the
 * syncDateTimeRequested or deleteHistoryRequested flag, and the matching RequestSent flag then
 * tells onCharacteristicChanged how to read the device's reply. The timeout, errors and final
 * replies end in a GATT disconnect, whose callback closes the connection, clears the flags and
 * resets the UI. View changes are posted with runOnUiThread because GATT, scan and timer callbacks
 * can arrive off the main thread.
 */
package com.lordalia.app.health.checkapp.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;

import base.BaseActivity;
import camera.EcgParamCodes;
import app.bluetooth.glucose.WristTensiometerProtocol;
import app.health.listeners.ActivityClickListener;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.DialogButtonListener2;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.DialogClickHandler2;
import app.health.listeners.DialogClickListener;
import app.health.listeners.DialogClickListener3;
import app.health.listeners.GoToAppSettingsListener2;
import app.health.listeners.ImageResourceSetter;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.SettingsClickListener2;
import app.health.listeners.UiTaskRunnable;
import app.health.listeners.UiUpdateRunnable;
import app.health.listeners.WristTensiometerEnableRunnable;
import app.health.listeners.WristTensiometerMessageRunnable;
import app.health.listeners.WristTensiometerSettingsTask;
import logging.Logger2;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.pipeline.ActionTask;
import app.pipeline.ActivityUiTask;
import app.pipeline.UiTask;
import app.pipeline.Link;
import ble.device.GlucoseMeterProfile;
import app.pipeline.PipelineTask;
import app.util4.HexFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the connection state in public fields that are shared by the scan, GATT and broadcast
 * callbacks and by the helper runnables, which all receive this activity.
 */
public class WristTensiometerSettingsActivity extends BaseActivity {
    public static final int defaultCode = 0;

    /**
     * Opened in onCreate from the app's private preferences file. It is read for the saved device
     * address when matching scan results, and for the bound flag when onResume sets the icon.
     */
    public SharedPreferences preferences;
    public CardView dateTimeSyncCard, deleteMeasurementDataCard, programmedMeasurementsCard;
    public ImageView connectionStateImage;
    public ImageView bindStateImage;
    public ShimmerFrameLayout shimmerContainer;

    /**
     * Re-read in onCreate, on adapter STATE_ON and in onActivityResult. It is null on a device
     * without Bluetooth, and checkBluetoothEnabled reports that case the same way as Bluetooth
     * being switched off.
     */
    public BluetoothAdapter bluetoothAdapter;

    public BluetoothLeScanner bluetoothLeScanner;
    /**
     * Set by connectGatt in the scan callback and again in onServicesDiscovered. The many
     * disconnect calls below need it to be non-null, so they only make sense once a connection has
     * been started.
     */
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattService getDataService;
    public BluetoothGattService sendCommandService;
    /**
     * getDataCharacteristic delivers notifications from the device, and commands are written to
     * sendCommandCharacteristic. Each stays null if its service is missing, and onDescriptorWrite
     * sends nothing without the send-command characteristic.
     */
    public BluetoothGattCharacteristic getDataCharacteristic;
    public BluetoothGattCharacteristic sendCommandCharacteristic;
    /**
     * Built from the matched device in the scan callback. Every command and parse goes through it
     * cast to GlucoseMeterProfile, and while it is null any reply leads to the device-not-found
     * error.
     */
    public WristTensiometerProtocol wristTensiometer;
    /**
     * The Requested flags record which job the user asked for and are read once notifications are
     * enabled. The RequestSent flags record which command is awaiting a reply; at most one of them
     * is true, because every place that sets one clears the other two.
     */
    public boolean connected, syncDateTimeRequested, deleteHistoryRequested, deleteHistoryRequestSent,
            getDateTimeRequestSent, setDateTimeRequestSent;

    // Waiting 20 seconds
    public int connectionTimeoutMillis = 10000 * 2;
    /**
     * Its only use is the w call in onScanResult, whose result becomes wristTensiometer.
     */
    public final android.support.v4.media.a_2 wristTensiometerFactory = android.support.v4.media.a_2.z(5);

    /**
     * Built during field initialization after connectionTimeoutMillis is assigned, so it runs for
     * 10000 * 2 = 20000 ms with 1000 ms ticks (about 20 ticks, all ignored). Changing
     * connectionTimeoutMillis later does not change this timer.
     */
    public CountDownTimer connectionTimer = new CountDownTimer(connectionTimeoutMillis, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        // Gives up on the device. It resets the UI, stops scanning, reports the device as not
        // found and clears both requested flags, so a later connection does not send a stale
        // command. The disconnect only applies if a connection was already started.
        @Override
        public void onFinish() {
            showDisconnectedState();
            stopScan();
            showDeviceNotFoundError();

            syncDateTimeRequested = false;
            deleteHistoryRequested = false;

            if(bluetoothGatt != null)
                bluetoothGatt.disconnect();
        }
    };

    /**
     * startScan uses no filters, so this callback sees every advertisement and picks the device by
     * comparing its address with the one saved in preferences.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                if (device != null && device.getAddress() != null) {
                    if (device.getAddress().equals(
                            preferences.getString("pref_connectedWristTensiometerMAC", ""))) {
                        // The protocol object is built before connectGatt because
                        // onServicesDiscovered skips all service setup when it is null.
                        wristTensiometer = wristTensiometerFactory.w(device);
                        // autoConnect false makes a direct connection attempt, and the results
                        // arrive in gattCallback.
                        bluetoothGatt = device.connectGatt(
                                WristTensiometerSettingsActivity.this, false, gattCallback);
                        // Scanning stops once the target is found, so later advertisements from
                        // the same device are not matched and connected again.
                        stopScan();
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
        }

        // With the report delay of 0 set in startScan, results come through onScanResult one by
        // one rather than in batches.
        @Override
        public void onBatchScanResults(List<ScanResult> results) { }
    };

    /**
     * Drives the exchange in order: connect, discover services, enable notifications, send the
     * command, then handle the reply.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect it stops any scan still running, and sets connected, which onBackPressed
            // uses to keep the user on this screen until the link closes.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger2.info("Wrist tensiometer connected.");
                stopScan();
                runOnUiThread(new ActivityUiTask(WristTensiometerSettingsActivity.this, 10));
                setConnectionStateIcon(R.drawable.bluetooth_connected);
                connected = true;
                // The discovery result arrives in onServicesDiscovered.
                gatt.discoverServices();
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger2.info("Wrist tensiometer disconnected.");
                // Closing releases the GATT client. The disconnect calls made elsewhere all end
                // here, so this branch clears connected, both requested flags and all sent flags
                // and restores the disconnected UI.
                gatt.close();

                connected = false;

                syncDateTimeRequested = false;
                deleteHistoryRequested = false;

                resetRequestSentFlags();
                showDisconnectedState();
                setConnectionStateIcon(R.drawable.bluetooth_disconnected);

                runOnUiThread(new WristTensiometerEnableRunnable(WristTensiometerSettingsActivity.this, 1));
                runOnUiThread(new WristTensiometerMessageRunnable(WristTensiometerSettingsActivity.this, 1));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger2.info("Services discovered. Obtaining characteristics.");
            bluetoothGatt = gatt;

            if(wristTensiometer != null) {
                // The command service and characteristic are looked up first. If they are missing,
                // notifications are still enabled, but onDescriptorWrite will send no command.
                sendCommandService = gatt.getService(GlucoseMeterProfile.characteristicUuid);
                if (sendCommandService != null) {

                    // Send Command Value.
                    Logger2.info("BT Gatt Service send-command obtained.");
                    sendCommandCharacteristic = sendCommandService.getCharacteristic(GlucoseMeterProfile.notifyCharacteristicUuid);
                } else {
                    Logger2.warn("BT Gatt Service send-command not obtained.");
                }

                getDataService = gatt.getService(GlucoseMeterProfile.serviceUuid);
                if (getDataService != null) {
                    Logger2.info("BT Gatt Service get-data obtained.");
                    getDataCharacteristic = getDataService.getCharacteristic(GlucoseMeterProfile.writeCharacteristicUuid);

                    // Enabling notifications takes two steps: setCharacteristicNotification lets
                    // Android deliver them locally, and writing ENABLE_NOTIFICATION_VALUE to the
                    // descriptors tells the device to send them. Each completed write calls
                    // onDescriptorWrite, which starts the command.
                    gatt.setCharacteristicNotification(getDataCharacteristic, true);
                    for (BluetoothGattDescriptor descriptor : getDataCharacteristic.getDescriptors()) {
                        Logger2.info("Bluetooth Gatt Descriptor obtained. UUID: %s.", descriptor.getUuid());
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                } else {
                    Logger2.warn("BT Gatt Service get-data not obtained.");
                }
            } else {
                Logger2.warn("BLEWristTensiometer not obtained.");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Logger2.info("BT Gatt Descriptor written.");
            Logger2.info("Descriptor UUID: %s", descriptor.getUuid());

            if (sendCommandCharacteristic != null) {
                Logger2.info("BT Gatt Characteristic send-command obtained. Obtaining Date.");

                // Date sync is checked first, so if both jobs were requested only the
                // get-date-time command is sent. Example: syncDateTimeRequested is true,
                // sendStartCommand succeeds, and getDateTimeRequestSent becomes true, so the reply
                // is handled by case 3.
                if (syncDateTimeRequested) {
                    if (((GlucoseMeterProfile) wristTensiometer).sendStartCommand(bluetoothGatt, sendCommandCharacteristic)) {
                        Logger2.info("Get device date time command successfully sent.");
                        getDateTimeRequestSent = true;
                        deleteHistoryRequestSent = false;
                        setDateTimeRequestSent = false;
                    } else {
                        Logger2.warn("Get device date time command could not be sent.");
                        // A failed write reports the error and disconnects, and the flags are then
                        // cleared by the STATE_DISCONNECTED branch.
                        showCommandNotSentError();
                        bluetoothGatt.disconnect();
                    }
                } else if (deleteHistoryRequested) {
                    if (wristTensiometer != null) {
                        if(((GlucoseMeterProfile) wristTensiometer).sendDataPacket(bluetoothGatt, sendCommandCharacteristic)) {
                            Logger2.info("Delete BPM history data command successfully sent.");
                            deleteHistoryRequestSent = true;
                            getDateTimeRequestSent = false;
                            setDateTimeRequestSent = false;
                        } else {
                            Logger2.warn("Delete BPM history data command could not be sent.");
                            showCommandNotSentError();
                            bluetoothGatt.disconnect();
                        }
                    } else {
                        showDeviceNotFoundError();
                        bluetoothGatt.disconnect();
                    }
                } else {
                    // If notifications become ready while no job is requested, the connection is
                    // ended as an unexpected state.
                    showUnexpectedResponseError();
                    bluetoothGatt.disconnect();
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger2.info("BT Gatt Characteristic changed.");
            Logger2.info("Characteristic UUID: %s.", characteristic.getUuid());
            byte[] receivedPacket = characteristic.getValue();

            Logger2.info("BT data message obtained.");
            Logger2.info("Received data packet: %s.", HexFormatter.toDecimalString(receivedPacket));
            Logger2.info("Received data packet Hex: %s.", HexFormatter.toHexString(receivedPacket));

            if(wristTensiometer != null) {
                // The code is the packet's measurement type mapped through
                // EcgParamCodes.getResponseCode, and the switch below acts on the resulting
                // values.
                int packetType = EcgParamCodes.getResponseCode(
                        ((GlucoseMeterProfile) wristTensiometer).getMeasurementType(receivedPacket));
                switch(packetType) {
                    // Code 1 completes either job. Example, delete flow: sendDataPacket succeeded,
                    // so deleteHistoryRequestSent is true; the code 1 reply has its result logged,
                    // UiTask 11 is posted and the link is disconnected.
                    case 1:
                        // Response to a delete history or set date time command.
                        if (wristTensiometer != null) {
                            if (deleteHistoryRequestSent) {
                                Logger2.info("Delete Blood Pressure History requested. Result: %b.",
                                        ((GlucoseMeterProfile) wristTensiometer).parseDeleteAllResponse(receivedPacket));
                                runOnUiThread(new UiTask(WristTensiometerSettingsActivity.this, 11));
                                bluetoothGatt.disconnect();
                            } else if (setDateTimeRequestSent) {
                                Logger2.info("Set device date time requested. Result: %s.",
                                        ((GlucoseMeterProfile) wristTensiometer).parseDeviceDateTimeResponse(receivedPacket));
                                showDateTimeSynchronized();
                                bluetoothGatt.disconnect();

                            } else {
                                showUnexpectedResponseError();
                                bluetoothGatt.disconnect();
                            }
                        } else {
                            showDeviceNotFoundError();
                            bluetoothGatt.disconnect();
                        }
                        break;

                    // Code 2 clears the sent flags, posts UiUpdateRunnable with code 9 and
                    // disconnects.
                    case 2:
                        resetRequestSentFlags();
                        if(wristTensiometer != null) {
                            runOnUiThread(new UiUpdateRunnable(WristTensiometerSettingsActivity.this, 9));
                            bluetoothGatt.disconnect();
                        } else {
                            showDeviceNotFoundError();
                            bluetoothGatt.disconnect();
                        }
                        break;

                    // Code 3 carries the device clock and is only expected after the get-date-time
                    // command. At any other time it is treated as an unexpected response.
                    case 3:
                        // Device date time obtained.
                        if(wristTensiometer != null) {
                            if (getDateTimeRequestSent) {
                                // java.time needs API 26, so older Android versions take the
                                // Calendar branch below, which follows the same logic.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    LocalDateTime localDateTime = LocalDateTime.now();

                                    LocalDateTime parsedLocalDateTime =
                                            ((GlucoseMeterProfile) wristTensiometer).parseLocalDateTime(receivedPacket);
                                    // The clocks count as synchronized when year, month, day, hour
                                    // and minute match; seconds are ignored. Example: phone
                                    // 10:15:59 and device 10:15:02 are synchronized and the link
                                    // disconnects; phone 10:16:00 and device 10:15:59 differ, so
                                    // the current time is written.
                                    if (localDateTime.getYear() == parsedLocalDateTime.getYear() && localDateTime.getMonth() == parsedLocalDateTime.getMonth() &&
                                            localDateTime.getDayOfMonth() == parsedLocalDateTime.getDayOfMonth() &&
                                            localDateTime.getHour() == parsedLocalDateTime.getHour() &&
                                            localDateTime.getMinute() == parsedLocalDateTime.getMinute()) {

                                        showDateTimeSynchronized();
                                        bluetoothGatt.disconnect();
                                    } else {
                                        DateTimeFormatter pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

                                        Logger2.debug("Differences found between local and wrist tensiometer's dates. Starting set date process.");
                                        Logger2.debug("Date and time in Android device: %s.", pattern.format(localDateTime));
                                        Logger2.debug("Date and time in wrist tensiometer: %s.", pattern.format(parsedLocalDateTime));

                                        if(wristTensiometer != null) {
                                            // The clock is read again just before writing, so the
                                            // value sent is not older than the one logged above.
                                            localDateTime = LocalDateTime.now();

                                            if (((GlucoseMeterProfile) wristTensiometer).writeDateTime(bluetoothGatt, sendCommandCharacteristic, localDateTime)) {
                                                Logger2.info("Set device date time command successfully sent.");
                                                // From here on, a code 1 reply is read as the answer
                                                // to the set-date-time write.
                                                markSetDateTimeRequestSent();
                                            } else {
                                                Logger2.warn("Set device date time command could not be sent.");
                                                showCommandNotSentError();
                                                bluetoothGatt.disconnect();
                                            }
                                        } else {
                                            showDeviceNotFoundError();
                                            bluetoothGatt.disconnect();
                                        }
                                    }
                                } else {
                                    // Calendar.MONTH is zero-based on both sides, so comparing the
                                    // two values directly is consistent.
                                    Calendar calendar = Calendar.getInstance();
                                    Calendar parsedCalendar = ((GlucoseMeterProfile) wristTensiometer).parseCalendar(receivedPacket);

                                    if (calendar.get(Calendar.YEAR) == parsedCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == parsedCalendar.get(Calendar.MONTH) &&
                                            calendar.get(Calendar.DAY_OF_MONTH) == parsedCalendar.get(Calendar.DAY_OF_MONTH) &&
                                            calendar.get(Calendar.HOUR_OF_DAY) == parsedCalendar.get(Calendar.HOUR_OF_DAY) &&
                                            calendar.get(Calendar.MINUTE) == parsedCalendar.get(Calendar.MINUTE)) {

                                        showDateTimeSynchronized();
                                        bluetoothGatt.disconnect();
                                    } else {
                                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                        Logger2.debug("Differences found between local and wrist tensiometer's dates. Starting set date process.");
                                        Logger2.debug("Date and time in Android device: %s.", format.format(calendar.getTime()));
                                        Logger2.debug("Date and time in wrist tensiometer: %s.", format.format(parsedCalendar.getTime()));

                                        if(wristTensiometer != null) {
                                            calendar = Calendar.getInstance();

                                            if (((GlucoseMeterProfile) wristTensiometer).writeCalendar(bluetoothGatt, sendCommandCharacteristic, calendar)) {
                                                Logger2.info("Set device date time command successfully sent.");
                                                markSetDateTimeRequestSent();
                                            } else {
                                                Logger2.warn("Set device date time command could not be sent.");
                                                showCommandNotSentError();
                                                bluetoothGatt.disconnect();
                                            }
                                        } else {
                                            showDeviceNotFoundError();
                                            bluetoothGatt.disconnect();
                                        }
                                    }
                                }
                            } else {
                                // Show message error and finish.
                                showUnexpectedResponseError();
                                bluetoothGatt.disconnect();
                            }
                        } else {
                            showDeviceNotFoundError();
                            bluetoothGatt.disconnect();
                        }
                        break;

                    // These codes are ignored and leave the connection open, so a later
                    // notification, an error or the timeout decides what happens next.
                    case 6:
                    case 7:
                    case 8:
                    case 13:
                    case 16:
                    case 20:
                    case 21:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                        // No action for these responses.
                        break;

                    // Code 22 posts WristTensiometerMessageRunnable with code 0 and ends the
                    // connection. The disconnect branch later posts the same runnable with code 1.
                    case 22:
                        runOnUiThread(new WristTensiometerMessageRunnable(WristTensiometerSettingsActivity.this, 0));
                        bluetoothGatt.disconnect();
                        break;

                    // Any code not listed above counts as unexpected and ends the connection.
                    default:
                        Logger2.warn("Unknown response code obtained.");
                        showUnexpectedResponseError();
                        bluetoothGatt.disconnect();
                        break;
                }
            } else {
                showDeviceNotFoundError();
                bluetoothGatt.disconnect();
            }
        }
    };

    /**
     * Registered only between onResume and onPause, so it follows adapter state changes only while
     * the screen is shown.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The default of -1 matches no case, so an intent without the extra is ignored.
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.info("Bluetooth adapter is off");
                        break;
                    // Part of the disconnect-callback cleanup is done here directly: the
                    // connection is disconnected and closed, connected is cleared, and the UI and
                    // icon are reset. The requested and sent flags are left unchanged.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.info("Bluetooth adapter is turning off");
                        if (bluetoothGatt != null) {
                            bluetoothGatt.disconnect();
                            bluetoothGatt.close();
                        }

                        connected = false;
                        showDisconnectedState();

                        setConnectionStateIcon(R.drawable.bluetooth_disconnected);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Bluetooth state on.
                        Logger2.info("Bluetooth adapter is on");
                        // Fetches the adapter and a fresh scanner now that the adapter is on, so a
                        // later scan uses a scanner obtained while Bluetooth was running.
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter != null) {
                            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.info("Bluetooth adapter is turning on");
                        break;
                }
            }
        }
    };

    /**
     * Returns true only when fine location is already granted. Otherwise it shows a rationale
     * dialog whose button leads to app settings, or asks the system with request code 3, and
     * returns false so the caller stops; the user has to repeat the action after granting access.
     */
    public final boolean checkLocationPermission() {
        // BLE scan results require location access on many Android versions, so both actions check
        // this before any scan.
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
        boolean granted = true;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                String message = getString(R.string.msg_access_location_explanation_dialog,
                        getString(R.string.lbl_act_scan_device_wrist_tensiometer));
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.ttl_access_location_explanation_dialog);
                dialog.setMessage(message);
                dialog.setPositiveButton(R.string.lbl_go_to_app_settings, new GoToAppSettingsListener2(this, 7));

                // Display.
                dialog.create().show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 3);
            }
            granted = false;
        }
        return granted;
    }

    /**
     * Returns false when the GPS provider is off, after showing a yes/no dialog handled by
     * DialogClickListener with code 10 or by DialogClickListener3.wristSettingsCancel. Because it
     * returns false, the confirmation dialog is not shown on that tap.
     */
    public final boolean checkGpsEnabled() {
        if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            dialog.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            dialog.setPositiveButton(R.string.lbl_yes, new DialogClickListener(this, 10));
            dialog.setNegativeButton(R.string.lbl_no, DialogClickListener3.wristSettingsCancel);

            // Display.
            dialog.create().show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires bluetoothLeScanner to be set; it stays null on a device without a Bluetooth
     * adapter. The null filter list and zero report delay send every advertisement straight to
     * onScanResult, where the saved address does the filtering.
     */
    public final void startScan() {
        ScanSettings settings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0L).setScanMode(
                        ScanSettings.SCAN_MODE_BALANCED).build();
        bluetoothLeScanner.startScan(null, settings, scanCallback);
    }

    /**
     * Posts PipelineTask with code 10 to the UI thread, so it can be called from the GATT, timer
     * and receiver callbacks alike.
     */
    public void showDisconnectedState() {
        runOnUiThread(new PipelineTask(this, 10));
    }

    /**
     * Only calls the scanner while the adapter is enabled and in STATE_ON, so onPause,
     * onBackPressed, the timer and GATT callbacks can call it whatever the adapter state. The scan
     * to stop is identified by scanCallback.
     */
    public final void stopScan() {
        if (bluetoothLeScanner != null) {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                    && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * Called on disconnect and on response code 2. The requested flags are not touched here.
     */
    public void resetRequestSentFlags() {
        deleteHistoryRequestSent = false;
        getDateTimeRequestSent = false;
        setDateTimeRequestSent = false;
    }

    /**
     * Marks the set-date-time write as the command awaiting a reply, keeping at most one sent flag
     * true.
     */
    public void markSetDateTimeRequestSent() {
        setDateTimeRequestSent = true;
        deleteHistoryRequestSent = false;
        getDateTimeRequestSent = false;
    }

    public void setConnectionStateIcon(int drawableId) {
        runOnUiThread(new ImageResourceSetter(this, drawableId));
    }

    public final void showDateTimeSynchronized() {
        runOnUiThread(new UiTaskRunnable(this, 9));
    }

    /**
     * Posts ActionTask with code 13 and disconnects itself, so it requires an existing
     * bluetoothGatt.
     */
    public final void showUnexpectedResponseError() {
        runOnUiThread(new ActionTask(this, 13));
        bluetoothGatt.disconnect();
    }

    /**
     * A missing adapter is treated the same as Bluetooth switched off. The yes button goes to
     * SettingsClickListener2 with code 9, and onActivityResult re-reads the adapter when a request
     * with code 2 or 3 returns.
     */
    public final boolean checkBluetoothEnabled() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            dialog.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            dialog.setPositiveButton(R.string.lbl_yes, new SettingsClickListener2(this, 9));
            dialog.setNegativeButton(R.string.lbl_no, DialogClickHandler2.cancelWristSettingsDialog);

            // Display.
            dialog.create().show();
            return false;
        } else {
            return true;
        }
    }

    public final void showDeviceNotFoundError() {
        runOnUiThread(new WristTensiometerSettingsTask(this, 0));
    }

    public final void showCommandNotSentError() {
        runOnUiThread(new Link(this, 13));
    }

    /*
     * Opens the programmed measurements screen of the wrist tensiometer.
     */
    public void startWristTensiometerProgrammedMeasurementsActivity(View v) {
        startActivity(new Intent(this, WristTensiometerProgrammedMeasurementsActivity.class));
    }

    /**
     * The checks run in order through short-circuit &&, so at most one system dialog appears per
     * tap: permission first, then Bluetooth, then GPS. Only when all three pass is the
     * confirmation shown, and its yes button goes to DialogActionClickListener with code 11.
     */
    public void showConfirmDateTimeSynchronizationDialog(View v) {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.ttl_act_wts_confirm_date_time_sync);
            dialog.setMessage(R.string.msg_act_wts_confirm_date_time_sync);
            dialog.setPositiveButton(R.string.lbl_yes, new DialogActionClickListener(WristTensiometerSettingsActivity.this, 11));
            dialog.setNegativeButton(R.string.lbl_no, DialogCancelListener.WRIST_SETTINGS_DISMISS);

            // Display.
            dialog.create().show();
        }
    }

    /**
     * Uses the same check chain as the date-time dialog; the confirmation's yes button goes to
     * SettingsClickListener with code 8.
     */
    public void showConfirmDeleteMeasurementHistoryDataDialog(View v) {
        if (checkLocationPermission() && checkBluetoothEnabled() && checkGpsEnabled()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.ttl_act_wts_confirm_delete_measurement_history_data);
            dialog.setMessage(R.string.msg_act_wts_confirm_delete_measurement_history_data);
            dialog.setPositiveButton(R.string.lbl_yes, new SettingsClickListener(WristTensiometerSettingsActivity.this, 8));
            dialog.setNegativeButton(R.string.lbl_no, DialogButtonListener2.WRIST_SETTINGS_DISMISS);

            // Display.
            dialog.create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrist_tensiometer_settings);

        dateTimeSyncCard = (CardView) findViewById(R.id.cv_act_wts_date_time_sync);
        deleteMeasurementDataCard = (CardView) findViewById(R.id.cv_act_wts_delete_measurement_data);
        programmedMeasurementsCard = (CardView) findViewById(R.id.cv_act_wts_start_wtpm_activity);

        connectionStateImage = (ImageView) findViewById(R.id.iv_act_wts_tensiometer_conn_state);
        bindStateImage = (ImageView) findViewById(R.id.iv_act_wts_tensiometer_bind_state);
        shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_act_wts);

        // Preferences are opened here, before any scan can run, because onScanResult and onResume
        // read from them.
        this.preferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.ttl_act_wts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new ActivityClickListener(
                WristTensiometerSettingsActivity.this, 5));

        // Initializes Bluetooth adapter.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        // getAdapter returns null on devices without Bluetooth, and the scanner is then left null.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bound or unbound icon is set from the stored flag on every resume.
        if (preferences.getBoolean("pref_connectedWristTensiometerIsBound", false)) {
            bindStateImage.setImageResource(R.drawable.wrist_tensiometer_bound);
        } else {
            bindStateImage.setImageResource(R.drawable.wrist_tensiometer_unbound);
        }

        // Paired with unregisterReceiver in onPause. Unregistering a receiver that is not
        // registered throws, so the two calls must stay in matching lifecycle methods.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // The scanner is fetched again each time the screen comes back.
        if (bluetoothAdapter != null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopScan();
        unregisterReceiver(bluetoothStateReceiver);
    }

    /**
     * Scanning and the timer are stopped on every back press, but the screen only closes when no
     * GATT connection is open. While connected, a toast is shown and the user has to wait for the
     * disconnect.
     */
    @Override
    public void onBackPressed() {
        stopScan();
        connectionTimer.cancel();
        if (connected) {
            Toast.makeText(WristTensiometerSettingsActivity.this, R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer,
                    Toast.LENGTH_LONG).show();
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start shows the disconnected state, because a connection is only made after a user
        // action.
        showDisconnectedState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 2 and 3 both refresh the adapter and scanner; any other result is only
        // passed to the superclass.
        if (requestCode == 2 || requestCode == 3) {
            BluetoothManager m = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            // Sets bluetooth adapter.
            bluetoothAdapter = m.getAdapter();

            if (bluetoothAdapter != null) {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }
}
