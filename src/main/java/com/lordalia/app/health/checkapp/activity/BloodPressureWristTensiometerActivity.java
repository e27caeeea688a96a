/*
 * Drives a wrist blood-pressure device over Bluetooth LE, either taking a live measurement or
 * downloading the records stored on the device, and lists saved readings for a selectable day
 * range. A button handler checks binding, permission, Bluetooth and location, then starts a
 * 20-second connect timer and a scan. The scan callback connects to the remembered device address,
 * and the GATT callback enables notifications, reads and if needed sets the device clock, then
 * requests a measurement or the history. Replies arrive in onCharacteristicChanged, which switches
 * on a result code and tracks progress in the awaiting flags, measurementMode, currentMeasurement
 * and storedRecordCount. Finished readings are saved through the view model and, in measurement
 * mode, checked against preference limits to ask for a second reading or open a survey.
 */
package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.BloodPressureViewModel2;
import app.viewmodel.ViewModelFactory;

import android.Manifest;
import android.app.DatePickerDialog;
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
import android.os.Handler;
import android.os.Looper;
import android.transition.Explode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MeasurementAdapter;
import app.bluetooth.glucose.WristTensiometerProtocol;
import app.component.AppComponent;
import app.device.BleUtils;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import app.helpers.EnumHelper;
import logging.Logger2;
import callbacks.CallbackDispatcher;
import app.report.ReportObserver;
import app.runnables.ConnectionStateRunnable;
import app.survey.data.PersonSurveyFillOutRepository;
import app.pipeline.TaskRunnable;
import app.tasks.LoadingTask;
import app.pipeline.PipelineTask;
import app.util4.DateUtils;
import app.util4.HexFormatter;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import ble.device.GlucoseMeterProfile;

import camera.EcgParamCodes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.health.listeners.ActionClickListener;
import app.health.listeners.ActivityAlertRunnable;
import app.health.listeners.BloodPressureWristRefreshTask;
import app.health.listeners.BloodPressureWristRunnable;
import app.health.listeners.BloodPressureWristTask;
import app.health.listeners.BluetoothViewUpdateRunnable;
import app.health.listeners.DateSetHandler;
import app.health.listeners.DelayedVisibilityRunnable;
import app.health.listeners.DialogButtonListener2;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.SecondMeasurementWristRunnable;
import app.health.listeners.SetValueTextRunnable;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.SettingsDialogClickListener;
import app.health.listeners.ShowMessageRunnable;
import app.health.listeners.Link;
import app.health.listeners.CallbackAdapter;
import app.health.listeners.UiUpdateRunnable;

public class BloodPressureWristTensiometerActivity extends BluetoothActivity {
    public static final int DEFAULT_CODE = 0;

    /**
     * Opened in onCreate; holds the remembered device address, the bind flag, the current person,
     * the test switches, the second-measurement state and the thresholds, and the bind flag is
     * read again on each start, resume and button press.
     */
    public SharedPreferences preferences;

    /**
     * Obtained in onCreate from the application's factory; its bloodPressureMeasurements list
     * feeds the adapter, and its repositories store measurements and fill-out counts.
     */
    public BloodPressureViewModel2 viewModel;
    /**
     * Set from deviceFactory.w for the device found by the scan or returned by the pairing screen;
     * while it is null, every reply and command path shows the not-available error and
     * disconnects.
     */
    public WristTensiometerProtocol tensiometer;
    public MeasurementAdapter measurementAdapter;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    /**
     * Link to the device, assigned by connectGatt and again in onServicesDiscovered; the many
     * error paths call disconnect on it, and the disconnected-state callback closes it.
     */
    public BluetoothGatt gatt;
    /**
     * Found in onServicesDiscovered: commands are written to commandCharacteristic, while replies
     * arrive as notifications on dataCharacteristic once its descriptors have been written.
     */
    public BluetoothGattService commandService;
    public BluetoothGattService dataService;
    public BluetoothGattCharacteristic commandCharacteristic;
    public BluetoothGattCharacteristic dataCharacteristic;

    /**
     * The record being built: a code 7 reply creates it with timestamp and systolic value, and the
     * following code 8 reply adds diastolic and heart rate before saving, so code 8 relies on a
     * code 7 having come first.
     */
    public BloodPressureMeasurement currentMeasurement;

    /**
     * Test switch from preferences; when set, the offsets typed into the edit fields are added to
     * a live reading before it is saved.
     */
    public boolean modificationEnabled;
    public boolean surveyLimitEnabled;
    /**
     * Kept in preferences as well; while true, back navigation, pairing and settings are refused,
     * and the next live reading goes through the survey branch instead of the retry branch.
     */
    public boolean secondMeasurementRequired;
    /**
     * True from connection until disconnection, or until the delete command of a sync has been
     * sent; it blocks the menu actions and back navigation and gates the user-stopped message of
     * code 24.
     */
    public boolean communicating;
    /**
     * Set by startMeasurement and cleared by startDataSync; decides between live measurement and
     * history download after the clock step, and how a code 8 record is handled.
     */
    public boolean measurementMode;
    /**
     * Each command sender sets exactly one of these four and clears the other three, so a code 3
     * or code 1 reply is read as the answer to the last command sent; a code 2 reply clears all
     * four.
     */
    public boolean awaitingMeasurementStart;
    public boolean awaitingHistoryDelete;
    public boolean awaitingDateTimeRead;
    public boolean awaitingDateTimeSet;

    /**
     * Offsets parsed in startMeasurement; for example a systolic reading of 120 with a modifier of
     * -5 is saved as 115.
     */
    public int systolicModifier;
    public int diastolicModifier;
    public int heartbeatModifier;
    /**
     * Passed with every saved reading to saveBloodPressure; recordTag1 also goes into the fill-out
     * count built by recordMeasurementUsage.
     */
    public int recordTag1;
    public int recordTag2;
    public int recordTag3;
    public int recordTag4;
    public int recordTag5;
    public int recordTag6;
    public int recordTag7;

    /**
     * Limits for classifying a reading, loaded in onCreate with defaults of age 60, systolic 80 to
     * 140 at or under that age or up to 150 above it, and diastolic 60 to 90.
     */
    public int ageThreshold;
    public int sysMinLimit;
    public int diaMinLimit;
    public int sysUnderMaxLimit;
    public int sysOverMaxLimit;
    public int diaMaxLimit;

    /**
     * Declared above connectTimer, and field initializers run in textual order, so the timer is
     * built with 20000 already in place; changing this field later does not change the running
     * timer.
     */
    public int connectTimeoutMillis = 20 * 1000;
    /**
     * Whole years from the stored birthday; stays 0 when no birthday is stored or it fails to
     * parse, which puts the patient at or under any non-negative age threshold.
     */
    public int patientAge;
    /**
     * Set from the history reply and decreased by one per saved record; reaching zero triggers the
     * delete command on the device.
     */
    public int storedRecordCount;
    /**
     * Compared with measurementCount by startBPM when the fill-out limit switch is on;
     * measurementCount grows by one in each recordMeasurementUsage call.
     */
    public int measurementLimit;

    /**
     * The fallback survey opens with type 16 after a low second reading; surveyId and surveyName
     * open with type 17 after a high one.
     */
    public int fallbackSurveyId;
    public String fallbackSurveyName;
    public int surveyId;
    public String surveyName;

    /**
     * The day range listed on screen; setNextDay and setPreviousDay shift both ends together by
     * one day.
     */
    public Date rangeStartDate;
    public Date rangeEndDate;

    /**
     * Read from preferences with a default of "1" and copied onto every measurement and fill-out
     * count.
     */
    public String currentPersonUuid;
    public String currentPersonDocumentId;

    public ShimmerFrameLayout shimmerContainer;
    public ImageView connectionStateIcon;
    public ImageView bindStateIcon;
    public ImageView noDataIcon;
    public TextView pickedDateView;
    public TextView currentBpView;
    public TextView latestMeasurementDateView;
    public TextView noDataText;
    public Button startBpmButton;
    public Button startSyncButton;

    public LinearLayout modificationLayout;
    public EditText systolicEdit;
    public EditText diastolicEdit;
    public EditText heartbeatEdit;

    public int measurementCount = 0;

    /**
     * Built in the constructor with z(5); the result of its w for a Bluetooth device is what gets
     * stored in tensiometer.
     */
    public final android.support.v4.media.a_2 deviceFactory;

    public BloodPressureWristTensiometerActivity() {
        this.deviceFactory = android.support.v4.media.a_2.z(5);
    }

    /**
     * Started with each scan by startMeasurement and startDataSync, and cancelled on connect, on
     * adapter shutdown and before leaving for pairing or settings; it ticks every second, but only
     * the finish does anything.
     */
    public CountDownTimer connectTimer = new CountDownTimer(connectTimeoutMillis, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // After 20 seconds without a connection, clears the measurement and connection views,
        // stops scanning and reports the device as unavailable; disconnect is sent only when a
        // connection object exists.
        @Override
        public void onFinish() {
            clearMeasurementView();
            stopBleScan();
            resetConnectionView();
            setConnectionIcon(R.drawable.bluetooth_disconnected);
            showNotAvailableError();
            if (gatt != null) {
                gatt.disconnect();
            }
        }
    };

    /**
     * The scan is started without filters, so every advertisement arrives here and is matched
     * against the remembered address.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result == null) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            // Connect if device is stored in preferences file
            if (device != null && device.getAddress() != null && device.getAddress()
                    .equals(preferences.getString("pref_connectedWristTensiometerMAC", ""))) {
                // The device comes from the scan result, so tensiometer always belongs to the
                // connection opened on the next line.
                tensiometer = deviceFactory.w(device);
                // autoConnect false asks for a direct connection now, with progress reported to
                // gattCallback; scanning stops right after so no further match opens a second
                // connection.
                gatt = device.connectGatt(BloodPressureWristTensiometerActivity.this, false,
                        gattCallback);
                stopBleScan();
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Nothing to do here.
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Nothing to do here.
        }
    };

    /**
     * Its methods run on a Bluetooth binder thread, not the UI thread, which is why view changes
     * go through helpers that post with runOnUiThread.
     */
    public BluetoothGattCallback gattCallback = new WristGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Cancelling the timer here keeps its onFinish from tearing down a live link; service
            // discovery continues in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger2.info("Wrist tensiometer connected.");
                stopBleScan();
                runOnUiThread(new ConnectionStateRunnable(this, 6));
                setConnectionIcon(R.drawable.bluetooth_connected);
                connectTimer.cancel();
                communicating = true;
                // Start discovering services
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // close releases the client, so any later exchange needs a fresh scan and
                // connectGatt; communicating drops so menus and back navigation work again.
                Logger2.info("Wrist tensiometer disconnected.");
                gatt.close();
                communicating = false;
                clearMeasurementView();
                setConnectionIcon(R.drawable.bluetooth_disconnected);
                resetConnectionView();
            }
        }

        // Runs when a notification descriptor write from onServicesDiscovered completes; it sends
        // the start command and marks a clock read as pending, so the next code 3 reply is taken
        // as the device time, and a failed send ends the link.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                int status) {
            Logger2.info("BT Gatt Descriptor written.");
            Logger2.info("Descriptor UUID: %s", descriptor.getUuid());
            if (commandCharacteristic != null) {
                Logger2.info("BT Gatt Characteristic send-command obtained. Obtaining Date.");
                if (((GlucoseMeterProfile) tensiometer).sendStartCommand(
                        BloodPressureWristTensiometerActivity.this.gatt, commandCharacteristic)) {
                    Logger2.info("Get device date time command successfully sent.");
                    awaitingDateTimeRead = true;
                    awaitingMeasurementStart = false;
                    awaitingHistoryDelete = false;
                    awaitingDateTimeSet = false;
                } else {
                    Logger2.warn("Get device date time command could not be sent.");
                    showCommError();
                    BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            Logger2.info("BT Gatt Characteristic changed.");
            Logger2.info("Characteristic UUID: %s.", characteristic.getUuid());
            byte[] data = characteristic.getValue();
            Logger2.info("BT data message obtained.");
            Logger2.info("Received data packet: %s.", HexFormatter.toDecimalString(data));
            Logger2.info("Received data packet Hex: %s.", HexFormatter.toHexString(data));
            // Every use of tensiometer casts it to GlucoseMeterProfile, so any other WristTensiometerProtocol
            // stored in that field would throw ClassCastException.
            if (tensiometer != null) {

                // The payload is reduced to a result code, and the switch below covers every reply
                // the exchange expects; codes not listed fall to the default, which reports an
                // unknown response and disconnects.
                int resultCode = EcgParamCodes
                        .toResultCode(((GlucoseMeterProfile) tensiometer).getMeasurementType(data));

                // Save, store and send data according to data type obtained
                switch (resultCode) {
                    // Clock reply, accepted only while a clock read is pending; any other time it
                    // counts as an unknown response.
                    case 3:
                        if (tensiometer != null) {
                            if (awaitingDateTimeRead) {
                                // Check if Android device date and time does not match with
                                // wrist tensiometer
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    LocalDateTime localDateTime = LocalDateTime.now();
                                    LocalDateTime tensiometerDateTime = ((GlucoseMeterProfile) tensiometer)
                                            .parseLocalDateTime(data);
                                    // Compared down to the minute with seconds ignored: device
                                    // 10:15:59 against phone 10:15:02 matches and goes straight
                                    // on, while 10:16:00 against 10:15:59 differs and rewrites the
                                    // device clock.
                                    if (localDateTime.getYear() == tensiometerDateTime.getYear()
                                            && localDateTime.getMonth() == tensiometerDateTime
                                            .getMonth() && localDateTime.getDayOfMonth()
                                            == tensiometerDateTime.getDayOfMonth()
                                            && localDateTime.getHour() == tensiometerDateTime.getHour()
                                            && localDateTime.getMinute() == tensiometerDateTime
                                            .getMinute()) {
                                        Logger2.info("Device date time does not have to be set.");
                                        if (measurementMode) {
                                            requestStartMeasurement();
                                        } else {
                                            requestGetBpHistory();
                                        }
                                    } else {
                                        DateTimeFormatter dtf = DateTimeFormatter
                                                .ofPattern("yyyy-MM-dd HH:mm:ss");
                                        Logger2.debug(
                                                "Differences found between local and wrist tensiometer's dates. Starting set date process.");
                                        Logger2.debug("Date and time in Android device: %s.",
                                                dtf.format(localDateTime));
                                        Logger2.debug("Date and time in wrist tensiometer: %s.",
                                                dtf.format(tensiometerDateTime));
                                        if (tensiometer != null) {
                                            // The current phone time is written; on success the
                                            // flags switch to the clock-write state, so the next
                                            // code 1 reply is read as its acknowledgement.
                                            LocalDateTime now = LocalDateTime.now();
                                            if (((GlucoseMeterProfile) tensiometer)
                                                    .writeDateTime(BloodPressureWristTensiometerActivity.this.gatt,
                                                            commandCharacteristic, now)) {
                                                Logger2.info(
                                                        "Set device date time command successfully sent.");
                                                requestSetDeviceDateTime();
                                            } else {
                                                Logger2.warn(
                                                        "Set device date time command could not be sent.");
                                                showCommError();
                                                BloodPressureWristTensiometerActivity.this.gatt
                                                        .disconnect();
                                            }
                                        } else {
                                            showNotAvailableError();
                                            BloodPressureWristTensiometerActivity.this.gatt
                                                    .disconnect();
                                        }
                                    }
                                } else {
                                    // Calendar.MONTH is 0-based on both sides, so the two months
                                    // compare directly without adjustment.
                                    Calendar localCal = Calendar.getInstance();
                                    Calendar tensiometerCal = ((GlucoseMeterProfile) tensiometer)
                                            .parseCalendar(data);
                                    if (localCal.get(Calendar.YEAR) == tensiometerCal
                                            .get(Calendar.YEAR) && localCal.get(Calendar.MONTH)
                                            == tensiometerCal.get(Calendar.MONTH) && localCal
                                            .get(Calendar.DAY_OF_MONTH) == tensiometerCal
                                            .get(Calendar.DAY_OF_MONTH) && localCal
                                            .get(Calendar.HOUR_OF_DAY) == tensiometerCal
                                            .get(Calendar.HOUR_OF_DAY) && localCal
                                            .get(Calendar.MINUTE) == tensiometerCal.get(Calendar.MINUTE)) {
                                        Logger2.info("Device date time does not have to be set.");
                                        if (measurementMode) {
                                            requestStartMeasurement();
                                        } else {
                                            requestGetBpHistory();
                                        }
                                    } else {
                                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Logger2.debug(
                                                "Differences found between local and wrist tensiometer's dates. Starting set date process.");
                                        Logger2.debug("Date and time in Android device: %s.",
                                                df.format(localCal.getTime()));
                                        Logger2.debug("Date and time in wrist tensiometer: %s.",
                                                df.format(tensiometerCal.getTime()));
                                        if (tensiometer != null) {
                                            Calendar cal = Calendar.getInstance();
                                            if (((GlucoseMeterProfile) tensiometer)
                                                    .writeCalendar(BloodPressureWristTensiometerActivity.this.gatt,
                                                            commandCharacteristic, cal)) {
                                                Logger2.info(
                                                        "Set device date time command successfully sent.");
                                                requestSetDeviceDateTime();
                                            } else {
                                                Logger2.warn(
                                                        "Set device date time command could not be sent.");
                                                showCommError();
                                                BloodPressureWristTensiometerActivity.this.gatt
                                                        .disconnect();
                                            }
                                        } else {
                                            showNotAvailableError();
                                            BloodPressureWristTensiometerActivity.this.gatt
                                                    .disconnect();
                                        }
                                    }
                                }
                            } else {
                                showUnknownResponseError();
                                dismissLoading();
                                BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                            }
                        } else {
                            showNotAvailableError();
                            BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        }
                        break;
                    // Acknowledgement reply whose meaning depends on which awaiting flag is set.
                    case 1:
                        if (tensiometer != null) {
                            // After a start acknowledgement the link stays open: live pressure
                            // follows as code 9 replies and the result as a code 7 then a code 8
                            // reply.
                            if (awaitingMeasurementStart) {
                                Logger2.info("Start measurement requested. Result: %d.",
                                        ((GlucoseMeterProfile) tensiometer)
                                                .parseStartMeasurementResponse(data));
                            } else if (awaitingHistoryDelete) {
                                Logger2.info("Delete Blood Pressure History requested. Result: %b.",
                                        ((GlucoseMeterProfile) tensiometer)
                                                .parseDeleteAllResponse(data));
                                BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                            } else if (awaitingDateTimeSet) {
                                Logger2.info("Set device date time requested. Result: %s.",
                                        ((GlucoseMeterProfile) tensiometer)
                                                .parseDeviceDateTimeResponse(data));
                                // Start measurement or request stored history
                                if (measurementMode) {
                                    requestStartMeasurement();
                                } else {
                                    requestGetBpHistory();
                                }
                            } else {
                                showUnknownResponseError();
                                dismissLoading();
                                BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                            }
                        } else {
                            showNotAvailableError();
                            BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        }
                        break;
                    // The device refused the exchange; no command is pending any more, and the
                    // link is closed after the message.
                    case 2:
                        awaitingMeasurementStart = false;
                        awaitingHistoryDelete = false;
                        awaitingDateTimeRead = false;
                        awaitingDateTimeSet = false;
                        if (tensiometer != null) {
                            showErrorDialog(R.string.ttl_act_bpwt_ble_tensiometer_rejected_comm,
                                    R.string.msg_act_bpwt_ble_tensiometer_rejected_comm);
                            BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        } else {
                            showNotAvailableError();
                            BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        }
                        break;
                    case 8: {
                        // Second part of the measurement: diastolic pressure and heartbeat rate
                        BloodPressureMeasurement measurement = currentMeasurement;
                        // Masking with 0xFF reads each byte as 0 to 255, so a raw byte of -1
                        // becomes 255 rather than a negative value.
                        int diastolic = data[0] & 0xFF;
                        int heartbeat = data[1] & 0xFF;
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        measurement.setDiastolicPressure(diastolic);
                        measurement.setHeartbeatRate(heartbeat);
                        Logger2.info(
                                "Obtained Blood Pressure Measurement: { Date: %s, Systolic pressure: %d, Diastolic pressure: %d, Heartbeat rate: %d }",
                                df.format(measurement.getTimestamp()), measurement.getSystolicPressure(),
                                diastolic, heartbeat);
                        currentMeasurement = measurement;
                        // Live measurement: applies any test offsets, tags the reading with the
                        // person, stores it, refreshes the screen and then classifies the values.
                        if (measurementMode) {
                            if (modificationEnabled) {
                                measurement.setSystolicPressure(
                                        measurement.getSystolicPressure() + systolicModifier);
                                currentMeasurement.setDiastolicPressure(
                                        currentMeasurement.getDiastolicPressure() + diastolicModifier);
                                currentMeasurement.setHeartbeatRate(
                                        currentMeasurement.getHeartbeatRate() + heartbeatModifier);
                            }
                            currentMeasurement.setPersonUuid(currentPersonUuid);
                            currentMeasurement.setPersonDocumentId(currentPersonDocumentId);
                            // Stored twice, once through the repository and once through
                            // saveBloodPressure together with the record tags.
                            BloodPressureWristTensiometerActivity.this.viewModel.repository
                                    .saveMeasurement(currentMeasurement);
                            viewModel.saveBloodPressure(currentMeasurement, recordTag1, recordTag2,
                                    recordTag3, recordTag4, recordTag5, recordTag6, recordTag7);
                            // Update UI
                            runOnUiThread(new app.health.listeners.WristTensiometerUpdateTask(
                                    BloodPressureWristTensiometerActivity.this, 1));
                            dismissLoading();
                            // A first reading outside the limits posts a follow-up task after 3
                            // seconds instead of showing the result, and only an in-range reading
                            // counts usage and shows its values.
                            if (!secondMeasurementRequired) {
                                int sys = BloodPressureWristTensiometerActivity.this.currentMeasurement.getSystolicPressure();
                                int dia = BloodPressureWristTensiometerActivity.this.currentMeasurement.getDiastolicPressure();
                                int heart = BloodPressureWristTensiometerActivity.this.currentMeasurement.getHeartbeatRate();
                                // The order of checks matters. Low readings are tested first, so a
                                // reading that is low on one value and high on the other takes the
                                // low branch. With the default limits, age 70 and 145/85 fails the
                                // age branch (145 is not above 150) and the next one, which applies
                                // only at or below the age threshold.
                                if (sys < sysMinLimit || dia < diaMinLimit) {
                                    // For example 75/70 is low on systolic with the default limit
                                    // of 80 and takes this branch.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new SecondMeasurementWristRunnable(
                                                    BloodPressureWristTensiometerActivity.this),
                                            3000);
                                } else if (dia > diaMaxLimit) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BloodPressureWristRunnable(
                                                    BloodPressureWristTensiometerActivity.this),
                                            3000);
                                } else if (BloodPressureWristTensiometerActivity.this.patientAge
                                        > ageThreshold && sys > sysOverMaxLimit) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BloodPressureWristTask(
                                                    BloodPressureWristTensiometerActivity.this),
                                            3000);
                                } else if (BloodPressureWristTensiometerActivity.this.patientAge
                                        <= ageThreshold && sys > sysUnderMaxLimit) {
                                    // With default limits, age 50 and 145/85 passes the low and
                                    // diastolic checks and lands here, since 145 is above 140.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BloodPressureWristRefreshTask(
                                                    BloodPressureWristTensiometerActivity.this),
                                            3000);
                                } else {
                                    recordMeasurementUsage();
                                    showMeasurementResult(sys, dia, heart);
                                }
                            } else {
                                // With a second reading owed, every outcome counts usage and
                                // clears the requirement: a low reading opens the fallback survey,
                                // a high one the survey of type 17, and an in-range one shows the
                                // values.
                                int sys = BloodPressureWristTensiometerActivity.this.currentMeasurement.getSystolicPressure();
                                int dia = BloodPressureWristTensiometerActivity.this.currentMeasurement.getDiastolicPressure();
                                int heart = BloodPressureWristTensiometerActivity.this.currentMeasurement.getHeartbeatRate();
                                if (sys < sysMinLimit || dia < diaMinLimit) {
                                    recordMeasurementUsage();
                                    clearSecondMeasurementSetting();
                                    openSurveyDetail(fallbackSurveyId, 16, fallbackSurveyName);
                                } else if (dia > diaMaxLimit) {
                                    recordMeasurementUsage();
                                    openSurveyAfterSecondMeasurement();
                                } else if (BloodPressureWristTensiometerActivity.this.patientAge
                                        > ageThreshold && sys > sysOverMaxLimit) {
                                    recordMeasurementUsage();
                                    openSurveyAfterSecondMeasurement();
                                } else if (BloodPressureWristTensiometerActivity.this.patientAge
                                        <= ageThreshold && sys > sysUnderMaxLimit) {
                                    recordMeasurementUsage();
                                    openSurveyAfterSecondMeasurement();
                                } else {
                                    recordMeasurementUsage();
                                    clearSecondMeasurementSetting();
                                    showMeasurementResult(sys, dia, heart);
                                }
                            }
                            // A live exchange ends after one complete reading.
                            BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        } else {
                            // History sync: each stored record is saved as received, without
                            // offsets or classification, and the link stays open for the next
                            // record.
                            Logger2.info("Saving record.");
                            BloodPressureWristTensiometerActivity.this.viewModel.repository
                                    .saveMeasurement(currentMeasurement);
                            viewModel.saveBloodPressure(currentMeasurement, recordTag1, recordTag2,
                                    recordTag3, recordTag4, recordTag5, recordTag6, recordTag7);

                            // Remove stored record
                            storedRecordCount--;
                            Logger2.info("Remaining records: %d.", storedRecordCount);

                            // Send command to delete records in device
                            if (storedRecordCount == 0) {
                                Logger2.info("Deleting stored records in device.");
                                if (tensiometer != null) {
                                    if (!((GlucoseMeterProfile) tensiometer).sendDataPacket(
                                            BloodPressureWristTensiometerActivity.this.gatt,
                                            commandCharacteristic)) {
                                        Logger2.warn(
                                                "Delete BPM history data command could not be sent.");
                                        showCommError();
                                        BloodPressureWristTensiometerActivity.this.gatt
                                                .disconnect();
                                    } else {
                                        Logger2.info(
                                                "Delete BPM history data command successfully sent.");
                                        communicating = false;
                                    }
                                } else {
                                    showNotAvailableError();
                                    BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                                }

                                showErrorDialog(R.string.ttl_ble_device_sync_success,
                                        R.string.msg_act_bpwt_ble_tensiometer_sync_success);
                            }
                        }
                        break;
                    }
                    // The month byte is 1-based while Calendar months start at 0, hence month - 1,
                    // and the year byte is added to 2000. Systolic spans two bytes with the high
                    // byte first: bytes 0x01 and 0x2C give 300, bytes 0x00 and 0x78 give 120.
                    case 7: {
                        // First part of a stored record: date and systolic pressure
                        Logger2.info("Stored record obtained.");
                        Logger2.info("Blood pressure measurement obtained.");
                        int year = data[3] & 0xFF;
                        int month = data[4] & 0xFF;
                        int day = data[5] & 0xFF;
                        int hour = data[6] & 0xFF;
                        int minute = data[7] & 0xFF;
                        int systolic = data[9] & 0xFF | ((data[8] & 0xFF) << 8);
                        Calendar measurementCal = Calendar.getInstance();
                        BloodPressureMeasurement measurement = new BloodPressureMeasurement();
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        measurementCal.set(Calendar.YEAR, year + 2000);
                        measurementCal.set(Calendar.MONTH, month - 1);
                        measurementCal.set(Calendar.DAY_OF_MONTH, day);
                        measurementCal.set(Calendar.HOUR_OF_DAY, hour);
                        measurementCal.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are zeroed so the timestamp carries only what
                        // the device sent, not the phone's current seconds.
                        measurementCal.set(Calendar.SECOND, 0);
                        measurementCal.set(Calendar.MILLISECOND, 0);
                        measurement.setPersonUuid(currentPersonUuid);
                        measurement.setPersonDocumentId(currentPersonDocumentId);
                        measurement.setTimestamp(measurementCal.getTime());
                        measurement.setSystolicPressure(systolic);
                        Logger2.info(
                                "Obtained Blood Pressure Measurement: { Date: %s, Systolic pressure: %d, Diastolic pressure: %d, Heartbeat rate: %d }",
                                df.format(measurementCal.getTime()), systolic, 0, 0);
                        currentMeasurement = measurement;
                        break;
                    }
                    // History header: byte 4 holds the record count, 0 to 255, and the records
                    // follow as code 7 and code 8 pairs; a count of zero ends the sync with a
                    // no-data message.
                    case 6:
                        Logger2.info("Get BPM history response received.");
                        storedRecordCount = data[4] & 0xFF;
                        Logger2.info("Number of stored records: %d", storedRecordCount);
                        if (storedRecordCount <= 0) {
                            showErrorDialog(R.string.ttl_ble_device_no_data,
                                    R.string.msg_act_bpwt_ble_tensiometer_no_data);
                            BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        }
                        break;
                    // Intermediate pressure during a measurement goes to the current-reading view
                    // only; nothing is stored.
                    case 9: {
                        Logger2.info("Live blood pressure measurement received.");
                        int pressure = data[4] & 0xFF;
                        Logger2.info("Live measurement data obtained. Pressure: %d.", pressure);
                        runOnUiThread(new SetValueTextRunnable(
                                BloodPressureWristTensiometerActivity.this, pressure));
                        break;
                    }
                    // Codes 20 and 23 are accepted and need no action.
                    case 20:
                    case 23:
                        break;
                    // Codes 21, 22 and 25 to 28 each show a measurement error with their own
                    // message, remove the loading view and disconnect.
                    case 21:
                        // Show error message
                        showErrorDialog(
                                R.string.ttl_act_bpwt_tensiometer_measurement_error,
                                R.string.msg_act_bpwt_measurement_error_unknown);
                        // Refresh & hide UI and disconnect
                        dismissLoading();
                        BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        break;
                    case 22:
                        // Show error message
                        showErrorDialog(
                                R.string.ttl_act_bpwt_tensiometer_measurement_error,
                                R.string.msg_act_bpwt_measurement_error_battery_low);
                        // Refresh & hide UI and disconnect
                        dismissLoading();
                        BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        break;
                    // Counts as a user stop only while connected in measurement mode; otherwise
                    // the reply is ignored.
                    case 24:
                        if (communicating) {
                            if (measurementMode) {
                                // Display User stopped measurement message
                                showErrorDialog(
                                        R.string.ttl_act_bptw_measurement_stopped,
                                        R.string.msg_act_bptw_measurement_stopped);
                                // Remove loading effect
                                dismissLoading();
                                // Disconnect device
                                BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                            }
                        }
                        break;
                    case 25:
                        // Show error message
                        showErrorDialog(
                                R.string.ttl_act_bpwt_tensiometer_measurement_error,
                                R.string.msg_act_bpwt_measurement_error_body_moved);
                        // Refresh & hide UI and disconnect
                        dismissLoading();
                        BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        break;
                    case 26:
                        // Show error message
                        showErrorDialog(
                                R.string.ttl_act_bpwt_tensiometer_measurement_error,
                                R.string.msg_act_bpwt_measurement_error_too_tight);
                        // Refresh & hide UI and disconnect
                        dismissLoading();
                        BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        break;
                    case 27:
                        // Show error message
                        showErrorDialog(
                                R.string.ttl_act_bpwt_tensiometer_measurement_error,
                                R.string.msg_act_bpwt_measurement_error_too_loose);
                        // Refresh & hide UI and disconnect
                        dismissLoading();
                        BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        break;
                    case 28:
                        // Show error message
                        showErrorDialog(
                                R.string.ttl_act_bpwt_tensiometer_measurement_error,
                                R.string.msg_act_bpwt_measurement_error_air_leakage);
                        // Refresh & hide UI and disconnect
                        dismissLoading();
                        BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        break;
                    default:
                        // Show error message
                        Logger2.warn("Unknown response code obtained.");
                        showUnknownResponseError();
                        // Refresh & hide UI and disconnect
                        dismissLoading();
                        BloodPressureWristTensiometerActivity.this.gatt.disconnect();
                        break;
                }
            } else {
                showNotAvailableError();
                BloodPressureWristTensiometerActivity.this.gatt.disconnect();
            }
        }

        // Looks up the two services and their characteristics using the tensiometer's UUIDs, then
        // enables notifications on dataCharacteristic by writing each of its descriptors; the
        // write completions continue in onDescriptorWrite.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger2.info("Services discovered. Obtaining characteristics.");
            BloodPressureWristTensiometerActivity.this.gatt = gatt; // store gatt
            if (tensiometer != null) {
                commandService = gatt.getService(GlucoseMeterProfile.characteristicUuid);
                // Verify service is not null
                if (commandService != null) {
                    Logger2.info("BT Gatt Service send-command obtained.");
                    // Store send-Command Characteristic
                    commandCharacteristic = commandService.getCharacteristic(
                            ((GlucoseMeterProfile) tensiometer).notifyCharacteristicUuid);
                } else {
                    Logger2.warn("BT Gatt Service send-command not obtained.");
                }
                // Store Data Service for later use
                dataService = gatt.getService(GlucoseMeterProfile.serviceUuid);
                // Verify service is not null
                if (dataService != null) {
                    Logger2.info("BT Gatt Service get-data obtained.");
                    // Store Data Characteristic
                    dataCharacteristic = dataService.getCharacteristic(
                            ((GlucoseMeterProfile) tensiometer).writeCharacteristicUuid);
                    // Register to listen to characteristic changes
                    gatt.setCharacteristicNotification(dataCharacteristic, true);
                    // Register to listen to data changes
                    for (BluetoothGattDescriptor descriptor : dataCharacteristic
                            .getDescriptors()) {
                        Logger2.info("Bluetooth Gatt Descriptor obtained. UUID: %s.",
                                descriptor.getUuid());
                        // Setting the value alone does nothing on the device; writeDescriptor
                        // sends it and triggers onDescriptorWrite.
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

    };

    // Listens to Bluetooth adapter state changes.
    public final BroadcastReceiver stateReceiver = new DisconnectReceiver() {
        // While the adapter is turning off, the link is closed, the timer stopped and the views
        // cleared before Bluetooth is gone; when it is on again the adapter and scanner are
        // fetched anew so later scans use the current ones.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is returned when the extra is missing and matches no case, so such a
                // broadcast changes nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.info("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.info("Bluetooth adapter is turning off");
                        if (gatt != null) {
                            gatt.disconnect();
                            gatt.close();
                        }
                        communicating = false;
                        connectTimer.cancel();
                        clearMeasurementView();
                        runOnUiThread(new TaskRunnable(BloodPressureWristTensiometerActivity.this, 6));
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.info("Bluetooth adapter is on");
                        // Obtain BluetoothAdapter instance
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(
                                Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        // Obtain BLE Scanner if adapter is not null
                        if (bluetoothAdapter != null) {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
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
     * Both null and an empty list show the no-data hint; null is replaced by an empty list so the
     * adapter never receives null.
     */
    public Observer<List<BloodPressureMeasurement>> measurementObserver = new Observer<List<BloodPressureMeasurement>>() {
        @Override
        public void onChanged(List<BloodPressureMeasurement> bloodPressureMeasurements) {
            if (bloodPressureMeasurements == null) {
                noDataText.setVisibility(View.VISIBLE);
                noDataIcon.setVisibility(View.VISIBLE);
                measurementAdapter.setBloodPressureMeasurements(new ArrayList<>());
            } else if (!bloodPressureMeasurements.isEmpty()) {
                noDataText.setVisibility(View.GONE);
                noDataIcon.setVisibility(View.GONE);
                measurementAdapter.setBloodPressureMeasurements(bloodPressureMeasurements);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataIcon.setVisibility(View.VISIBLE);
                measurementAdapter.setBloodPressureMeasurements(bloodPressureMeasurements);
            }
        }
    };

    /**
     * Of these three, only surveyObserver is attached in this file, to the survey list requested
     * at the end of onCreate.
     */
    public Observer<List<Survey>> surveyObserver = new Link(this, 3);
    public Observer<List<SurveyQuestion>> questionObserver = new CallbackAdapter(this, 3);
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new CallbackDispatcher(this, 6);

    /**
     * Views and preferences come first because the thresholds, person, switches and the
     * second-measurement flag read here are used by every later callback; the view model must
     * exist before its lists are observed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_wrist_tensiometer);
        connectionStateIcon = findViewById(R.id.iv_act_bpwt_tensiometer_conn_state);
        bindStateIcon = findViewById(R.id.iv_act_bpwt_tensiometer_bind_state);
        shimmerContainer = findViewById(R.id.shimmer_view_container_act_bpwt);
        pickedDateView = findViewById(R.id.tv_act_bpwt_picked_date);
        currentBpView = findViewById(R.id.tv_act_bpwt_current_bp_measure);
        latestMeasurementDateView = findViewById(R.id.tv_act_bpwt_latest_measurement_date);
        startBpmButton = findViewById(R.id.btn_act_bpwt_start_bpm);
        startSyncButton = findViewById(R.id.btn_act_bpwt_start_data_sync);
        noDataText = findViewById(R.id.tv_act_bpwt_no_data);
        noDataIcon = findViewById(R.id.iv_act_bpwt_no_data);
        modificationLayout = findViewById(R.id.ll_act_bpwt_measurement_modification);
        systolicEdit = findViewById(R.id.et_act_bpwt_mod_systolic_pressure);
        diastolicEdit = findViewById(R.id.et_act_bpwt_mod_diastolic_pressure);
        heartbeatEdit = findViewById(R.id.et_act_bpwt_mod_heartbeat_rate);

        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences",
                Context.MODE_PRIVATE);
        currentPersonUuid = preferences.getString("pref_currentPersonUUID", "1");
        currentPersonDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
        modificationEnabled = preferences
                .getBoolean("pref_testingEnableMeasuredValueModification", false);
        surveyLimitEnabled = preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);
        secondMeasurementRequired = preferences
                .getBoolean("pref_2ndBPMBLEWristTensiometerEnabled", false);

        // An empty birthday skips parsing, leaving patientAge at 0.
        String birthDateStr = preferences.getString("pref_currentPersonBirthday", "");
        if (!birthDateStr.equals("")) {
            try {
                Date birthday = DateUtils.parseDate(birthDateStr);
                patientAge = DateUtils.yearsBetween(new Date(), birthday);
            } catch (ParseException e) {
                Logger2.error(e, "An error occurred while trying to parse the birth date.");
                patientAge = 0;
            }
        }
        // Thresholds read once here; changes to these preferences take effect the next time the
        // screen is created.
        this.ageThreshold = preferences.getInt("pref_2ndBPMAgeThreshold",
                60);
        this.sysMinLimit = preferences.getInt("pref_2ndBPMSysMinLimit", 80);
        this.diaMinLimit = preferences.getInt("pref_2ndBPMDiaMinLimit", 60);
        this.sysUnderMaxLimit = preferences.getInt("pref_2ndBPMSysUnderThresholdMaxLimit",
                140);
        this.sysOverMaxLimit = preferences.getInt("pref_2ndBPMSysOverThresholdMaxLimit",
                150);
        this.diaMaxLimit = preferences.getInt("pref_2ndBPMDiaMaxLimit",
                90);

        setTodayDate(pickedDateView);
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_bpwt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 1));

        // Initialize RecyclerView
        RecyclerView measurementRv = findViewById(R.id.rv_bpwt);
        measurementRv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        measurementRv.setLayoutManager(layoutManager);
        measurementAdapter = new MeasurementAdapter(this);
        measurementRv.setAdapter(measurementAdapter);

        // Initialize BLE resources
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(
                Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth; leScanner then stays unset and
        // checkBluetoothEnabled refuses to start a scan.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // Initialize ViewModels
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication())
                .appComponent).getViewModelFactory();
        viewModel = new ViewModelProvider(getViewModelStore(), factory)
                .get(BloodPressureViewModel2.class);

        // The initial range comes from DateUtils, and the list for it is loaded before its
        // observer is attached.
        rangeStartDate = DateUtils.getRangeStart();
        rangeEndDate = DateUtils.getRangeEnd();
        viewModel.loadBloodPressures(rangeStartDate, rangeEndDate);
        viewModel.bloodPressureMeasurements.observe(this, measurementObserver);

        viewModel.lastMeasurementDate.observe(this,
                new ReportObserver(this, 4));

        // Endpoints are refreshed before the survey list is requested.
        viewModel.surveyRepository2.refreshEndpoints();
        LiveData<List<Survey>> surveyListCall = viewModel.surveyRepository2.getSurveys(false);
        surveyListCall.observe(this, surveyObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blood_pressure_wrist_tensiometer, menu);
        return true;
    }

    /**
     * Both actions are refused while a second reading is owed or while communicating; otherwise
     * the link, scan and timer are shut down and the connection views reset before the next screen
     * opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_pair_wrist_tensiometer) {
            if (secondMeasurementRequired) {
                showMandatorySecondMeasurementDialog();
            } else {
                if (communicating) {
                    showToast(R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer,
                            Toast.LENGTH_LONG);
                } else {
                    Intent intent = new Intent(this, ScanWristTensiometerActivity.class);
                    if (gatt != null) {
                        gatt.disconnect();
                        gatt.close();
                    }
                    stopBleScan();
                    setConnectionIcon(R.drawable.bluetooth_disconnected);
                    resetConnectionView();
                    connectTimer.cancel();
                    // Request code 1 is the one onActivityResult matches to take the picked
                    // device.
                    startActivityForResult(intent, 1);
                }
            }
            return true;
        } else if (id == R.id.action_start_wrist_tensiometer_settings) {
            if (secondMeasurementRequired) {
                showMandatorySecondMeasurementDialog();
            } else {
                if (communicating) {
                    showToast(R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer,
                            Toast.LENGTH_LONG);
                } else {

                    // Settings open only for a bound device; otherwise the not-bound error is
                    // shown.
                    boolean connectedWristTensiometerIsBound = preferences
                            .getBoolean("pref_connectedWristTensiometerIsBound", false);
                    if (connectedWristTensiometerIsBound) {
                        Intent intent = new Intent(this, WristTensiometerSettingsActivity.class);
                        if (gatt != null) {
                            gatt.disconnect();
                            gatt.close();
                        }
                        stopBleScan();
                        setConnectionIcon(R.drawable.bluetooth_disconnected);
                        resetConnectionView();
                        connectTimer.cancel();
                        startActivity(intent);
                    } else {
                        showNotBoundError();
                    }
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Never calls the superclass, so the screen only leaves through MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which drops activities stacked above an existing MainActivity;
     * scanning stops first in every case.
     */
    @Override
    public void onBackPressed() {
        stopBleScan();
        if (secondMeasurementRequired) {
            showMandatorySecondMeasurementDialog();
        } else {
            if (communicating) {
                showToast(R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer,
                        Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Request code 1 returns from the pairing screen; codes 2 and 3 only re-fetch the adapter and
     * scanner.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1: // ScanWristTensiometerActivity closed
                if (resultCode == RESULT_OK) {
                    // Without the btDevice extra the pairing counts as failed, even with
                    // RESULT_OK.
                    if (intent != null && intent.hasExtra("btDevice")) {
                        BluetoothDevice device = intent.getParcelableExtra("btDevice");
                        tensiometer = deviceFactory.w(device);
                    } else {
                        Toast.makeText(this,
                                getString(R.string.msg_act_bpwt_tensiometer_ble_bind_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled pairing shows the screen's own reply text when it sent one, and
                    // a generic cancel message otherwise.
                    if (intent != null && intent.hasExtra(
                            "com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY")) {
                        String reply = intent.getStringExtra(
                                "com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY");
                        Toast.makeText(this, reply, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this,
                                getString(R.string.msg_act_bpwt_tensiometer_connection_canceled),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
            case 3:
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(
                        Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                break;
        }
    }

    /**
     * The receiver is registered in onResume and unregistered here, so the two calls stay paired
     * across every pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopBleScan();
        unregisterReceiver(stateReceiver);
    }

    /**
     * The bind icon is refreshed because the pairing or settings screens may have changed the bind
     * flag while this screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean connectedWristTensiometerIsBound = preferences
                .getBoolean("pref_connectedWristTensiometerIsBound", false);
        if (connectedWristTensiometerIsBound) {
            bindStateIcon.setImageResource(R.drawable.wrist_tensiometer_bound);
        } else {
            bindStateIcon.setImageResource(R.drawable.wrist_tensiometer_unbound);
        }
        registerReceiver(stateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * Resets the current-reading view to "0" and shows the modification fields only when the test
     * switch is on.
     */
    @Override
    public void onStart() {
        super.onStart();
        currentBpView.setText("0");
        boolean connectedWristTensiometerIsBound = preferences
                .getBoolean("pref_connectedWristTensiometerIsBound", false);
        if (connectedWristTensiometerIsBound) {
            bindStateIcon.setImageResource(R.drawable.wrist_tensiometer_bound);
        } else {
            bindStateIcon.setImageResource(R.drawable.wrist_tensiometer_unbound);
        }
        if (modificationEnabled) {
            modificationLayout.setVisibility(View.VISIBLE);
        }
        clearMeasurementView();
    }

    /**
     * The picker opens on today's date, and DateSetHandler receives the picked date.
     */
    public void openDatePickerDialog(View view) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DateSetHandler(this, 0), year, month, day);
        datePickerDialog.show();
    }

    /**
     * Adding to DAY_OF_YEAR carries into month and year, so the last day of a month moves to the
     * first of the next; the label shows the new start date.
     */
    public void setNextDay(View view) {
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar fromDateCal = Calendar.getInstance();
        Calendar toDateCal = Calendar.getInstance();
        fromDateCal.setTime(rangeStartDate);
        toDateCal.setTime(rangeEndDate);
        fromDateCal.add(Calendar.DAY_OF_YEAR, 1);
        toDateCal.add(Calendar.DAY_OF_YEAR, 1);
        rangeStartDate = fromDateCal.getTime();
        rangeEndDate = toDateCal.getTime();
        EnumHelper.formatDateInto(fromDateCal, dt, pickedDateView);
        // The observer is detached around the reload and attached again afterwards, so
        // measurementObserver stays registered once on viewModel.bloodPressureMeasurements.
        viewModel.bloodPressureMeasurements.removeObserver(measurementObserver);
        viewModel.loadBloodPressures(fromDateCal.getTime(), toDateCal.getTime());
        viewModel.bloodPressureMeasurements.observe(this, measurementObserver);
    }

    /**
     * Mirror of setNextDay, moving both range ends back by one day and reloading the list.
     */
    public void setPreviousDay(View view) {
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
        Calendar fromDateCal = Calendar.getInstance();
        Calendar toDateCal = Calendar.getInstance();
        fromDateCal.setTime(rangeStartDate);
        toDateCal.setTime(rangeEndDate);
        fromDateCal.add(Calendar.DAY_OF_YEAR, -1);
        toDateCal.add(Calendar.DAY_OF_YEAR, -1);
        rangeStartDate = fromDateCal.getTime();
        rangeEndDate = toDateCal.getTime();
        EnumHelper.formatDateInto(fromDateCal, dt, pickedDateView);
        viewModel.bloodPressureMeasurements.removeObserver(measurementObserver);
        viewModel.loadBloodPressures(fromDateCal.getTime(), toDateCal.getTime());
        viewModel.bloodPressureMeasurements.observe(this, measurementObserver);
    }

    /**
     * Checks run in order (bound, permission, Bluetooth, location, limit), and each failed check
     * shows its own dialog and stops, so one click shows at most one dialog.
     */
    public void startBPM(View view) {
        dismissLoading();
        boolean connectedWristTensiometerIsBound = preferences
                .getBoolean("pref_connectedWristTensiometerIsBound", false);
        if (connectedWristTensiometerIsBound) {
            if (checkLocationPermission()) {
                if (checkBluetoothEnabled()) {
                    if (checkLocationEnabled()) {
                        if (surveyLimitEnabled) {
                            // For example with a limit of 3 and three readings already counted,
                            // the limit message is shown instead of measuring.
                            if (measurementCount < measurementLimit) {
                                startMeasurement();
                            } else {
                                String message = getString(R.string.msg_measurement_limit_exceeded,
                                        measurementLimit);
                                runOnUiThread(new ShowMessageRunnable(
                                        this,
                                        R.string.ttl_measurement_limit_exceeded,
                                        message,
                                        0));
                            }
                        } else {
                            startMeasurement();
                        }
                    }
                }
            }
        } else {
            showNotBoundError();
        }
    }

    /**
     * Same checks as startBPM without the limit; measurementMode is cleared so the exchange
     * downloads stored records instead of measuring.
     */
    public void startDataSync(View view) {
        dismissLoading();
        boolean connectedWristTensiometerIsBound = preferences
                .getBoolean("pref_connectedWristTensiometerIsBound", false);
        if (connectedWristTensiometerIsBound) {
            if (checkLocationPermission()) {
                if (checkBluetoothEnabled()) {
                    if (checkLocationEnabled()) {
                        runOnUiThread(new LoadingTask(BloodPressureWristTensiometerActivity.this, 7));
                        connectTimer.start();
                        startBleScan();
                        runOnUiThread(new PipelineTask(BloodPressureWristTensiometerActivity.this, 4));
                        measurementMode = false;
                    }
                }
            }
        } else {
            showNotBoundError();
        }
    }

    /**
     * Callers reach this only after checkBluetoothEnabled has passed; with no filters, matching by
     * address is left to scanCallback.
     */
    public final void startBleScan() {
        ScanSettings settings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0L)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();
        setConnectionIcon(R.drawable.bluetooth_searching);
        leScanner.startScan(null, settings, scanCallback);
    }

    /**
     * Stops only while the adapter reports enabled and on, since the scanner cannot be used while
     * Bluetooth is off or switching.
     */
    public final void stopBleScan() {
        if (leScanner != null && bluetoothAdapter != null) {
            if (bluetoothAdapter
                    .isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                leScanner.stopScan(scanCallback);
            }
        }
    }

    public final void setTodayDate(TextView txtDate) {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = format.format(date);
        txtDate.setText(formattedDate);
    }

    /**
     * Returns false both when it shows the explanation dialog and when it asks for the permission
     * with request code 3, so the user has to press the button again after granting.
     */
    public final boolean checkLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        boolean granted = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an AlertDialog here with the explanation and a redirect to settings.
                final String msgExplanation = getString(
                        R.string.msg_access_location_explanation_dialog, getString(
                                R.string.lbl_act_scan_device_wrist_tensiometer));
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(R.string.ttl_access_location_explanation_dialog);
                builder1.setMessage(
                        msgExplanation);
                builder1.setPositiveButton(
                        R.string.lbl_go_to_app_settings,
                        new SettingsDialogClickListener(
                                BloodPressureWristTensiometerActivity.this, 1));

                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                // Directly request for required permission.
                ActivityCompat.requestPermissions(this, permissions, 3);
            }
            return false;
        }

        return true;
    }

    /**
     * Only the GPS provider is checked; when it is off, a dialog offers to open the settings and
     * false is returned.
     */
    public final boolean checkLocationEnabled() {
        LocationManager status = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        if (!status.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            builder1.setMessage(
                    R.string.msg_act_scan_device_turn_on_access_location_dialog);
            builder1.setPositiveButton(
                    R.string.lbl_yes,
                    new SettingsClickListener(this, 4));
            builder1.setNegativeButton(R.string.lbl_no,
                    DialogButtonListener2.WRIST_TENSIOMETER_CANCEL);

            AlertDialog alert11 = builder1.create();
            alert11.show();

            return false;
        }

        return true;
    }

    /**
     * A missing adapter counts as disabled, so the dialog also shows on devices without Bluetooth.
     */
    public final boolean checkBluetoothEnabled() {
        boolean isBluetoothAdapterEnabled = bluetoothAdapter != null && bluetoothAdapter
                .isEnabled();
        if (!isBluetoothAdapterEnabled) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            builder1.setMessage(
                    R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            builder1.setPositiveButton(
                    R.string.lbl_yes,
                    new DialogClickHandler(this,
                            3));
            builder1.setNegativeButton(R.string.lbl_no,
                    DialogCancelListener2.WRIST_TENSIOMETER_CANCEL);
            AlertDialog alert11 = builder1.create();
            alert11.show();

            return false;
        }

        return true;
    }

    /**
     * Blank or non-numeric fields give an offset of 0 and "-5" gives -5; when the test switch is
     * off, the offsets are not read and are not applied later either.
     */
    public final void startMeasurement() {
        if (modificationEnabled) {
            try {
                systolicModifier = Integer.parseInt(systolicEdit.getText().toString());
            } catch (NumberFormatException nfe) {
                systolicModifier = 0;
            }
            try {
                diastolicModifier = Integer.parseInt(diastolicEdit.getText().toString());
            } catch (NumberFormatException nfe) {
                diastolicModifier = 0;
            }
            try {
                heartbeatModifier = Integer.parseInt(heartbeatEdit.getText().toString());
            } catch (NumberFormatException nfe) {
                heartbeatModifier = 0;
            }
        }

        // The loading view, timer and scan start before measurementMode is set, and the mode is
        // read only when the device replies after connecting.
        runOnUiThread(new LoadingTask(BloodPressureWristTensiometerActivity.this, 7));
        connectTimer.start();
        startBleScan();
        runOnUiThread(new PipelineTask(BloodPressureWristTensiometerActivity.this, 4));
        measurementMode = true;
    }

    /**
     * Raises measurementCount by one and submits the new total for the current person through the
     * fill-out repository's executor.
     */
    public final void recordMeasurementUsage() {
        PersonSurveyFillOutCount personSurveyFillOutCount = new PersonSurveyFillOutCount();

        measurementCount++;

        personSurveyFillOutCount.setPersonUUID(currentPersonUuid);
        personSurveyFillOutCount.setPersonDocumentId(currentPersonDocumentId);
        ConversionUtils.fillSurveyCount(personSurveyFillOutCount, recordTag1);
        personSurveyFillOutCount.setFillOutCount(measurementCount);

        PersonSurveyFillOutRepository fillOutCountRepository = viewModel.fillOutRepository;
        MeterUtils.submitTask(fillOutCountRepository, personSurveyFillOutCount, 3,
                fillOutCountRepository.executor);
    }

    public final void showMandatorySecondMeasurementDialog() {
        showErrorDialog(R.string.ttl_dialog_mandatory_2nd_measurement,
                R.string.msg_dialog_mandatory_2nd_measurement);
    }

    /**
     * The three values fill the result message, which is posted to the UI thread so it can be
     * called from the GATT callback.
     */
    public final void showMeasurementResult(int sys, int dia, int heart) {
        String message = getString(R.string.msg_dialog_measurement_results_blood_pressure, sys,
                dia,
                heart);
        runOnUiThread(new ShowMessageRunnable(this, R.string.ttl_dialog_measurement_results,
                message, 0));
    }

    /**
     * Disconnects as well as showing the dialog, so gatt must already be set when this is called.
     */
    public final void showUnknownResponseError() {
        // Show error message
        showErrorDialog(R.string.ttl_ble_device_unknown_response,
                R.string.msg_act_bpwt_ble_tensiometer_unknown_response);
        gatt.disconnect();
    }

    public final void showCommError() {
        // Show error message
        showErrorDialog(R.string.ttl_act_bpwt_ble_tensiometer_comm_error,
                R.string.msg_act_bpwt_ble_tensiometer_comm_error);
    }

    public final void showNotAvailableError() {
        // Show error message
        showErrorDialog(R.string.ttl_act_bpwt_ble_tensiometer_not_available,
                R.string.msg_act_bpwt_ble_tensiometer_not_available);
    }

    public final void showNotBoundError() {
        // Show error message
        showErrorDialog(R.string.ttl_act_bpwt_tensiometer_not_bound,
                R.string.msg_act_bpwt_tensiometer_not_bound);

    }

    /**
     * Posts to the UI thread, so every error helper can be called from Bluetooth callbacks.
     */
    public final void showErrorDialog(int title, int message) {
        runOnUiThread(new ActivityAlertRunnable(this, title, message, 0));
    }

    public final void showToast(int message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * Clears the field at once and removes both stored keys; apply writes them in the background.
     */
    public final void clearSecondMeasurementSetting() {
        SharedPreferences.Editor editor = preferences.edit();
        secondMeasurementRequired = false;
        editor.remove("pref_2ndBPMBLEWristTensiometerEnabled");
        editor.remove("pref_2ndBPMEnabledDatetime");
        editor.apply();
    }

    /**
     * The survey opens as not cancellable with an explode exit transition of one second.
     */
    public final void openSurveyDetail(int idSurvey, int meterId, String surveyTitle) {
        Intent intent = new Intent(BloodPressureWristTensiometerActivity.this,
                SurveyDetailActivity.class);
        Explode explode = new Explode();
        intent.putExtra("surveyId", idSurvey);
        intent.putExtra("surveyType", meterId);
        intent.putExtra("surveyName", surveyTitle);
        intent.putExtra("isCancellable", false);
        explode.setDuration(1000);
        getWindow().setExitTransition(explode);
        startActivity(intent);
    }

    /**
     * Clears the requirement before opening, so returning here does not ask for another second
     * reading.
     */
    public final void openSurveyAfterSecondMeasurement() {
        // Clear this request and open the survey
        clearSecondMeasurementSetting();
        openSurveyDetail(surveyId, 17, surveyName);
    }

    /**
     * Packet byte 4 is zeroed before the checksum goes into byte 5, so the checksum covers the
     * final payload; on success only awaitingHistoryDelete is left set among the four flags.
     */
    public final void requestGetBpHistory() {
        if (tensiometer != null) {
            // Create command packet
            byte[] command = ((GlucoseMeterProfile) tensiometer).createPacket(1, 2);
            command[4] = 0;
            command[5] = ((GlucoseMeterProfile) tensiometer).checksum(command);

            // Log data packet
            Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(command));

            // Log and send request to wrist tensiometer
            if (!BleUtils.writeCharacteristic("Sent data packet Hex: %s.",
                    new Object[]{HexFormatter.toHexString(command)}, commandCharacteristic,
                    command, gatt, commandCharacteristic)) {
                Logger2.warn("Get BPM history command could not be sent.");
                showCommError();
                gatt.disconnect();
            } else {
                Logger2.info("Get BPM history command successfully sent.");
                awaitingHistoryDelete = true;
                awaitingMeasurementStart = false;
                awaitingDateTimeRead = false;
                awaitingDateTimeSet = false;
            }
        } else {
            showNotAvailableError();
            gatt.disconnect();
        }
    }

    /**
     * Same packet layout as the history request with 0 as its first argument; on success a start
     * acknowledgement becomes the expected code 1 reply.
     */
    public final void requestStartMeasurement() {
        if (tensiometer != null) {
            // Create command packet
            byte[] command = ((GlucoseMeterProfile) tensiometer).createPacket(0, 2);
            command[4] = 0;
            command[5] = ((GlucoseMeterProfile) tensiometer).checksum(command);

            // Log data packet
            Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(command));

            // Log and send request to wrist tensiometer
            if (!BleUtils.writeCharacteristic("Sent data packet Hex: %s.",
                    new Object[]{HexFormatter.toHexString(command)}, commandCharacteristic,
                    command, gatt, commandCharacteristic)) {
                Logger2.warn("Start measurement command could not be sent.");
                showCommError();
                gatt.disconnect();
            } else {
                Logger2.info("Start measurement command successfully sent.");
                awaitingMeasurementStart = true;
                awaitingHistoryDelete = false;
                awaitingDateTimeRead = false;
                awaitingDateTimeSet = false;
            }
        } else {
            showNotAvailableError();
            gatt.disconnect();
        }
    }

    /**
     * Sets the field and stores the flag with the current time, the reverse of
     * clearSecondMeasurementSetting.
     */
    public final void enableSecondMeasurement() {
        SharedPreferences.Editor editor = preferences.edit();
        Date now = new Date();
        secondMeasurementRequired = true;
        editor.putBoolean("pref_2ndBPMBLEWristTensiometerEnabled", true);
        editor.putString("pref_2ndBPMEnabledDatetime", DateUtils.formatDateTime(now));
        editor.apply();
    }

    /**
     * Static entry for the follow-up tasks posted after an out-of-range first reading: marks a
     * second reading as required and tells the user.
     */
    public static void showSecondMeasurementRequest(BloodPressureWristTensiometerActivity activity) {
        activity.enableSecondMeasurement();
        activity.showErrorDialog(R.string.ttl_act_bpm_2nd_measurement_requested,
                R.string.msg_act_bpm_2nd_measurement_requested_hypertension);
    }

    /**
     * Posted to the UI thread so it can be called from scan, GATT and timer callbacks.
     */
    public void setConnectionIcon(int iconResource) {
        runOnUiThread(new BluetoothViewUpdateRunnable(this, iconResource, 1));
    }

    public void resetConnectionView() {
        runOnUiThread(new UiUpdateRunnable(this, 4));
    }

    public void clearMeasurementView() {
        runOnUiThread(new DelayedVisibilityRunnable(this, 0));
    }

    /**
     * Only updates the flags, as the clock write itself has already been sent by the caller.
     */
    public void requestSetDeviceDateTime() {
        awaitingDateTimeSet = true;
        awaitingMeasurementStart = false;
        awaitingHistoryDelete = false;
        awaitingDateTimeRead = false;
    }

    /**
     * Posted to the UI thread like the other view helpers, so it can be called from Bluetooth
     * callbacks.
     */
    public final void dismissLoading() {
        runOnUiThread(new UiUpdateRunnable(
                BloodPressureWristTensiometerActivity.this, 0
        ));
    }

    /**
     * The adapter-state receiver, holding this screen for the tasks it runs (TaskRunnable kind 6).
     */
    public abstract class DisconnectReceiver extends BroadcastReceiver {
        /**
         * Captures the enclosing screen when the receiver is created, giving the tasks it runs a
         * direct reference.
         */
        public final BloodPressureWristTensiometerActivity activity = BloodPressureWristTensiometerActivity.this;
    }

    /**
     * The GATT callback, holding this screen for the tasks it runs (ConnectionStateRunnable kind 6).
     */
    public abstract class WristGattCallback extends BluetoothGattCallback {
        /**
         * Captures the enclosing screen when the callback is created, so tasks built inside the
         * anonymous subclass can reach it.
         */
        public final BloodPressureWristTensiometerActivity activity = BloodPressureWristTensiometerActivity.this;
    }
}
