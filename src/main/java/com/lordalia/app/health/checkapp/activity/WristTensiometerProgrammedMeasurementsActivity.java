/*
 * Reads and programs the automatic measurement periods of a bound wrist tensiometer over Bluetooth
 * LE and shows them in a list. onResume (after the permission, Bluetooth and GPS checks), the
 * reload menu item and onActivityResult each set pendingBasicInfoRequest, clear the list, start a
 * 20-second timeout and begin an unfiltered scan, and the scan callback connects only to the
 * address stored in preferences. After service discovery the code enables notifications, sends the
 * pending command from onDescriptorWrite, and handles each notification in onCharacteristicChanged
 * according to the awaiting flags, chaining a basic-info or set reply into a request for the
 * programmed measurements. The GATT callbacks and the UI share the connection state, the flags,
 * the GATT handles and the list, and UI changes are posted through runOnUiThread. Disconnection,
 * the timeout and error replies clear the flags so the next connection starts clean.
 */
package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.WristTensiometerProgrammedMeasurement;

import app.adapter.WristTensiometerAdapter;
import base.BaseActivity;
import app.device.BleUtils;
import camera.EcgParamCodes;
import ble.device.GlucoseMeterProfile;
import app.util4.HexFormatter;
import app.health.listeners.ClickActionSelector;
import app.health.listeners.DialogActionListener;
import app.health.listeners.DialogButtonListener;
import app.health.listeners.DialogButtonListener3;
import app.health.listeners.DialogDismissListener;
import app.health.listeners.NavigationClickListener;
import app.health.listeners.PermissionDialogClickHandler;
import app.health.listeners.ProgressUpdateRunnable;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.SettingsDialogClickListener;
import app.health.listeners.UnknownResponseTask;
import app.health.listeners.ViewClickListener2;
import app.health.listeners.WristProgramUiRunnable;
import app.health.listeners.WristTensiometerErrorDialogRunnable;
import app.health.listeners.WristTensiometerPeriodDialogListener;
import logging.Logger2;
import app.bluetooth.glucose.WristTensiometerProtocol;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.pipeline.ActionTask;
import app.pipeline.ActivityUiTask;
import app.pipeline.LoadRunnable;
import app.pipeline.MessageUpdateRunnable;
import app.pipeline.UiTask;
import app.pipeline.Link;
import widgets.SwitchCheckRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * The GATT and scan callbacks run on Bluetooth binder threads and not on the main thread, so the
 * helpers below post their view changes through runOnUiThread instead of touching views directly.
 */
public class WristTensiometerProgrammedMeasurementsActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public ImageView connStateIcon;
    public ImageView bindStateIcon;
    public ShimmerFrameLayout shimmerContainer;
    public Switch autoMeasurementSwitch;
    /**
     * Owned by this activity and handed to the adapter. It is cleared before every load and before
     * a set command, so the device is the only source of the entries shown.
     */
    public List<WristTensiometerProgrammedMeasurement> measurements;
    /**
     * Both are taken from the latest entry the device reports. The device is disconnected once the
     * index reaches the total, which ends the list transfer.
     */
    public int totalMeasurements;
    public int currentMeasurementIndex;
    /**
     * Must be non-null whenever pendingSetMeasurementRequest is set, because onDescriptorWrite
     * reads all of its fields to build the set packet.
     */
    public WristTensiometerProgrammedMeasurement measurementToSet;
    public WristTensiometerAdapter adap;
    public SharedPreferences prefs;
    public BluetoothAdapter bleAdapter;
    public BluetoothLeScanner leScanner;
    public BluetoothGatt bleGatt;
    /**
     * Every use casts this to GlucoseMeterProfile, so the object stored here must be of that type.
     * A null value stops service lookup and makes every notification fall into the unknown-error
     * branch.
     */
    public WristTensiometerProtocol bleTensiometer;
    /**
     * All four are filled in onServicesDiscovered. When sendCommandCharacteristic stays null,
     * onDescriptorWrite sends nothing and only the scan timeout ends the attempt.
     */
    public BluetoothGattService getDataService;
    public BluetoothGattService sendCommandService;
    public BluetoothGattCharacteristic getDataCharacteristic;
    public BluetoothGattCharacteristic sendCommandCharacteristic;
    /**
     * Set on the connected state and cleared on the disconnected state or when Bluetooth turns
     * off. While it is true, the add and reload menu items and the back button are refused with a
     * toast.
     */
    public boolean connected;
    /* Commands to send once notifications are enabled, and responses awaited from the wrist tensiometer. */
    public boolean pendingBasicInfoRequest;
    /**
     * onDescriptorWrite checks these in the order basic info, set measurement, set basic settings,
     * and only the first one that is true is sent. Disconnection and the timeout clear all three.
     */
    public boolean pendingSetMeasurementRequest;
    public boolean pendingSetBasicSettingsRequest;
    /**
     * After each successful send exactly one of these four is true. Notification handling uses
     * that flag to decide how a reply is read, and resetAwaitingFlags clears all four.
     */
    public boolean awaitingMeasurementsResponse;
    public boolean awaitingBasicInfoResponse;
    public boolean awaitingSetMeasurementResponse;
    public boolean awaitingSetBasicResponse;
    /* Device scanning */
    public int scanTimeoutMillis = 20000;
    public final android.support.v4.media.a_2 tensiometerFactory =
            android.support.v4.media.a_2.z(5);
    /**
     * Started with every scan, it ticks each second with no action and, after 20 s, ends the whole
     * attempt whether or not a device was found.
     */
    public CountDownTimer cdtScanTimeoutTask =
            new CountDownTimer(scanTimeoutMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The scan is stopped before the error is shown, and the state is cleared
                    // before disconnecting, so a late disconnect callback finds nothing pending.
                    updateBindStateUi();
                    stopLeScan();
                    showUnknownError();
                    runOnUiThread(new WristProgramUiRunnable(WristTensiometerProgrammedMeasurementsActivity.this, 0));

                    /* Revert the switch to its previous state. */
                    if (pendingSetBasicSettingsRequest) {
                        // By now the switch already shows the user's new choice, so negating its
                        // current state puts back the value the device still has.
                        setAutoMeasurementChecked(!autoMeasurementSwitch.isChecked());
                    }

                    // Clearing these stops a later connection from sending a command that belonged
                    // to this attempt.
                    pendingBasicInfoRequest = false;
                    pendingSetMeasurementRequest = false;
                    pendingSetBasicSettingsRequest = false;
                    resetAwaitingFlags();
                    // bleGatt stays null when no matching device was found before the timer ran
                    // out.
                    if (bleGatt != null) {
                        bleGatt.disconnect();
                    }
                }
            };
    /**
     * Callback for LE device discovery process.
     */
    public ScanCallback scanClbk =
            new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BluetoothDevice newDevice;
                    // Because the scan has no filter, every nearby advertisement arrives here.
                    // Only a device whose address equals the one saved in preferences is
                    // connected.
                    if (result != null && (newDevice = result.getDevice()) != null && newDevice.getAddress() != null &&
                            newDevice.getAddress().equals(
                                    prefs.getString(
                                            "pref_connectedWristTensiometerMAC", ""))) {
                        //Connect to Bluetooth device
                        bleTensiometer = tensiometerFactory.w(newDevice);
                        // autoConnect is false, so this is a direct connection attempt and its
                        // results arrive in gattClbk.
                        bleGatt =
                                newDevice.connectGatt(WristTensiometerProgrammedMeasurementsActivity.this, false, gattClbk);
                        // Stopping at once keeps further reports of the same device from opening a
                        // second connection.
                        stopLeScan();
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
     * Callback for LE Gatt connection to gain access to a remote GATT server.
     */
    public BluetoothGattCallback gattClbk =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt BTGatt, int status, int newState) {
                    // New device connecting
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Logger2.debug("Wrist tensiometer connected.");
                        // The scan is stopped again here as well, so it is also stopped on this
                        // path.
                        stopLeScan();
                        WristTensiometerProgrammedMeasurementsActivity.this
                                .runOnUiThread(
                                        new Link(WristTensiometerProgrammedMeasurementsActivity.this, 12));
                        setConnectionIcon(R.drawable.bluetooth_connected);
                        connected = true;
                        // Service discovery starts the chain: onServicesDiscovered enables
                        // notifications, and the descriptor write then sends the pending command.
                        BTGatt.discoverServices();
                        // Device disconnecting
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Logger2.debug("Wrist tensiometer disconnected.");
                        // close releases this GATT client. The bleGatt field still refers to it
                        // until the next connectGatt replaces it.
                        BTGatt.close();
                        connected = false;
                        // All command state is dropped, so a reconnect via reload or onResume must
                        // set the pending flag again.
                        pendingBasicInfoRequest = false;
                        pendingSetMeasurementRequest = false;
                        pendingSetBasicSettingsRequest = false;
                        resetAwaitingFlags();
                        updateBindStateUi();
                        setConnectionIcon(R.drawable.bluetooth_disconnected);
                        runOnUiThread(new WristProgramUiRunnable(WristTensiometerProgrammedMeasurementsActivity.this, 0));
                        runOnUiThread(new UiTask(WristTensiometerProgrammedMeasurementsActivity.this, 10));
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt BTGatt, int status) {
                    Logger2.debug("Services discovered. Obtaining characteristics.");
                    // Keeps the field pointing at the GATT object that reported discovery, which
                    // later writes and disconnects use.
                    bleGatt = BTGatt;

                    if (bleTensiometer != null) {
                        // Each service lookup returns null when the device lacks that service. The
                        // fields then stay unset and the related steps below are skipped.
                        sendCommandService =
                                BTGatt.getService(GlucoseMeterProfile.characteristicUuid);
                        if (sendCommandService != null) {
                            Logger2.debug("BT Gatt Service send-command obtained.");
                            sendCommandCharacteristic =
                                    sendCommandService.getCharacteristic(
                                            GlucoseMeterProfile.notifyCharacteristicUuid);
                        } else {
                            Logger2.warn("BT Gatt Service send-command not obtained.");
                        }

                        getDataService =
                                BTGatt.getService(GlucoseMeterProfile.serviceUuid);
                        if (getDataService != null) {
                            Logger2.debug("BT Gatt Service get-data obtained.");
                            getDataCharacteristic =
                                    getDataService.getCharacteristic(
                                            GlucoseMeterProfile.writeCharacteristicUuid);
                            // Enable Bluetooth Receive Notification
                            BTGatt.setCharacteristicNotification(getDataCharacteristic, true);
                            // Every descriptor of the data characteristic receives the
                            // enable-notification value. A completed write comes back in
                            // onDescriptorWrite, so commands go out only after notifications are
                            // on and a reply cannot be missed.
                            for (BluetoothGattDescriptor descriptor :
                                    getDataCharacteristic.getDescriptors()) {
                                Logger2.debug(
                                        "Bluetooth Gatt Descriptor obtained. UUID: %s.",
                                        descriptor.getUuid());
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                BTGatt.writeDescriptor(descriptor);
                            }
                        } else {
                            Logger2.warn("BT Gatt Service get-data not obtained.");
                        }
                    } else {
                        Logger2.warn("BLEWristTensiometer not obtained.");
                    }
                }

                @Override
                public void onDescriptorWrite(
                        BluetoothGatt BTGatt, BluetoothGattDescriptor descriptor, int status) {
                    // This is the step that sends the command chosen by the pending flags. A reply
                    // then arrives in onCharacteristicChanged.
                    Logger2.debug("BT Gatt Descriptor written.");
                    Logger2.debug("Descriptor UUID: %s", descriptor.getUuid());

                    GlucoseMeterProfile profile;
                    byte[] sentData;
                    String message;
                    // With no command characteristic nothing is sent and the connection stays open
                    // until the timeout disconnects it.
                    if (sendCommandCharacteristic != null) {
                        Logger2.debug("BT Gatt Characteristic send-command obtained.");
                        // Send the pending command
                        if (pendingBasicInfoRequest) {
                            profile = (GlucoseMeterProfile) bleTensiometer;
                            // The payload is written from index 4 on and the checksum of the
                            // filled packet goes in the last payload slot. Here that is one zero
                            // byte at index 4 and the checksum at index 5.
                            sentData = profile.createPacket(4, 2);
                            sentData[4] = 0;
                            sentData[5] = profile.checksum(sentData);
                            Logger2.debug("Sent data packet: %s.", HexFormatter.toDecimalString(sentData));
                            message = "Get basic info command successfully sent.";
                            // On success only awaitingBasicInfoResponse is left true. On failure
                            // the user is told and the disconnect callback clears the rest of the
                            // state.
                            if (BleUtils.writeCharacteristic("Sent data packet Hex: %s.",
                                    new Object[]{HexFormatter.toHexString(sentData)}, sendCommandCharacteristic,
                                    sentData, bleGatt, sendCommandCharacteristic)) {
                                Logger2.debug(message);
                                awaitingBasicInfoResponse = true;
                                awaitingMeasurementsResponse = false;
                                awaitingSetMeasurementResponse = false;
                                awaitingSetBasicResponse = false;
                            } else {
                                Logger2.warn("Get basic info command could not be sent.");
                                showSendFailure();
                                bleGatt.disconnect();
                            }
                        } else if (pendingSetMeasurementRequest) {
                            // The list is cleared before reprogramming because a confirmed set is
                            // followed by a full reload of the programmed measurements.
                            measurements.clear();
                            profile = (GlucoseMeterProfile) bleTensiometer;
                            // Payload indices 4 to 9 hold start hour, start minutes, end hour, end
                            // minutes, the order/max byte and the interval, with the checksum at
                            // index 10.
                            sentData = profile.createPacket(33, 7);
                            sentData[4] = (byte) (measurementToSet.getStartHour() & 0xFF);
                            sentData[5] = (byte) (measurementToSet.getStartMinutes() & 0xFF);
                            sentData[6] = (byte) (measurementToSet.getEndHour() & 0xFF);
                            sentData[7] = (byte) (measurementToSet.getEndMinutes() & 0xFF);
                            // Order goes in the high nibble and max in the low one, for example
                            // order 2 and max 3 give 0x23 (35). A max above 15 would spill into
                            // the order bits.
                            sentData[8] = (byte) (measurementToSet.getOrder() << 4 & 0xFF
                                    | measurementToSet.getMax() & 0xFF);
                            sentData[9] = (byte) (measurementToSet.getInterval() & 0xFF);
                            sentData[10] = profile.checksum(sentData);
                            Logger2.debug("Sent data packet: %s.", HexFormatter.toDecimalString(sentData));
                            message = "Set programmed measurement command successfully sent.";
                            if (BleUtils.writeCharacteristic("Sent data packet Hex: %s.",
                                    new Object[]{HexFormatter.toHexString(sentData)}, sendCommandCharacteristic,
                                    sentData, bleGatt, sendCommandCharacteristic)) {
                                Logger2.debug(message);
                                awaitingSetMeasurementResponse = true;
                                awaitingMeasurementsResponse = false;
                                awaitingBasicInfoResponse = false;
                                awaitingSetBasicResponse = false;
                            } else {
                                Logger2.warn("Set programmed measurement command could not be sent.");
                                showSendFailure();
                                bleGatt.disconnect();
                            }
                        } else if (pendingSetBasicSettingsRequest) {
                            // The switch already shows the new value chosen by the user, so that
                            // value is what gets sent. Bytes 5 to 9 are sent as zero.
                            int hasAutoMeasurements = autoMeasurementSwitch.isChecked() ? 1 : 0;
                            profile = (GlucoseMeterProfile) bleTensiometer;
                            sentData = profile.createPacket(34, 7);
                            sentData[4] = (byte) (hasAutoMeasurements & 0xFF);
                            sentData[5] = 0;
                            sentData[6] = 0;
                            sentData[7] = 0;
                            sentData[8] = 0;
                            sentData[9] = 0;
                            sentData[10] = profile.checksum(sentData);
                            Logger2.debug("Sent data packet: %s.", HexFormatter.toDecimalString(sentData));
                            message = "Set basic settings command successfully sent.";
                            if (BleUtils.writeCharacteristic("Sent data packet Hex: %s.",
                                    new Object[]{HexFormatter.toHexString(sentData)}, sendCommandCharacteristic,
                                    sentData, bleGatt, sendCommandCharacteristic)) {
                                Logger2.debug(message);
                                awaitingSetBasicResponse = true;
                                awaitingMeasurementsResponse = false;
                                awaitingBasicInfoResponse = false;
                                awaitingSetMeasurementResponse = false;
                            } else {
                                Logger2.warn("Set basic settings command could not be sent.");
                                showSendFailure();
                                /* Revert the switch to its previous state. */
                                setAutoMeasurementChecked(!autoMeasurementSwitch.isChecked());
                                bleGatt.disconnect();
                            }
                        } else { // Unknown state or error
                            // Reached when notifications came up but no command was pending, so
                            // the connection has no use and is closed.
                            showErrorAndDisconnect();
                            bleGatt.disconnect();
                        }
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt BTGatt, BluetoothGattCharacteristic characteristic) {
                    byte[] dataReceived;
                    String message;

                    Logger2.debug("BT Gatt Characteristic changed.");
                    Logger2.debug("Characteristic UUID: %s.", characteristic.getUuid());

                    // The value is read inside the callback because the characteristic object's
                    // value can change with the next notification.
                    dataReceived = characteristic.getValue();
                    message = "BT data message obtained.";
                    Logger2.debug(message);
                    Logger2.debug("Received data packet: %s.", HexFormatter.toDecimalString(dataReceived));
                    Logger2.debug("Received data packet Hex: %s.", HexFormatter.toHexString(dataReceived));

                    // The reply type is turned into a code by EcgParamCodes. How a reply is read
                    // then depends on that code together with the awaiting flag set by the last
                    // command.
                    if (bleTensiometer != null) {
                        // Get response type
                        switch (EcgParamCodes.toCode(
                                ((GlucoseMeterProfile) bleTensiometer).getMeasurementType(dataReceived))) {
                            // Code 1 acknowledges a set command. Which parser applies depends on
                            // whether a set-measurement or set-basic command was sent last.
                            case 1: {
                                if (bleTensiometer != null) {
                                    if (awaitingSetMeasurementResponse) {
                                        Logger2.debug(
                                                "Set programmed measurement date time requested. Result: %s.",
                                                ((GlucoseMeterProfile) bleTensiometer)
                                                        .parseProgrammedDateTimeResponse(dataReceived));
                                        // A confirmed new period is followed by a reload of all
                                        // programmed periods over the same connection.
                                        requestProgrammedMeasurements();
                                    } else if (awaitingSetBasicResponse) {
                                        Logger2.debug(
                                                "Set basic settings requested. Result: %s.",
                                                ((GlucoseMeterProfile) bleTensiometer).parseBasicSettingsResponse(dataReceived));
                                        // Nothing follows a basic-settings change, so the
                                        // connection is ended and the disconnect callback resets
                                        // the state.
                                        bleGatt.disconnect();
                                    } else { // Unknown state or error
                                        showErrorAndDisconnect();
                                        bleGatt.disconnect();
                                    }
                                } else {
                                    showUnknownError();
                                    bleGatt.disconnect();
                                }
                            }
                            break;
                            case 3: {
                                if (bleTensiometer != null) {
                                    // In reply to a programmed-measurements request, the device
                                    // sends one notification per stored period, and each one is
                                    // handled here.
                                    if (awaitingMeasurementsResponse) {
                                        Logger2.debug("Programmed measurement date and time data obtained.");
                                        // The reply payload starts at index 3, one byte earlier
                                        // than in the sent packets, so start hour, start minute,
                                        // end hour and end minute sit at 3 to 6 and the interval
                                        // at 8.
                                        int startHour = (dataReceived[3] & 0xFF);
                                        int startMinute = (dataReceived[4] & 0xFF);
                                        int endHour = (dataReceived[5] & 0xFF);
                                        int endMinute = (dataReceived[6] & 0xFF);
                                        // The byte is split into nibbles, for example 0x23 gives
                                        // periodIndex 2 and periodCount 3.
                                        int periodIndex = ((dataReceived[7] >> 4) & 0x0F);
                                        int periodCount = (dataReceived[7] & 0x0F);
                                        int minutesInterval = (dataReceived[8] & 0xFF);
                                        WristTensiometerProgrammedMeasurement wristTensiometerProgrammedMeasurement =
                                                new WristTensiometerProgrammedMeasurement(startHour,
                                                        startMinute, endHour, endMinute, minutesInterval, periodIndex, periodCount);
                                        totalMeasurements = wristTensiometerProgrammedMeasurement.getMax();
                                        currentMeasurementIndex = wristTensiometerProgrammedMeasurement.getOrder();
                                        runOnUiThread(new LoadRunnable(WristTensiometerProgrammedMeasurementsActivity.this,
                                                wristTensiometerProgrammedMeasurement, 2));
                                        // With 3 periods, the entries with order 1 and 2 keep the
                                        // link open and order 3 (3 >= 3) disconnects. A count of 0
                                        // disconnects on the first entry.
                                        if (currentMeasurementIndex >= totalMeasurements) {
                                            bleGatt.disconnect();
                                        }
                                    } else if (awaitingBasicInfoResponse) {
                                        Logger2.debug("Basic info data obtained.");
                                        // Only the auto-measurement flag is used. It sits in the
                                        // high nibble of byte 4, so 0x10 gives 1 and checks the
                                        // switch, while 0x00 or 0x01 unchecks it.
                                        int measurementStatus = dataReceived[3];
                                        int hasAutoMeasurements = (dataReceived[4] >> 4) & 0x0F;
                                        int restartHours = dataReceived[5];
                                        int restartMinutes = dataReceived[7];
                                        if (hasAutoMeasurements == 1) {
                                            setAutoMeasurementChecked(true);
                                        } else {
                                            setAutoMeasurementChecked(false);
                                        }

                                        // Basic info is the first step of every load, and the
                                        // programmed periods are requested right after it.
                                        requestProgrammedMeasurements();
                                    } else { // Unknown state or error
                                        showErrorAndDisconnect();
                                        bleGatt.disconnect();
                                    }
                                } else {
                                    showUnknownError();
                                    bleGatt.disconnect();
                                }
                            }
                            break;
                            case 2: {
                                // Error response from the wrist tensiometer
                                resetAwaitingFlags();
                                if (bleTensiometer != null) {
                                    runOnUiThread(new WristTensiometerErrorDialogRunnable(
                                            WristTensiometerProgrammedMeasurementsActivity.this, 0));

                                    /* Revert the switch to its previous state. */
                                    if (pendingSetBasicSettingsRequest) {
                                        // The switch shows the rejected new value, so negating it
                                        // shows the device's unchanged setting.
                                        setAutoMeasurementChecked(!autoMeasurementSwitch.isChecked());
                                    }
                                    bleGatt.disconnect();
                                } else {
                                    showUnknownError();
                                    bleGatt.disconnect();
                                }
                            }
                            break;
                            // These reply codes change neither the flags nor the connection, so
                            // the code keeps waiting for the reply it expects.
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
                            case 28: {
                                // Ignored response types.
                            }
                            break;
                            case 22: {
                                // Code 22 shows its own UI task and ends the connection, without
                                // resetting the flags here.
                                runOnUiThread(new ActionTask(WristTensiometerProgrammedMeasurementsActivity.this, 12));
                                bleGatt.disconnect();
                            }
                            break;
                            default: {
                                // Any code not listed above is treated as an error and the
                                // connection is closed.
                                Logger2.warn("Unknown response code obtained.");
                                showErrorAndDisconnect();
                                bleGatt.disconnect();
                            }
                            break;
                        }
                    } else {
                        // Without a tensiometer object no reply can be parsed, so the code reports
                        // an error and disconnects.
                        showUnknownError();
                        bleGatt.disconnect();
                    }
                }
            };
    /**
     * Receiver to be notified about Bluetooth adapter turning on-off event.
     */
    public final BroadcastReceiver bleStateRcvr =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // -1 is the fallback when the extra is missing, and the default branch
                        // ignores it.
                        final int state =
                                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                Logger2.debug("Bluetooth adapter is off");
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                Logger2.debug("Bluetooth adapter is turning off");
                                // The connection is dropped and closed while the adapter is going
                                // down. connected and the icons are updated here directly rather
                                // than through the connection callback.
                                if (bleGatt != null) {
                                    bleGatt.disconnect();
                                    bleGatt.close();
                                }
                                connected = false;
                                updateBindStateUi();
                                setConnectionIcon(R.drawable.bluetooth_disconnected);
                                break;
                            case BluetoothAdapter.STATE_ON:
                                Logger2.debug("Bluetooth adapter is on");
                                // The adapter and scanner are fetched again because
                                // getBluetoothLeScanner returns null while Bluetooth is off, and
                                // startLeScan needs a scanner.
                                BluetoothManager btMgr =
                                        (BluetoothManager)
                                                getSystemService(Context.BLUETOOTH_SERVICE);
                                bleAdapter = btMgr.getAdapter();
                                if (bleAdapter != null) {
                                    leScanner = bleAdapter.getBluetoothLeScanner();
                                }
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                Logger2.debug("Bluetooth adapter is turning on");
                                break;
                            default:
                                break;
                        }
                    }
                }
            };

    /**
     * Called on disconnect, on timeout and on error replies, and also used so that a late
     * notification cannot be taken as a valid reply.
     */
    public void resetAwaitingFlags() {
        awaitingMeasurementsResponse = false;
        awaitingBasicInfoResponse = false;
        awaitingSetMeasurementResponse = false;
        awaitingSetBasicResponse = false;
    }

    /**
     * Sends code 3 with a payload byte of 1 and the checksum at index 5. It needs bleTensiometer
     * and sendCommandCharacteristic set, so it is only called from notification handling after a
     * successful reply.
     */
    public final void requestProgrammedMeasurements() {
        GlucoseMeterProfile profile = (GlucoseMeterProfile) bleTensiometer;
        byte[] sentData = profile.createPacket(3, 2);
        sentData[4] = 1;
        sentData[5] = profile.checksum(sentData);
        Logger2.debug("Sent data packet: %s.", HexFormatter.toDecimalString(sentData));
        String message = "Get programmed measurements command successfully sent.";
        if (BleUtils.writeCharacteristic("Sent data packet Hex: %s.",
                new Object[]{HexFormatter.toHexString(sentData)}, sendCommandCharacteristic, sentData, bleGatt,
                sendCommandCharacteristic)) {
            Logger2.debug(message);
            // Entries from now on are read as programmed periods, and each one raises the index
            // until the disconnect check fires.
            awaitingMeasurementsResponse = true;
            awaitingBasicInfoResponse = false;
            awaitingSetMeasurementResponse = false;
            awaitingSetBasicResponse = false;
        } else {
            Logger2.warn("Get programmed measurements command could not be sent.");
            showSendFailure();
            bleGatt.disconnect();
        }
    }

    public void showLoadingState() {
        // Posted to the UI thread because this is also called from Bluetooth callbacks.
        runOnUiThread(new UnknownResponseTask(this, 1));
    }

    /**
     * Sets automatic measurement switch as (un)checked.
     *
     * @param checked Specifies if switch should be checked or unchecked.
     */
    public void setAutoMeasurementChecked(boolean checked) {
        // Posts the change, so the switch state read right after a call may still be the old one.
        runOnUiThread(new SwitchCheckRunnable(this, checked, 1));
    }

    /**
     * Sets the connection icon of the Wrist Tensiometer.
     *
     * @param resourceId The ID of the resource.
     */
    public void setConnectionIcon(int resourceId) {
        // The connect and disconnect callbacks call this from binder threads, so the change is
        // posted to the UI thread.
        runOnUiThread(new ProgressUpdateRunnable(this, resourceId, 1));
    }

    /**
     * Builds the period dialog. The OK listener receives all seven pickers and reads their values
     * when the dialog is confirmed.
     */
    public final void showAddMeasurementDialog() {
        // Dialog to add a programmed measurement period
        View addPlanView =
                getLayoutInflater().inflate(R.layout.dialog_set_wrist_tensiometer_programmed_measurement, null);
        NumberPicker npStartHour = addPlanView.findViewById(R.id.np_dialog_swtpm_start_hour);
        NumberPicker npStartMinute = addPlanView.findViewById(R.id.np_dialog_swtpm_start_minute);
        NumberPicker npStartDaytime = addPlanView.findViewById(R.id.np_dialog_swtpm_start_daytime);
        NumberPicker npEndHour = addPlanView.findViewById(R.id.np_dialog_swtpm_end_hour);
        NumberPicker npEndMinute = addPlanView.findViewById(R.id.np_dialog_swtpm_end_minute);
        NumberPicker npEndDaytime = addPlanView.findViewById(R.id.np_dialog_swtpm_end_daytime);
        NumberPicker npInterval = addPlanView.findViewById(R.id.np_dialog_swtpm_interval);

        String[] displayedMinute = getResources().getStringArray(R.array.wts_minutes);
        String[] displayedDaytime = getResources().getStringArray(R.array.wts_daytimes);
        String[] displayedInterval = getResources().getStringArray(R.array.wts_intervals);

        // Hours use 1 to 12 with wrap-around, and AM or PM is chosen separately with the daytime
        // picker.
        npStartHour.setMinValue(1);
        npStartHour.setMaxValue(12);
        npStartHour.setWrapSelectorWheel(true);

        // Minute pickers have only the indexes 0 and 1, and each index is shown with the matching
        // label from the minutes array, so that array needs at least two entries.
        npStartMinute.setMinValue(0);
        npStartMinute.setMaxValue(1);
        npStartMinute.setDisplayedValues(displayedMinute);

        npStartDaytime.setMinValue(0);
        npStartDaytime.setMaxValue(1);
        npStartDaytime.setDisplayedValues(displayedDaytime);

        npEndHour.setMinValue(1);
        npEndHour.setMaxValue(12);
        npEndHour.setWrapSelectorWheel(true);

        npEndMinute.setMinValue(0);
        npEndMinute.setMaxValue(1);
        npEndMinute.setDisplayedValues(displayedMinute);

        npEndDaytime.setMinValue(0);
        npEndDaytime.setMaxValue(1);
        npEndDaytime.setDisplayedValues(displayedDaytime);

        // Eight interval choices, indexes 0 to 7, are shown with labels from the intervals array,
        // which therefore needs at least eight entries.
        npInterval.setMinValue(0);
        npInterval.setMaxValue(7);
        npInterval.setDisplayedValues(displayedInterval);

        AlertDialog.Builder programSelectorDialog =
                new AlertDialog.Builder(this);
        programSelectorDialog
                .setTitle(R.string.ttl_act_wtpm_dialog_add_auto_measurement)
                .setView(addPlanView)
                .setPositiveButton(R.string.lbl_ok,
                        new WristTensiometerPeriodDialogListener(this, npStartHour, npEndHour, npStartDaytime, npEndDaytime, npStartMinute, npEndMinute, npInterval))
                .setNegativeButton(R.string.lbl_cancel,
                        DialogButtonListener.closeWristTensiometerNotAvailable);
        programSelectorDialog.create().show();
    }

    public final void showErrorAndDisconnect() {
        // Reports the error, then disconnects. Callers also call disconnect themselves, so the
        // disconnect request is issued twice.
        runOnUiThread(new UnknownResponseTask(this, 0));
        bleGatt.disconnect();
    }

    public final void showSendFailure() {
        runOnUiThread(new WristProgramUiRunnable(this, 1));
    }

    public final void showUnknownError() {
        runOnUiThread(new WristTensiometerErrorDialogRunnable(this, 1));
    }

    public void showScanningStatus() {
        // Shows the scanning message. It is called only just before startLeScan.
        runOnUiThread(new MessageUpdateRunnable(this, 9));
    }

    /**
     * Starts an unfiltered LE scan; the bound device is matched in the scan callback.
     */
    public final void startLeScan() {
        // Each advertisement is reported at once, with no delay and no batching, so the first
        // match can connect without waiting.
        ScanSettings bleScanSettings =
                new ScanSettings.Builder()
                        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                        .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                        .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                        .setReportDelay(0L)
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .build();
        // A null filter list means every nearby advertisement reaches scanClbk. leScanner must be
        // non-null here, which is checked on the onResume and onActivityResult paths.
        leScanner.startScan(null, bleScanSettings, scanClbk);
    }

    public void updateBindStateUi() {
        runOnUiThread(new ActivityUiTask(this, 9));
    }

    public final void stopLeScan() {
        // stopScan is only called while the adapter is on, because the scanner does not accept
        // calls while Bluetooth is off.
        if (leScanner != null && bleAdapter != null && bleAdapter.isEnabled() &&
                bleAdapter.getState() == BluetoothAdapter.STATE_ON) {
            leScanner.stopScan(scanClbk);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 matches the one passed to requestPermissions in onResume. On either code
        // the adapter is fetched again and, if Bluetooth is on and a device is bound, the load
        // sequence starts.
        if (requestCode == 2 || requestCode == 3) {
            // The adapter and scanner are fetched again because Bluetooth may have been turned on
            // or permission granted while this screen was away.
            BluetoothManager btMgr =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bleAdapter = btMgr.getAdapter();
            if (bleAdapter != null) {
                leScanner = bleAdapter.getBluetoothLeScanner();
            }
            // A load starts only when a scanner exists and a device has been bound, according to
            // the stored flag.
            if (leScanner != null && prefs.getBoolean("pref_connectedWristTensiometerIsBound",
                    false)) {
                // Same start sequence as onResume and reload: the pending flag is set first so the
                // descriptor write sends basic info, and the timer is started before the scan so
                // it can end a scan that never matches.
                pendingBasicInfoRequest = true;
                measurements.clear();
                adap.setMeasurements(measurements);
                cdtScanTimeoutTask.start();
                showScanningStatus();
                showLoadingState();
                startLeScan();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // User is trying to exit activity
        cdtScanTimeoutTask.cancel();
        // Exit is refused while a connection is up, because an active transfer would otherwise be
        // cut off. The scan and timer are stopped either way.
        stopLeScan();
        if (connected) {
            Toast.makeText(this,
                    R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer,
                    Toast.LENGTH_LONG).show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrist_tensiometer_programmed_measurements);

        connStateIcon = findViewById(R.id.iv_act_wtpm_tensiometer_conn_state);
        bindStateIcon = findViewById(R.id.iv_act_wtpm_tensiometer_bind_state);
        shimmerContainer = findViewById(R.id.shimmer_view_container_act_wtpm);
        autoMeasurementSwitch = findViewById(R.id.switch_act_wtpm_activate_auto_measurements);

        // The same preferences hold the bound device address and the bound flag that the scan
        // callback and onStart read.
        prefs =
                getSharedPreferences(
                        "com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        /* Get a reference to the BLE adapter for the device. */
        BluetoothManager btMgr =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth, and every use of the adapter
        // below checks for that.
        bleAdapter = btMgr.getAdapter();
        if (bleAdapter != null) {
            leScanner = bleAdapter.getBluetoothLeScanner();
        }

        Toolbar myToolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setTitle(R.string.ttl_act_wtpm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myToolbar.setNavigationOnClickListener(new NavigationClickListener(this, 2));

        RecyclerView rvWristTensiometerProgrammedMeasurements =
                findViewById(R.id.rv_schedule_act_wtpm_programmed_measurements);
        rvWristTensiometerProgrammedMeasurements.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvWristTensiometerProgrammedMeasurements.setLayoutManager(linearLayoutManager);
        adap = new WristTensiometerAdapter(this);
        // The list is created here and handed to the adapter. Later loads clear the same instance
        // and pass it to the adapter again.
        measurements = new ArrayList<>();
        rvWristTensiometerProgrammedMeasurements.setAdapter(adap);
        adap.setMeasurements(measurements);

        // Auto measurements switch listener
        autoMeasurementSwitch.setOnClickListener(new ViewClickListener2(this, 3));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wrist_tensiometer_programmed_measurements, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Adding a period is blocked while connected, because opening the dialog could start a
            // set command during another transfer.
            case R.id.action_add_wtpm:
                if (connected) {
                    Toast.makeText(this, R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer,
                            Toast.LENGTH_LONG).show();
                } else if (measurements == null || measurements.size() != 3) {
                    showAddMeasurementDialog();
                } else {
                    AlertDialog.Builder alert =
                            new AlertDialog.Builder(this).setTitle(R.string.ttl_act_wtpm_dialog_max_periods_set_warning)
                                    .setMessage(R.string.msg_act_wtpm_dialog_max_periods_set_warning);
                    alert
                            .setPositiveButton(R.string.lbl_yes,
                                    new DialogActionListener(this, 4))
                            .setNegativeButton(R.string.lbl_no,
                                    ClickActionSelector.wristDismissAction);
                    alert.create().show();
                }
                return true;
            case R.id.action_reload_wtpms:
                if (connected) {
                    Toast.makeText(this, R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer,
                            Toast.LENGTH_LONG).show();
                } else {
                    // Starts a reload with the same steps as onResume, but without checking
                    // whether a scanner exists.
                    pendingBasicInfoRequest = true;
                    measurements.clear();
                    adap.setMeasurements(measurements);
                    cdtScanTimeoutTask.start();
                    showScanningStatus();
                    showLoadingState();
                    startLeScan();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scan stops when the screen leaves the foreground, and the receiver registered in
        // onResume is removed to keep registrations paired.
        stopLeScan();
        unregisterReceiver(bleStateRcvr);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every onResume and removed in onPause, so Bluetooth state changes are only
        // seen while the screen is in the foreground.
        registerReceiver(bleStateRcvr, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (bleAdapter != null) {
            leScanner = bleAdapter.getBluetoothLeScanner();
        }

        // Start scanning for device
        boolean permissionsGranted = false;
        boolean bluetoothOn = false;
        boolean locationOn = false;

        // Fine location access is checked first. When it is missing, the Bluetooth and GPS checks
        // and the load are skipped on this pass.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        int checkAccessLocationPermission = ContextCompat.checkSelfPermission(
                getApplicationContext(), permissions[0]
        );
        if (checkAccessLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, the user is sent to app settings rather than shown
            // the system prompt again.
            if (shouldShowRequestPermissionRationale(permissions[0])) {
                String msg = getString(R.string.msg_access_location_explanation_dialog,
                        getString(R.string.lbl_act_scan_device_wrist_tensiometer));
                AlertDialog.Builder alert =
                        new AlertDialog.Builder(this);
                alert
                        .setTitle(R.string.ttl_access_location_explanation_dialog)
                        .setMessage(msg)
                        .setPositiveButton(R.string.lbl_go_to_app_settings,
                                new SettingsClickListener(this, 7));
                alert.create().show();
            } else {
                // Request code 3 routes the outcome back to the load path in onActivityResult.
                ActivityCompat.requestPermissions(
                        this,
                        permissions,
                        3);
            }
        } else {
            permissionsGranted = true;
        }
        if (permissionsGranted) {
            // Check that Bluetooth is enabled
            if (bleAdapter == null || !bleAdapter.isEnabled()) {
                AlertDialog.Builder alert =
                        new AlertDialog.Builder(this).setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog)
                                .setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
                alert
                        .setPositiveButton(R.string.lbl_yes, new PermissionDialogClickHandler(
                                this, 5))
                        .setNegativeButton(R.string.lbl_no,
                                DialogDismissListener.PROGRAMMED_CANCEL);
                alert.create().show();
            } else {
                bluetoothOn = true;
            }

            if (bluetoothOn) {
                // Check that location services are enabled
                LocationManager locationManager =
                        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked. If it is off, a dialog offers settings and the
                // load does not start.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AlertDialog.Builder alert =
                            new AlertDialog.Builder(this).setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog)
                                    .setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
                    alert
                            .setPositiveButton(R.string.lbl_yes,
                                    new SettingsDialogClickListener(this, 7))
                            .setNegativeButton(R.string.lbl_no, DialogButtonListener3.cancelProgrammed);
                    alert.create().show();
                } else {
                    locationOn = true;
                }
            }

            if (locationOn) {
                // Reached only when permission, Bluetooth and GPS are all available. Since it runs
                // on every resume, a new scan and timeout start each time the screen returns.
                pendingBasicInfoRequest = true;
                measurements.clear();
                adap.setMeasurements(measurements);
                cdtScanTimeoutTask.start();
                showScanningStatus();
                showLoadingState();
                startLeScan();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bind icon follows the stored bound flag, then the bind-state UI task is posted to
        // refresh the rest of the UI.
        if (prefs.getBoolean(
                "pref_connectedWristTensiometerIsBound",
                false)) {
            bindStateIcon.setImageResource(R.drawable.wrist_tensiometer_bound);
        } else {
            bindStateIcon.setImageResource(R.drawable.wrist_tensiometer_unbound);
        }
        updateBindStateUi();
    }
}
