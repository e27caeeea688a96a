/*
 * Finds the blood pressure monitor whose address is saved in preferences, connects to it over
 * Bluetooth Low Energy, and turns its notification packets into stored measurements, survey
 * answers and follow-up steps. Control runs from startBPM (bound-device, permission, Bluetooth,
 * GPS and limit gates) to startScanning; scanCallback then opens a GATT connection. gattCallback
 * discovers services, enables notifications, sends a command once a descriptor write completes,
 * and parses each changed characteristic. A timer started with the scan ends the attempt when it
 * runs out. Fields such as gatt, connected, receivedData and secondMeasurementRequired are shared
 * between the GATT callbacks, the broadcast receiver and the UI handlers, and
 * secondMeasurementRequired is also mirrored into preferences so it persists across launches.
 */
package com.lordalia.app.health.checkapp.activity;

import callbacks.ResultDispatcher;

import app.viewmodel.BloodPressureViewModel;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import app.component.AppComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.pipeline.TaskRunnable;
import app.pipeline.UiTask;

import app.health.listeners.ActivityNavigationClickListener;
import app.health.listeners.BleErrorDialogTask;
import app.health.listeners.BleTensiometerTask;
import app.health.listeners.BleTensiometerTaskOne;
import app.health.listeners.BleTensiometerTaskThree;
import app.health.listeners.BleTensiometerTaskTwo;
import app.health.listeners.BloodPressureDateSetListener;
import app.health.listeners.ButtonClickListener;
import app.health.listeners.DelayedUpdateRunnable;
import app.health.listeners.DialogClickListener;
import app.health.listeners.DialogClickListener3;
import app.health.listeners.GoToAppSettingsListener2;
import app.health.listeners.ImageResourceRunnable;
import app.health.listeners.ProgressUpdateRunnable;
import app.health.listeners.SecondMeasurementRunnable2;
import app.health.listeners.UiTaskRunnable;
import app.health.listeners.UiUpdateRunnable;
import app.health.listeners.ViewClickListener;
import app.health.listeners.BluetoothViewUpdateRunnable;
import app.health.listeners.AlertMessageRunnable;

import app.survey.data.PersonSurveyFillOutRepository;

import app.bluetooth.glucose.TensiometerProtocol;

import ble.device.DeviceUuidProfile;

import counters.FillOutCountObserver;

import app.device.BleUtils;
import app.device.ConversionUtils;
import app.device.MeterUtils;

import app.helpers.EnumHelper;

import app.util4.DateUtils;
import app.util4.HexFormatter;

import app.adapter.MeasurementAdapter;

import camera.EcgParamCodes;

import logging.Logger2;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import app.crashreport.CallbackDispatcher;

/**
 * GATT callbacks arrive on a binder thread rather than the main thread, so every view change they
 * cause goes through runOnUiThread, either directly or through helpers such as setConnectionIcon,
 * hideProgress, clearMeasurementView, showErrorDialog and showMessageDialog.
 */
public class BloodPressureBleTensiometerActivity extends BluetoothActivity {
    public static final int DEFAULT_VALUE;
    public final android.support.v4.media.a_2 deviceFactory = android.support.v4.media.a_2.z(6);
    public TextView dateText, currentPressureText, latestMeasurementDateText, noDataText, batteryLevelText;
    public Button startButton;
    public ImageView connectionStateImage, bindStateImage, noDataImage;
    public ShimmerFrameLayout shimmerContainer;
    /**
     * Set on a scan match and after pairing in onActivityResult; service setup and packet parsing
     * in gattCallback go ahead only while it is non-null.
     */
    public TensiometerProtocol tensiometerDevice;
    /**
     * Replaced by each connectGatt call and again in onServicesDiscovered. After close it still
     * references the closed client, so a non-null value does not mean a live link; the connected
     * flag tracks that.
     */
    public BluetoothGatt gatt;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bleScanner;
    /**
     * The most recent decoded reading, with any offsets already added; the threshold checks read
     * it after it is saved.
     */
    public BloodPressureMeasurement measurement;
    public MeasurementAdapter measurementAdapter;
    public BloodPressureViewModel viewModel;
    /**
     * The app's private preferences file, opened in onCreate; it holds the bound device address
     * and flag, person data, feature flags, the pending second-measurement flag and the
     * thresholds.
     */
    public SharedPreferences preferences;
    public Date startDate, endDate;
    /**
     * measurementCount counts saveMeasurement calls since the activity was created and starts at 0
     * each time. While surveyLimitEnabled is set, startBPM refuses to scan once the count reaches
     * measurementLimit. For example, with a limit of 3, the attempt after three saved readings
     * shows the limit dialog.
     */
    public int age, surveyId, secondSurveyId, thirdSurveyId, measurementCount = 0, measurementLimit;
    public String secondSurveyName, thirdSurveyName;
    public boolean surveyLimitEnabled = false;
    /**
     * valueModificationEnabled and secondMeasurementRequired are read from preferences in
     * onCreate. connected is true between the GATT connected and disconnected events, and while it
     * is true it blocks pairing and back navigation.
     */
    public boolean valueModificationEnabled, connected, secondMeasurementRequired;
    /**
     * Reset to false on each new connection and set once a measurement packet is parsed. Because
     * of this, unrecognised packets raise the unknown-response dialog only before the first
     * reading of that connection.
     */
    public boolean receivedData = false;
    public LinearLayout modificationLayout;
    public EditText systolicEdit, heartRateEdit, diastolicEdit;
    /**
     * The three offsets are added to a decoded reading only when valueModificationEnabled is set.
     * They are parsed in startScanning, so edits made after a scan starts do not affect that
     * reading. The question ids and statuses label the survey answers built from each measurement.
     */
    public int systolicOffset, diastolicOffset, pulseOffset, systolicQuestionId, diastolicQuestionId, pulseQuestionId, systolicStatus, diastolicStatus, pulseStatus;
    public String personUuid, personDocumentId;
    public BluetoothGattService getDataService, sendCommandService;
    public BluetoothGattCharacteristic commandCharacteristic, measurementCharacteristic;
    // Time in milliseconds before the search for the tensiometer is given up.
    public int scanTimeoutMs = 20000;
    /**
     * Built during field initialisation, after scanTimeoutMs was assigned, so it counts down 20000
     * ms in 1000 ms ticks; later changes to scanTimeoutMs do not alter this timer. startScanning
     * starts it, and within this class only the pairing menu action cancels it.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(scanTimeoutMs, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Do nothing
        }

        // When the countdown ends, the attempt is torn down in this order: measurement views
        // cleared, scan stopped, binding UI refreshed, icon set to disconnected, not-available
        // dialog shown. An existing GATT client is then disconnected; for a live connection this
        // leads to the disconnected branch of gattCallback.
        @Override
        public void onFinish() {
            clearMeasurementView();
            stopScanning();
            updateBindingUi();
            setConnectionIcon(R.drawable.bluetooth_disconnected);
            showNotAvailableError();
            if (gatt != null) {
                gatt.disconnect();
            }
        }
    };

    // Device scan callback.
    public ScanCallback scanCallback = new ScanCallback() {
        // Scans run without filters, so every nearby advertisement arrives here, and only a device
        // whose address equals the saved pref_connectedBLETensiometerMAC is used. A match wraps
        // the device into tensiometerDevice and opens a direct, non auto-connect GATT connection
        // that reports to gattCallback. Scanning is then stopped, so later advertisements do not
        // open further connections.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();

                if (device != null && device.getAddress() != null) {
                    if (device.getAddress().equals(preferences.getString("pref_connectedBLETensiometerMAC", ""))) {
                        tensiometerDevice = deviceFactory.v(device);
                        gatt = device.connectGatt(BloodPressureBleTensiometerActivity.this, false, gattCallback);
                        stopScanning();
                    }
                }
            }
        }

        // Batch results are not used, because startScanning sets a report delay of 0 and results
        // arrive one at a time in onScanResult.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        // A failed scan is not reported here; the user only learns of it when timeoutTimer
        // finishes.
        @Override
        public void onScanFailed(int errorCode) {
        }
    };

    // Device GattClient callback
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Only the connected and disconnected states act, and the status argument is not
        // consulted. On connect, receivedData is cleared for the new session and connected is set
        // before service discovery starts; discovery continues in onServicesDiscovered. On
        // disconnect, the client is closed and the views and icons return to the idle state, so
        // the next reading needs a fresh scan and connectGatt.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger2.info("BLE tensiometer connected.");
                stopScanning();
                runOnUiThread(new UiTaskRunnable(BloodPressureBleTensiometerActivity.this, 2));
                setConnectionIcon(R.drawable.bluetooth_connected);
                receivedData = false;
                connected = true;

                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger2.info("BLE tensiometer disconnected.");
                gatt.close();
                connected = false;
                clearMeasurementView();
                setConnectionIcon(R.drawable.bluetooth_disconnected);
                updateBindingUi();
            }

        }

        // Looks up the command characteristic and the measurement characteristic from two services
        // named in DeviceUuidProfile, logging a warning for each service that is missing. If
        // tensiometerDevice is null, nothing is set up and only a warning is logged. The status
        // argument is not checked.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger2.info("Services discovered. Obtaining characteristics.");
            // Keeps the outer field on the client whose services were just discovered, so later
            // writes in the other callbacks go to it.
            BloodPressureBleTensiometerActivity.this.gatt = gatt;

            if (tensiometerDevice != null) {
                // Get send command characteristic (control point)
                sendCommandService = gatt.getService(DeviceUuidProfile.characteristicUuid);

                if (sendCommandService != null) {
                    Logger2.info("BT Gatt Service send-command obtained.");
                    commandCharacteristic = sendCommandService.getCharacteristic(DeviceUuidProfile.recordControlUuid);
                } else {
                    Logger2.warn("BT Gatt Service send-command not obtained.");
                }

                // Get measurement characteristic
                getDataService = gatt.getService(DeviceUuidProfile.serviceUuid);

                if (getDataService != null) {
                    Logger2.info("BT Gatt Service get-data obtained.");
                    measurementCharacteristic = getDataService.getCharacteristic(DeviceUuidProfile.secondaryServiceUuid);
                    // setCharacteristicNotification only enables delivery on the phone side.
                    // Writing ENABLE_NOTIFICATION_VALUE to the descriptors below is what asks the
                    // device to send notifications, and each completed write then triggers
                    // onDescriptorWrite.
                    gatt.setCharacteristicNotification(measurementCharacteristic, true);

                    // Enable notifications on every descriptor of the characteristic.
                    for (BluetoothGattDescriptor descriptor : measurementCharacteristic.getDescriptors()) {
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

        // Runs after each completed descriptor write. When the command characteristic was found,
        // it sends the fixed five-byte packet that the logs call the get device date time command,
        // through BleUtils.writeCharacteristic. A false result shows the communication error and
        // disconnects, which ends the session through the disconnected branch. If the command
        // characteristic is null, nothing is sent.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Logger2.info("BT Gatt Descriptor written.");
            Logger2.info("Descriptor UUID: %s", descriptor.getUuid());

            if (commandCharacteristic != null) {
                Logger2.info("BT Gatt Characteristic send-command obtained. Obtaining Date.");
                byte[] data = {-1, -1, 5, 6, -11};
                Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(data));

                if (BleUtils.writeCharacteristic("Sent data packet Hex: %s.", new Object[]{HexFormatter.toHexString(data)}, commandCharacteristic, data, BloodPressureBleTensiometerActivity.this.gatt, commandCharacteristic)) {
                    Logger2.info("Get device date time command successfully sent.");
                } else {
                    Logger2.warn("Get device date time command could not be sent.");
                    showErrorDialog(R.string.ttl_act_bpwt_ble_tensiometer_comm_error, R.string.msg_act_bpt_ble_tensiometer_comm_error);
                    BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                }
            }
        }

        // Every notification from the device lands here. The raw bytes are reduced first to a
        // packet type, then to a responseType, and EcgParamCodes.decode of that value selects one
        // branch of the switch below. Without a tensiometerDevice, the packet is not parsed: the
        // not-available dialog is shown and the link is disconnected.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger2.info("BT Gatt Characteristic changed.");
            Logger2.info("Characteristic UUID: %s.", characteristic.getUuid());
            byte[] data = characteristic.getValue();
            Logger2.info("BT data message obtained.");
            Logger2.info("Received data packet: %s.", HexFormatter.toDecimalString(data));
            Logger2.info("Received data packet Hex: %s.", HexFormatter.toHexString(data));

            if (tensiometerDevice != null) {
                // Bytes 1 and 2 of a valid packet are 0xFF markers; byte 4 holds the packet type.
                int responseType = 2;
                // packetType is byte 4 only when the packet is longer than five bytes and carries
                // the two 0xFF markers. Anything else becomes 255, which the chain below maps to
                // the fallback responseType 9.
                int packetType;

                if (data.length > 5 && (data[1] & 0xFF) == 255 && (data[2] & 0xFF) == 255) {
                    packetType = data[4] & 0xFF;
                } else {
                    packetType = 255;
                }

                // Maps packet types to responseType: 2 gives 1, 3 keeps the initial 2, 5 gives 4,
                // 9 gives 3, and every other type, including the 255 fallback, gives 9. Type 7
                // carries an error code in byte 5: 0 gives 6, 1 gives 7, 2 gives 8, and any other
                // code gives 5. For example, byte 4 = 7 with byte 5 = 1 yields responseType 7.
                if (packetType != 2) {
                    if (packetType != 3) {
                        if (packetType != 5) {
                            if (packetType != 7) {
                                responseType = packetType != 9 ? 9 : 3;
                            } else {
                                int errorCode = data[5] & 0xFF;
                                responseType = errorCode != 0 ? errorCode != 1 ? errorCode != 2 ? 5 : 8 : 7 : 6;
                            }
                        } else {
                            responseType = 4;
                        }
                    }
                } else {
                    responseType = 1;
                }

                // The case labels are the values returned by EcgParamCodes.decode, not the raw
                // responseType. Any change to the mapping above has to be checked against what
                // decode returns for each value.
                switch (EcgParamCodes.decode(responseType)) {
                    case 0:
                        // The battery level is read from byte 6 only when byte 4 is 2; otherwise 0
                        // is posted to the view.
                        int batteryLevel = (data[4] & 0xFF) == 2 ? data[6] & 0xFF : 0;

                        runOnUiThread(new BluetoothViewUpdateRunnable(BloodPressureBleTensiometerActivity.this, batteryLevel, 0));
                        break;

                    case 1:
                        // Marks this connection as having delivered a reading, which silences the
                        // unknown-response dialog in the unrecognised-packet branch for the rest
                        // of the connection.
                        receivedData = true;
                        Calendar calendar = Calendar.getInstance();
                        BloodPressureMeasurement newMeasurement = new BloodPressureMeasurement();
                        // Pulse is byte 5 unchanged, while systolic and diastolic add 30 to bytes
                        // 6 and 7. For example, bytes 72, 90 and 50 give pulse 72 and a reading of
                        // 120 over 80.
                        int pulse = data[5] & 0xFF;
                        int systolic = (data[6] & 0xFF) + 30;
                        int diastolic = (data[7] & 0xFF) + 30;
                        newMeasurement.setPersonUuid(personUuid);
                        newMeasurement.setPersonDocumentId(personDocumentId);
                        // The timestamp is the phone's clock at the moment the packet arrives, not
                        // a time reported by the device.
                        newMeasurement.setTimestamp(calendar.getTime());
                        newMeasurement.setHeartbeatRate(pulse);
                        newMeasurement.setSystolicPressure(systolic);
                        newMeasurement.setDiastolicPressure(diastolic);
                        measurement = newMeasurement;

                        // Offsets parsed in startScanning are added after decoding. For example,
                        // systolic 120 with systolicOffset 10 is stored as 130, and negative
                        // offsets lower the value.
                        if (valueModificationEnabled) {
                            measurement.setSystolicPressure(measurement.getSystolicPressure() + systolicOffset);
                            measurement.setDiastolicPressure(measurement.getDiastolicPressure() + diastolicOffset);
                            measurement.setHeartbeatRate(measurement.getHeartbeatRate() + pulseOffset);
                        }

                        // The adjusted measurement is saved through the blood pressure repository
                        // and then reused for the survey answers, so both stores get the same
                        // values and timestamp.
                        BloodPressureMeasurement savedMeasurement = measurement;
                        viewModel.bloodPressureRepository.saveMeasurement(savedMeasurement);

                        // Store the measurement as survey answers.
                        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        // Answers are keyed by their name, so the survey id, the timestamp, the
                        // three question ids and the is_typed, is_device and is_ocr flags (values
                        // 0, 1 and 0) each take one entry. If two question ids were equal, the
                        // later put would replace the earlier answer. The timestamp uses a
                        // date-T-time pattern rendered in UTC.
                        HashMap answers = new HashMap<>();
                        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
                        answers.put(surveyIdAnswer.name, surveyIdAnswer);
                        SurveyEncounterAnswerHeader timestampAnswer = new SurveyEncounterAnswer("timestamp", timestampFormat.format(savedMeasurement.getTimestamp()), 0);
                        answers.put(timestampAnswer.name, timestampAnswer);
                        SurveyEncounterAnswerHeader systolicAnswer = new SurveyEncounterAnswer(String.valueOf(systolicQuestionId), String.valueOf(savedMeasurement.getSystolicPressure()), systolicStatus);
                        answers.put(systolicAnswer.name, systolicAnswer);
                        SurveyEncounterAnswerHeader diastolicAnswer = new SurveyEncounterAnswer(String.valueOf(diastolicQuestionId), String.valueOf(savedMeasurement.getDiastolicPressure()), diastolicStatus);
                        answers.put(diastolicAnswer.name, diastolicAnswer);
                        SurveyEncounterAnswerHeader pulseAnswer = new SurveyEncounterAnswer(String.valueOf(pulseQuestionId), String.valueOf(savedMeasurement.getHeartbeatRate()), pulseStatus);
                        answers.put(pulseAnswer.name, pulseAnswer);
                        SurveyEncounterAnswerHeader typedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
                        answers.put(typedAnswer.name, typedAnswer);
                        SurveyEncounterAnswerHeader deviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
                        answers.put(deviceAnswer.name, deviceAnswer);
                        SurveyEncounterAnswerHeader ocrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
                        answers.put(ocrAnswer.name, ocrAnswer);
                        viewModel.catalogRepository.saveSurvey(answers, 2);

                        runOnUiThread(new UiUpdateRunnable(BloodPressureBleTensiometerActivity.this, 2));
                        // Both the view refresh and the progress hiding are queued on the UI
                        // thread; this callback thread goes straight on to the threshold checks
                        // without waiting for them.
                        hideProgress();

                        // First reading of a pair. An out-of-range value does not finish the flow
                        // here: a runnable is posted to the main looper 3 seconds later to carry
                        // it on, and saveMeasurement is not called on those branches. Low values
                        // are checked before high ones. With the default thresholds, 145/85 at age
                        // 65 is normal and is saved and shown, while the same reading at age 50
                        // exceeds 140 and posts BleTensiometerTaskThree. Either way, the link is
                        // disconnected right after, before any delayed runnable runs.
                        if (!secondMeasurementRequired) {
                            // Get values from measurement.
                            int systolicValue = measurement.getSystolicPressure();
                            int diastolicValue = measurement.getDiastolicPressure();
                            int pulseValue = measurement.getHeartbeatRate();

                            if (systolicValue < systolicMinLimit || diastolicValue < diastolicMinLimit) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new SecondMeasurementRunnable2(BloodPressureBleTensiometerActivity.this), 3000);
                            } else {
                                if (diastolicValue > diastolicMaxLimit) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BleTensiometerTaskOne(BloodPressureBleTensiometerActivity.this), 3000);
                                } else if (age > ageThreshold && systolicValue > systolicOverThresholdMaxLimit) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BleTensiometerTaskTwo(BloodPressureBleTensiometerActivity.this), 3000);
                                } else if (age <= ageThreshold && systolicValue > systolicUnderThresholdMaxLimit) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BleTensiometerTaskThree(BloodPressureBleTensiometerActivity.this), 3000);
                                } else {
                                    saveMeasurement();
                                    showMeasurementResults(systolicValue, diastolicValue, pulseValue);
                                }
                            }
                        } else {
                            // Get values from measurement.
                            int systolicValue = measurement.getSystolicPressure();
                            int diastolicValue = measurement.getDiastolicPressure();
                            int pulseValue = measurement.getHeartbeatRate();

                            // Second reading of a pair. Every branch saves the reading and clears
                            // the pending flag, either directly or through goToHypertensionSurvey,
                            // so the next reading starts a fresh pair. Low values open the second
                            // survey as type 16, any of the three high conditions opens the third
                            // survey as type 17, and a normal reading only shows the results.
                            if (systolicValue < systolicMinLimit || diastolicValue < diastolicMinLimit) {
                                // Go to second measurement survey.
                                saveMeasurement();
                                clearSecondMeasurementSettings();
                                openSurveyDetail(secondSurveyId, 16, secondSurveyName);
                            } else {
                                if (diastolicValue > diastolicMaxLimit) {
                                    saveMeasurement();
                                    goToHypertensionSurvey();
                                } else if (age > ageThreshold && systolicValue > systolicOverThresholdMaxLimit) {
                                    saveMeasurement();
                                    goToHypertensionSurvey();
                                } else if (age <= ageThreshold && systolicValue > systolicUnderThresholdMaxLimit) {
                                    saveMeasurement();
                                    goToHypertensionSurvey();
                                } else {
                                    saveMeasurement();
                                    clearSecondMeasurementSettings();
                                    showMeasurementResults(systolicValue, diastolicValue, pulseValue);
                                }
                            }
                        }

                        // Disconnect.
                        BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                        break;

                    // Reads a progress value from byte 5, posts it to the UI and writes a second
                    // fixed five-byte command straight to the command characteristic. Unlike
                    // onDescriptorWrite, this write does not check whether the send succeeded.
                    case 2:
                        if (tensiometerDevice != null) {
                            int progress = data[5] & 0xFF;

                            runOnUiThread(new ProgressUpdateRunnable(BloodPressureBleTensiometerActivity.this, progress, 0));
                            byte[] commandData = {-1, -1, 5, 1, -6};
                            Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(commandData));
                            Logger2.info("Sent data packet Hex: %s.", HexFormatter.toHexString(commandData));
                            commandCharacteristic.setValue(commandData);
                            BloodPressureBleTensiometerActivity.this.gatt.writeCharacteristic(commandCharacteristic);

                        } else {
                            showNotAvailableError();
                            BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                        }

                        break;

                    // Posts DelayedUpdateRunnable with mode 0, the same call startScanning makes
                    // when a scan begins; hideProgress uses mode 1.
                    case 3:
                        runOnUiThread(new DelayedUpdateRunnable(BloodPressureBleTensiometerActivity.this, 0));
                        break;

                    // The four device-error branches share one pattern: hide progress, show a
                    // warning with the matching message, and disconnect. The disconnect resets the
                    // screen through the disconnected branch of the callback.
                    case 4:
                        hideProgress();
                        showMessageDialog(R.string.title_warning, getApplicationContext().getString(R.string.msg_error_device));
                        BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                        break;

                    case 5:
                        hideProgress();
                        showMessageDialog(R.string.title_warning, getApplicationContext().getString(R.string.msg_error_not_inflation));
                        BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                        break;

                    case 6:
                        hideProgress();
                        showMessageDialog(R.string.title_warning, getApplicationContext().getString(R.string.msg_error_during_measurement));
                        BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                        break;

                    case 7:
                        hideProgress();
                        showMessageDialog(R.string.title_warning, getApplicationContext().getString(R.string.msg_error_battery_low));
                        BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                        break;

                    case 8:
                        // Log unrecognized data packet
                        Logger2.debug("Datos de respuesta: " + HexFormatter.toHexString(data));

                        // Unrecognised packets are logged at debug level. The dialog appears only
                        // if no reading has arrived yet on this connection, so packets that follow
                        // a reading stay silent. The link is left open in both cases.
                        if (!receivedData) {
                            showErrorDialog(R.string.ttl_ble_device_unknown_response, R.string.msg_act_bpt_ble_tensiometer_unknown_response);
                        }
                        break;

                    // Any other decoded value is treated as a protocol failure. The dialog is
                    // shown even after a reading, progress is hidden, and the link is dropped.
                    default:
                        Logger2.warn("Unknown response code obtained.");
                        showErrorDialog(R.string.ttl_ble_device_unknown_response, R.string.msg_act_bpt_ble_tensiometer_unknown_response);
                        hideProgress();
                        BloodPressureBleTensiometerActivity.this.gatt.disconnect();
                        break;
                }
            } else {
                showNotAvailableError();
                BloodPressureBleTensiometerActivity.this.gatt.disconnect();
            }
        }
    };
    /**
     * Thresholds for the two-reading check, read in onCreate with these defaults: 60 for age, 80
     * and 60 for the systolic and diastolic minimums, 140 and 150 for the systolic maximum at ages
     * up to and above the threshold, and 90 for the diastolic maximum. Comparisons are strict, so
     * systolic exactly 140 at age 60 counts as normal.
     */
    public int diastolicMinLimit, systolicMinLimit, systolicUnderThresholdMaxLimit, systolicOverThresholdMaxLimit, diastolicMaxLimit, ageThreshold;

    /**
     * Tracks adapter power changes only while the activity is resumed. Turning on fetches the
     * adapter and its LE scanner again, because the platform gives no scanner while Bluetooth is
     * off. Turning off tears down any GATT link and resets the connection flag and views, the same
     * reset the disconnected callback performs. The fully off and turning-on states only log.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothManager bluetoothManager;

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.info("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.info("Bluetooth adapter is on");
                        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();

                        if (bluetoothAdapter != null) {
                            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.info("Bluetooth adapter is turning on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.info("Bluetooth adapter is turning off");
                        if (gatt != null) {
                            gatt.disconnect();
                            gatt.close();
                        }

                        connected = false;
                        clearMeasurementView();
                        setConnectionIcon(R.drawable.bluetooth_disconnected);
                        updateBindingUi();
                        break;
                }
            }
        }
    };

    /**
     * Posted to the main thread, so GATT callbacks, the timer and the broadcast receiver can all
     * call it; onStart uses it too.
     */
    public void clearMeasurementView() {
        runOnUiThread(new UiTask(this, 2));
    }

    /**
     * setNextDay and setPreviousDay detach and re-attach this same instance whenever the day range
     * changes.
     */
    public Observer<List<BloodPressureMeasurement>> measurementsObserver = new app.crashreport.ResultDispatcher(this, 3);

    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new FillOutCountObserver(this, 5);

    public Observer<List<Survey>> surveysObserver = new CallbackDispatcher(this, 3);
    public Observer<List<SurveyQuestion>> questionsObserver = new ResultDispatcher(this, 4);

    static {
        DEFAULT_VALUE = 0;
    }

    /*
     * User interface
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Finds the views, reads all configuration from the private preferences file, and builds
        // the list and the Bluetooth handles, then loads today's measurements through the view
        // model. The person identifiers fall back to "1" when absent. The adapter is null on
        // hardware without Bluetooth, which leaves bleScanner unset; startBPM's adapter check
        // stops a scan from starting in that case.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_bt_tensiometer);

        // Obtain the components
        connectionStateImage = findViewById(R.id.iv_act_bpbt_tensiometer_conn_state);
        bindStateImage = findViewById(R.id.iv_act_bpbt_tensiometer_bind_state);
        dateText = findViewById(R.id.tv_act_bpbt_picked_date);
        currentPressureText = findViewById(R.id.tv_act_bpblet_current_pressure);
        latestMeasurementDateText = findViewById(R.id.tv_act_bpbt_latest_measurement_date);
        startButton = findViewById(R.id.btn_act_bpbt_start_bpm);
        noDataText = findViewById(R.id.tv_act_bpbt_no_data);
        noDataImage = findViewById(R.id.iv_act_bpbt_no_data);
        shimmerContainer = findViewById(R.id.shimmer_view_container_act_bpbt);
        batteryLevelText = findViewById(R.id.tv_act_bpbt_battery_level);
        modificationLayout = findViewById(R.id.ll_act_bpbt_measurement_modification);
        systolicEdit = findViewById(R.id.et_act_bpbt_mod_systolic_pressure);
        diastolicEdit = findViewById(R.id.et_act_bpbt_mod_diastolic_pressure);
        heartRateEdit = findViewById(R.id.et_act_bpbt_mod_heartbeat_rate);

        // Get shared preferences
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        personUuid = preferences.getString("pref_currentPersonUUID", "1");
        personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
        valueModificationEnabled = preferences.getBoolean("pref_testingEnableMeasuredValueModification", false);
        surveyLimitEnabled = preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);
        secondMeasurementRequired = preferences.getBoolean("pref_2ndBPMBLETensiometerEnabled", false);
        final String stringDate = preferences.getString("pref_currentPersonBirthday", "");

        // Age is the whole number of years between the birthday and now. An empty or unparsable
        // birthday leaves it at 0, which places the person at or under ageThreshold, so the lower
        // systolic limit applies.
        if (!stringDate.equals("")) {
            try {
                final Date date = DateUtils.parseDate(stringDate);
                final Date now = new Date();
                age = DateUtils.getYearsBetween(now, date);
            } catch (final ParseException ex) {
                Logger2.error(ex, "An error occurred while trying to parse the birth date.");
                age = 0;
            }
        }

        ageThreshold = preferences.getInt("pref_2ndBPMAgeThreshold", 60);
        systolicMinLimit = preferences.getInt("pref_2ndBPMSysMinLimit", 80);
        diastolicMinLimit = preferences.getInt("pref_2ndBPMDiaMinLimit", 60);
        systolicUnderThresholdMaxLimit = preferences.getInt("pref_2ndBPMSysUnderThresholdMaxLimit", 140);
        systolicOverThresholdMaxLimit = preferences.getInt("pref_2ndBPMSysOverThresholdMaxLimit", 150);
        diastolicMaxLimit = preferences.getInt("pref_2ndBPMDiaMaxLimit", 90);

        // Set the date in the task bar.
        setTodayDate(dateText);

        // Set the top bar
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);

        // Show the back button.
        getSupportActionBar().setTitle(R.string.ttl_act_bpt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ViewClickListener(BloodPressureBleTensiometerActivity.this, 0));

        // Set measurement recycler view.
        RecyclerView rv = findViewById(R.id.rv_bpbt);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setInitialPrefetchItemCount(1);
        // Set layout manager.
        rv.setLayoutManager(layoutManager);
        // Create and set adapter.
        measurementAdapter = new MeasurementAdapter(this);
        rv.setAdapter(measurementAdapter);

        // Get bluetooth adapter
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // Get bloodPressureViewModel and get all measurements
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        // Gets the view model through ViewModelProvider, using the factory from the app component.
        ViewModelStore viewModelStore = getViewModelStore();
        viewModel = new ViewModelProvider(viewModelStore, factory).get(BloodPressureViewModel.class);
        // The list starts on today's bounds; setNextDay and setPreviousDay later shift these same
        // two fields by one day.
        startDate = DateUtils.getStartOfDay();
        endDate = DateUtils.getEndOfDay();
        viewModel.loadMeasurements(startDate, endDate);
        viewModel.measurements.observe(this, measurementsObserver);
        viewModel.lastDate.observe(this, new com.huawei.location.lite.common.http.g_2(this, 2));

        // Get surveys
        viewModel.surveyRepository.refreshEndpoints();
        viewModel.surveyRepository.getSurveys(false).observe(this, surveysObserver);
    }

    /**
     * Static entry point that takes the activity explicitly. It persists the pending
     * second-measurement flag and then informs the user, so the next reading goes through the
     * second-reading branch of onCharacteristicChanged.
     */
    public static void requestHypertensionSecondMeasurement(BloodPressureBleTensiometerActivity activity) {
        activity.enableSecondMeasurementSettings();
        activity.showErrorDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bpm_2nd_measurement_requested_hypertension);
    }

    /**
     * Clears the pending flag before leaving, then opens the third survey as non-cancellable type
     * 17, using the id and name held in the fields.
     */
    public final void goToHypertensionSurvey() {
        clearSecondMeasurementSettings();
        openSurveyDetail(thirdSurveyId, 17, thirdSurveyName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blood_pressure_tensiometer, menu);
        return true;
    }

    /**
     * Pairing is refused while a second reading is pending or a link is open. Otherwise any
     * existing GATT client is disconnected and closed, and scanning and the timeout are stopped so
     * neither fires during pairing. The scan screen then opens with request code 1, which
     * onActivityResult handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_pair_tensiometer:
                if (secondMeasurementRequired) {
                    showMandatorySecondMeasurement();
                } else {
                    if (connected) {
                        showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG);
                    } else {
                        Intent intent = new Intent(this, ScanBLETensiometerActivity.class);

                        if (gatt != null) {
                            gatt.disconnect();
                            gatt.close();
                        }

                        stopScanning();
                        setConnectionIcon(R.drawable.bluetooth_disconnected);
                        updateBindingUi();
                        timeoutTimer.cancel();
                        startActivityForResult(intent, 1);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Request 1 returns from the scan screen. On success, the chosen device becomes
     * tensiometerDevice without a scan starting, and the user still presses start. On cancel, a
     * toast shows the reply text when one is provided, or a generic message otherwise. Requests 2
     * and 3 fetch the adapter and LE scanner again, so bleScanner matches the adapter's current
     * state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("btDevice")) {
                        BluetoothDevice selectedDevice = data.getParcelableExtra("btDevice");
                        tensiometerDevice = deviceFactory.v(selectedDevice);
                    } else {
                        showToast(R.string.msg_act_bpt_tensiometer_ble_bind_failed, Toast.LENGTH_SHORT);
                    }
                }
                else if (resultCode == RESULT_CANCELED) {
                    if (data != null && data.hasExtra("com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY")) {
                        String message = data.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.msg_act_bpt_tensiometer_connection_canceled), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 2:
            case 3:
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();

                if (bluetoothAdapter != null) {
                    bleScanner = bluetoothAdapter.getBluetoothLeScanner();
                }

                break;
        }
    }

    /**
     * Scanning stops on every back press, even when leaving is then refused. Leaving is blocked
     * while a second reading is pending or a link is open. Otherwise MainActivity is started with
     * FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above it when it is already in the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        stopScanning();

        if (secondMeasurementRequired) {
            showMandatorySecondMeasurement();
        } else {
            if (connected) {
                showToast(R.string.msg_temporarily_disabled_function_during_communication_with_wrist_tensiometer, Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Resets the pressure readout to "0" and picks the bound or unbound icon from
     * pref_connectedBLETensiometerIsBound. The value-modification inputs are made visible only
     * when that setting is on, and this method does not hide them otherwise.
     */
    @Override
    public void onStart() {
        super.onStart();
        currentPressureText.setText("0");

        if (preferences.getBoolean("pref_connectedBLETensiometerIsBound", false)) {
            bindStateImage.setImageResource(R.drawable.tensiometer_bound);
        } else {
            bindStateImage.setImageResource(R.drawable.tensiometer_unbound);
        }

        if (valueModificationEnabled) {
            modificationLayout.setVisibility(View.VISIBLE);
        }

        clearMeasurementView();
    }

    /**
     * Repeats the bound-icon check so that a change to the preference made while this activity was
     * paused is shown. The receiver registered here must be matched by the unregister in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (preferences.getBoolean("pref_connectedBLETensiometerIsBound", false)) {
            bindStateImage.setImageResource(R.drawable.tensiometer_bound);
        } else {
            bindStateImage.setImageResource(R.drawable.tensiometer_unbound);
        }

        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);

        // Bluetooth may have been turned on while paused, when the receiver was not registered.
        if (bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * Stops any scan and unregisters the receiver registered in onResume. The GATT link and the
     * timeout timer are left as they are.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
        unregisterReceiver(stateReceiver);
    }

    /**
     * Clears the in-memory flag at once and removes its two persisted keys. apply writes in the
     * background, but the field change already governs the current session.
     */
    public final void clearSecondMeasurementSettings() {
        SharedPreferences.Editor editor = preferences.edit();

        secondMeasurementRequired = false;
        editor.remove("pref_2ndBPMBLETensiometerEnabled");
        editor.remove("pref_2ndBPMEnabledDatetime");
        editor.apply();
    }

    /**
     * Sets the flag in memory and in preferences, together with the time it was enabled, so
     * onCreate restores the pending second reading on the next launch.
     */
    public final void enableSecondMeasurementSettings() {
        SharedPreferences.Editor editor = preferences.edit();
        Date now = new Date();

        secondMeasurementRequired = true;
        editor.putBoolean("pref_2ndBPMBLETensiometerEnabled", true);
        editor.putString("pref_2ndBPMEnabledDatetime", DateUtils.formatDateTime(now));
        editor.apply();
    }

    /**
     * Offsets that are empty or not integers fall back to 0; for example "10" gives 10, "-5" gives
     * -5 and "" gives 0. The timeout starts before the scan, so it also covers a scan that never
     * reports the device. The scan has no filters and reports each result immediately, and
     * scanCallback does the address matching. startBPM calls this only after confirming the
     * adapter is enabled.
     */
    public final void startScanning() {
        if (valueModificationEnabled) {
            try {
                systolicOffset = Integer.parseInt(systolicEdit.getText().toString());
            } catch (final NumberFormatException ex) {
                systolicOffset = 0;
            }

            try {
                diastolicOffset = Integer.parseInt(diastolicEdit.getText().toString());
            } catch (final NumberFormatException ex) {
                diastolicOffset = 0;
            }

            try {
                pulseOffset = Integer.parseInt(heartRateEdit.getText().toString());
            } catch (final NumberFormatException ex) {
                pulseOffset = 0;
            }
        }

        runOnUiThread(new DelayedUpdateRunnable(this, 0));
        timeoutTimer.start();
        ScanSettings settings = new ScanSettings.Builder().setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE).setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT).setReportDelay(0).setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
        setConnectionIcon(R.drawable.bluetooth_searching);
        bleScanner.startScan(null, settings, scanCallback);
        runOnUiThread(new BleTensiometerTask(this, 0));
    }

    /**
     * Called from many teardown paths, so it does nothing when there is no scanner or adapter, or
     * when the adapter is not fully on.
     */
    public final void stopScanning() {
        if (bleScanner != null && bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    bleScanner.stopScan(scanCallback);
                }
            }
        }
    }

    /**
     * Posted to the UI thread so GATT callbacks can call it; startScanning and one packet branch
     * post mode 0 of the same runnable.
     */
    public final void hideProgress() {
        runOnUiThread(new DelayedUpdateRunnable(this, 1));
    }

    // Save measurement
    public final void saveMeasurement() {
        // measurementCount is incremented before the record is built, so the first saved reading
        // of a session stores a count of 1. The record is tied to the current person and surveyId
        // and handed to the fill-out repository together with that repository's executor.
        PersonSurveyFillOutCount fillOutCount = new PersonSurveyFillOutCount();

        measurementCount += 1;
        fillOutCount.setPersonUUID(personUuid);
        fillOutCount.setPersonDocumentId(personDocumentId);
        ConversionUtils.fillSurveyCount(fillOutCount, surveyId);
        fillOutCount.setFillOutCount(measurementCount);
        PersonSurveyFillOutRepository repository = viewModel.fillOutRepository;
        MeterUtils.submitTask(repository, fillOutCount, 3, repository.executor);
    }

    /**
     * setConnectionIcon and updateBindingUi both post to the UI thread, so the GATT callbacks, the
     * timer and the broadcast receiver can call them.
     */
    public void setConnectionIcon(int resId) {
        runOnUiThread(new ImageResourceRunnable(this, resId, 0));
    }

    public void updateBindingUi() {
        runOnUiThread(new TaskRunnable(this, 3));
    }

    // Set today date to panel
    public final void setTodayDate(TextView date) {
        // Shows the current local date, day first, in the toolbar panel; this is independent of
        // startDate, which the day buttons later change.
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date.setText(dateFormat.format(now));
    }

    /**
     * Fills the results message with systolic, diastolic and pulse as format arguments, in that
     * order.
     */
    public final void showMeasurementResults(int systolic, int diastolic, int pulse) {
        showMessageDialog(R.string.ttl_dialog_measurement_results, getString(R.string.msg_dialog_measurement_results_blood_pressure, systolic, diastolic, pulse));
    }

    public final void showNotAvailableError() {
        showErrorDialog(R.string.ttl_act_bpt_ble_tensiometer_not_available, R.string.msg_act_bpt_ble_tensiometer_not_available);
    }

    public final void showMandatorySecondMeasurement() {
        showErrorDialog(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_dialog_mandatory_2nd_measurement);
    }

    /**
     * showErrorDialog and showMessageDialog go through runOnUiThread, so callbacks can use them;
     * showToast does not, and must be called on the UI thread.
     */
    public final void showErrorDialog(int title, int message) {
        runOnUiThread(new BleErrorDialogTask(this, title, message));
    }

    public final void showMessageDialog(int title, String message) {
        runOnUiThread(new AlertMessageRunnable(this, title, message));
    }

    public final void showToast(int message, int length) {
        Toast.makeText(this, message, length).show();
    }

    /**
     * Passes the survey id, type and name as extras with isCancellable set to false, and sets a
     * one-second explode exit transition on this window before the survey screen starts. This
     * activity is not finished, so it stays in the back stack.
     */
    public final void openSurveyDetail(int surveyId, int surveyN, String surveyName) {
        Intent intent = new Intent(this, SurveyDetailActivity.class);
        Explode explode = new Explode();

        intent.putExtra("surveyId", surveyId);
        intent.putExtra("surveyType", surveyN);
        intent.putExtra("surveyName", surveyName);
        intent.putExtra("isCancellable", false);
        explode.setDuration(1000);
        getWindow().setExitTransition(explode);
        startActivity(intent);
    }

    /*
     * Methods of the onClick event
     */

    @SuppressWarnings("unused")
    public void openDatePickerDialog(View view) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date; the chosen date is handled by
        // BloodPressureDateSetListener rather than by the day buttons below.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new BloodPressureDateSetListener(this), year, month, day);

        // Show the picker dialog.
        datePickerDialog.show();
    }

    /**
     * Moves both bounds forward one day, keeping each one's time of day, shows the new start date,
     * and reloads. Calendar.add with DAY_OF_YEAR rolls over months and years, so a range on the
     * last day of a year moves to the first day of the next. The observer is detached first and
     * attached again after loadMeasurements, so it ends up on whatever viewModel.measurements
     * holds after the reload.
     */
    @SuppressWarnings("unused")
    public void setNextDay(View view) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar newStartDate = Calendar.getInstance();
        Calendar newEndDate = Calendar.getInstance();

        newStartDate.setTime(startDate);
        newEndDate.setTime(endDate);
        newStartDate.add(Calendar.DAY_OF_YEAR, 1);
        newEndDate.add(Calendar.DAY_OF_YEAR, 1);
        // Store start and end date.
        startDate = newStartDate.getTime();
        endDate = newEndDate.getTime();
        // Format and show the date.
        EnumHelper.formatDateInto(newStartDate, formatter, dateText);

        // Get new measurements
        viewModel.measurements.removeObserver(measurementsObserver);
        viewModel.loadMeasurements(newStartDate.getTime(), newEndDate.getTime());
        viewModel.measurements.observe(this, measurementsObserver);
    }

    /**
     * Mirror of setNextDay, one day back; a range on the first day of a month moves to the last
     * day of the previous month.
     */
    @SuppressWarnings("unused")
    public void setPreviousDay(View view) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar newStartDate = Calendar.getInstance();
        Calendar newEndDate = Calendar.getInstance();

        newStartDate.setTime(startDate);
        newEndDate.setTime(endDate);
        newStartDate.add(Calendar.DAY_OF_YEAR, -1);
        newEndDate.add(Calendar.DAY_OF_YEAR, -1);
        // Store start and end date.
        startDate = newStartDate.getTime();
        endDate = newEndDate.getTime();
        // Format and show the date.
        EnumHelper.formatDateInto(newStartDate, formatter, dateText);

        // Get new measurements
        viewModel.measurements.removeObserver(measurementsObserver);
        viewModel.loadMeasurements(newStartDate.getTime(), newEndDate.getTime());
        viewModel.measurements.observe(this, measurementsObserver);
    }

    /**
     * Checks the gates in order: bound device, fine location permission, adapter enabled, GPS
     * provider enabled, then the optional fill-out limit. Each failed gate shows a dialog or
     * request and returns without scanning, so after granting permission or turning something on
     * the user must press start again. Progress is hidden first in every case.
     */
    public void startBPM(View view) {
        hideProgress();

        if (preferences.getBoolean("pref_connectedBLETensiometerIsBound", false)) {
            String[] permissions;
            boolean locationPermissionGranted = false;
            BluetoothAdapter bluetoothAdapter;

            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

            // Check if the permission has not been granted. If not, ask for permission.
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // If the user has denied permissions before, show an explanation message.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Shown when the user has already denied the permission. Its button leads to
                    // the app settings, and no permission request is made on this path.
                    String dialogMessage = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_tensiometer));

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                    builder.setMessage(dialogMessage);
                    builder.setPositiveButton(R.string.lbl_go_to_app_settings, new GoToAppSettingsListener2(this, 2));

                    // Create and open the dialog.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // Request the permission.
                    ActivityCompat.requestPermissions(this, permissions, 3);
                }
            } else {
                locationPermissionGranted = true;
            }

            if (locationPermissionGranted) {
                // Check if bluetooth is enabled, if not, ask to enable it.
                bluetoothAdapter = this.bluetoothAdapter;
                // A missing adapter is treated like a disabled one and shows the turn-on dialog.
                boolean bluetoothReady = false;

                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    bluetoothReady = true;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
                    builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
                    builder.setPositiveButton(R.string.lbl_yes, new ActivityNavigationClickListener(BloodPressureBleTensiometerActivity.this, 1));
                    builder.setNegativeButton(R.string.lbl_no, ButtonClickListener.dismissBluetoothListener);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                if (bluetoothReady) {
                    // Check if GPS is enabled
                    final LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                    // Only the GPS provider is checked, so having network location alone does not
                    // pass this gate.
                    boolean locationReady = false;

                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
                        builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
                        builder.setPositiveButton(R.string.lbl_yes, new DialogClickListener(BloodPressureBleTensiometerActivity.this, 2));
                        builder.setNegativeButton(R.string.lbl_no, DialogClickListener3.bleTensiometerCancel);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        locationReady = true;
                    }

                    if (locationReady) {
                        if (surveyLimitEnabled) {
                            if (measurementCount < measurementLimit) {
                                // Start the search.
                                startScanning();
                            } else {
                                showMessageDialog(R.string.ttl_measurement_limit_exceeded, getString(R.string.msg_measurement_limit_exceeded, measurementLimit));
                            }
                        } else {
                            // Start the search.
                            startScanning();
                        }
                    }
                }
            }

        } else {
            showErrorDialog(R.string.ttl_act_bpt_tensiometer_not_bound, R.string.msg_act_bpt_tensiometer_not_bound);
        }
    }
}
