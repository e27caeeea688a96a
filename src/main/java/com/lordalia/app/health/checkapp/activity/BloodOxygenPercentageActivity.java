/*
 * Runs the pulse-oximeter screen: it finds the stored oximeter over Bluetooth LE, connects to it,
 * stores the readings it receives, and shows one day of readings as a list. startDataSync passes a
 * chain of checks before startBleScan begins a scan. scanCallback matches the stored MAC address
 * and then either connects, or pairs first and connects from pairingReceiver. Devices whose name
 * contains "SpO2" go through a BluetoothService that reports to MeasurementHandler, and other
 * devices use PulseOximeterGattCallback directly. MeasurementHandler saves each reading with its
 * survey answers. When a sync finishes, it compares the latest SpO2 value with thresholds from
 * preferences to decide on a success message, a delayed follow-up or a mandatory
 * second-measurement survey. All state lives in public fields, because the static helpers, the
 * handler and the external runnables and listeners built with this activity read and write them.
 */
package com.lordalia.app.health.checkapp.activity;

import callbacks.CallbackDispatcher;
import callbacks.ResultDispatcher;

import app.viewmodel.ViewModelFactory;

import android.Manifest;
import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import callbacks.ScanStopListener;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import app.component.AppComponent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import app.pipeline.ActionTask;

import app.health.listeners.ActivityClickListener;
import app.health.listeners.CallbackAdapter;
import app.health.listeners.Link;
import app.health.listeners.BloodOxygenButtonRunnable;
import app.health.listeners.ActivityUiRunnable;
import app.health.listeners.ShowAlertRunnable;
import app.health.listeners.ErrorMessageTask;
import app.health.listeners.BloodOxygenImageTask;
import app.health.listeners.DatePickedListener;
import app.health.listeners.GoToAppSettingsListener2;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.BloodOxygenRunnable;
import app.health.listeners.BloodOxygenStartRunnable;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.ActivityNavigationClickListener;
import app.health.listeners.ButtonClickListener;
import app.health.listeners.DialogButtonListener2;

import app.viewmodel.BloodOxygenHistoryViewModel;
import base.BaseActivity;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import app.helpers.EnumHelper;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.util4.DateUtils;
import app.survey.data.PersonSurveyFillOutRepository;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.bluetooth4.BluetoothService;
import app.adapter.BloodOxygenMeasurementAdapter;
import logging.Logger2;
import timber.log.Timber;

/**
 * The fields are public because helper objects outside this class are built with this activity and
 * an integer, and they reach its state directly.
 */
public class BloodOxygenPercentageActivity extends BaseActivity {
    /**
     * Handles messages from the BluetoothService that scanCallback creates for "SpO2" devices. It
     * holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable.
     */
    public static class MeasurementHandler extends Handler {
        public final WeakReference<BloodOxygenPercentageActivity> activityRef;

        private MeasurementHandler(BloodOxygenPercentageActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message responseMessage) {
            // If the activity has already been collected, requireNonNull throws a
            // NullPointerException here instead of silently dropping the message.
            BloodOxygenPercentageActivity activity = activityRef.get();
            Objects.requireNonNull(activity);
            switch(responseMessage.what) {
                case MESSAGE_CONNECTION_STATE:
                    // The arg1 values 0 and 1 are both handled as a disconnect, and 3 as
                    // connected. Any other value is only logged and changes no state.
                    switch(responseMessage.arg1) {
                        case 0:
                        case 1:
                            onOximeterDisconnected(activity);
                            break;
                        case 3:
                            activity.connectedToOximeter = true;
                            // The icon change is posted through runOnUiThread, so the view is
                            // updated on the main thread whichever looper this handler is bound
                            // to.
                            activity.runOnUiThread(new BloodOxygenImageTask(activity, R.drawable.bluetooth_connected));
                            break;
                        default:
                            Logger2.debug("Unknown connection state change received: %d.", responseMessage.arg1);
                            break;
                    }
                    break;

                case MESSAGE_MEASUREMENT:
                    // A measurement message with a null obj is ignored entirely: nothing is saved
                    // and latestMeasurement is left unchanged.
                    if(responseMessage.obj != null) {
                        BloodOxygenPercentageMeasurement measurement = (BloodOxygenPercentageMeasurement)responseMessage.obj;
                        // Stamps the reading with the current person from preferences. onCreate
                        // uses "1" as the default for both ids.
                        measurement.setPersonDocumentId(activity.documentId);
                        measurement.setPersonUUID(activity.userUuid);
                        // Testing offsets parsed in startBleScan are added to the raw values. For
                        // example, a reading of 95 with an oxygen offset of -12 is stored as 83,
                        // which falls below the default no-oxygen threshold of 85 and so drives
                        // the second-measurement path at sync end.
                        if(activity.modificationEnabled) {
                            measurement.setBloodOxygenPercentage(measurement.getBloodOxygenPercentage() + activity.oxygenModification);
                            measurement.setHeartbeatRate(measurement.getHeartbeatRate() + activity.heartRateModification);
                        }
                        // Starts as true, so the first reading received becomes the latest
                        // reading.
                        boolean isNewer = true;
                        if(activity.latestMeasurement != null) {
                            Date now = new Date();
                            Date lastMeasurementDate = activity.latestMeasurement.getTimestamp();
                            Date receivedMeasurementDate = measurement.getTimestamp();
                            /* Set the new measurement as latest, if the last measurement date is before the received
                             * measurement date and the received measurement date is before the current date time.
                             */
                            isNewer = lastMeasurementDate.getTime() < receivedMeasurementDate.getTime()
                                    && receivedMeasurementDate.getTime() < now.getTime();
                        }
                        /* Set the new measurement as latest, if there is no latest measurement or if it is newer
                         * than the last measurement.
                         */
                        if(isNewer) {
                            // Example: latest 10:00, received 10:05, now 10:06 gives a
                            // replacement. A received time equal to the latest, or later than the
                            // device clock's "now", keeps the old value, because both comparisons
                            // are strict.
                            activity.latestMeasurement = measurement;
                        }

                        // Every reading is saved, newer or not, so older readings replayed from
                        // the device's memory are still stored even when they do not become
                        // latestMeasurement.
                        activity.viewModel.repository.saveMeasurement(measurement);

                        // Build the survey encounter answers for the received measurement.
                        BloodOxygenHistoryViewModel viewModel = activity.viewModel;
                        // The pattern has no zone suffix. The setTimeZone call below must run
                        // before format, so that the timestamp is written in UTC rather than local
                        // time.
                        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        // The map is keyed by answer name: survey_id, timestamp, the two question
                        // ids, is_typed, is_device and is_ocr. If oxygenQuestionId and
                        // heartRateQuestionId are equal, the heart-rate entry replaces the oxygen
                        // entry under the same key.
                        HashMap answers = new HashMap<>();
                        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The bookkeeping entries use answer type 0. Only the oxygen and
                        // heart-rate entries carry the answer types held in the activity fields.
                        SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id",
                                String.valueOf(activity.surveyId), 0);
                        answers.put(surveyIdAnswer.name, surveyIdAnswer);
                        SurveyEncounterAnswerHeader timestampAnswer = new SurveyEncounterAnswer("timestamp",
                                utcFormat.format(measurement.getTimestamp()), 0);
                        answers.put(timestampAnswer.name, timestampAnswer);
                        SurveyEncounterAnswerHeader oxygenAnswer = new SurveyEncounterAnswer(String.valueOf(activity.oxygenQuestionId),
                                String.valueOf(measurement.getBloodOxygenPercentage()), activity.oxygenAnswerType);
                        answers.put(oxygenAnswer.name, oxygenAnswer);
                        SurveyEncounterAnswerHeader heartRateAnswer = new SurveyEncounterAnswer(String.valueOf(activity.heartRateQuestionId),
                                String.valueOf(measurement.getHeartbeatRate()), activity.heartRateAnswerType);
                        answers.put(heartRateAnswer.name, heartRateAnswer);
                        // The three flags mark this answer set as coming from a device, rather
                        // than typed in by hand or read by OCR.
                        SurveyEncounterAnswerHeader typedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
                        answers.put(typedAnswer.name, typedAnswer);
                        SurveyEncounterAnswerHeader deviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
                        answers.put(deviceAnswer.name, deviceAnswer);
                        SurveyEncounterAnswerHeader ocrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
                        answers.put(ocrAnswer.name, ocrAnswer);
                        viewModel.measurementRepository.saveSurvey(answers, 7);
                    }
                    break;

                // Every sync end first resets the connection UI. An arg1 of 2 runs the threshold
                // evaluation below, and any other value shows the no-data dialog.
                case MESSAGE_SYNC_FINISHED:
                    onOximeterDisconnected(activity);
                    if(responseMessage.arg1 == 2) {
                        // On a first measurement, a value below the threshold schedules a runnable
                        // on the main looper after 3000 ms. Otherwise the fill-out count is saved
                        // and success is shown. Example: usesOxygen with the default threshold of
                        // 80; a reading of 78 schedules the runnable, while 80 is not below the
                        // threshold and shows success.
                        if(!activity.secondMeasurementRequired) {
                            if(activity.usesOxygen) {
                                // Requires latestMeasurement to have been set by an earlier
                                // MESSAGE_MEASUREMENT in the same activity instance. usesOxygen
                                // selects which threshold applies.
                                if(activity.latestMeasurement.getBloodOxygenPercentage() < activity.oxygenThreshold) {
                                    // The Handler is created on the main looper, so the delayed
                                    // runnable runs on the UI thread whatever thread delivered
                                    // this message.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BloodOxygenRunnable(activity), 3000);
                                } else {
                                    activity.saveMeasurementSurvey();
                                    activity.showSyncSuccess();
                                }
                            } else {
                                if(activity.latestMeasurement.getBloodOxygenPercentage() < activity.noOxygenThreshold) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new BloodOxygenStartRunnable(activity), 3000);
                                } else {
                                    activity.saveMeasurementSurvey();
                                    activity.showSyncSuccess();
                                }
                            }
                        } else {
                            // On a required second measurement, a value still below the threshold
                            // saves the count and opens the follow-up survey, and
                            // startSurveyDetail clears the flag. A value at or above the threshold
                            // clears the flag before saving, so the screen is no longer locked.
                            if(activity.usesOxygen) {
                                if(activity.latestMeasurement.getBloodOxygenPercentage() < activity.oxygenThreshold) {
                                    activity.saveMeasurementSurvey();
                                    activity.startSurveyDetail();
                                } else {
                                    activity.clearSecondMeasurementPref();
                                    activity.saveMeasurementSurvey();
                                    activity.showSyncSuccess();
                                }
                            } else {
                                if(activity.latestMeasurement.getBloodOxygenPercentage() < activity.noOxygenThreshold) {
                                    activity.saveMeasurementSurvey();
                                    activity.startSurveyDetail();
                                } else {
                                    activity.clearSecondMeasurementPref();
                                    activity.saveMeasurementSurvey();
                                    activity.showSyncSuccess();
                                }
                            }
                        }
                    } else {
                        activity.showMessage(R.string.ttl_ble_device_no_data, R.string.msg_act_bop_ble_pulse_oximeter_no_data);
                    }
                    break;

                default:
                    // Unknown message. Ignore.
                    break;
            }

            super.handleMessage(responseMessage);
        }
    }

    /**
     * These values must match the Message.what codes sent to MeasurementHandler. Any other code
     * falls to the default branch and is ignored.
     */
    private static final int MESSAGE_CONNECTION_STATE = 1;
    private static final int MESSAGE_MEASUREMENT = 2;
    private static final int MESSAGE_SYNC_FINISHED = 5;
    /**
     * Drives devices whose name lacks "SpO2", connected with connectGatt on the LE transport and
     * autoConnect false. UI work from these callbacks goes through runOnUiThread.
     */
    private class PulseOximeterGattCallback extends BluetoothGattCallback {
        /****************/
        /* Connect/disconnect callback. */
        /****************/
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Stops the scan once connected, so the scan timer cannot report the device as not
            // found. Service discovery then continues in onServicesDiscovered.
            if(newState == BluetoothProfile.STATE_CONNECTED) {
                Logger2.debug("Pulse oximeter connected.");
                // Connected to pulse oximeter.
                stopBleScan();

                connectedToOximeter = true;
                runOnUiThread(new BloodOxygenImageTask(BloodOxygenPercentageActivity.this, R.drawable.bluetooth_connected));

                gatt.discoverServices();
            } else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger2.debug("Pulse oximeter disconnected.");
                // Disconnected.
                onOximeterDisconnected(BloodOxygenPercentageActivity.this);

                // Statuses 19 and 133 trigger a reconnect. The old connection is closed first,
                // then a new one is opened to pulseOximeter's device, so pulseOximeter must
                // already be set by scanCallback or onActivityResult. Any other status refreshes
                // the device UI and closes the connection held in the field.
                if(status == 19 || status == 133) {
                    // Reconnect on these connection statuses.
                    gatt.close();
                    BloodOxygenPercentageActivity.this.gatt = pulseOximeter.getDevice().connectGatt(BloodOxygenPercentageActivity.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    refreshDeviceState();
                    BloodOxygenPercentageActivity.this.gatt.close();
                }
            }
        }

        /****************/
        /* Service discovery callback. */
        /****************/
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            Logger2.debug("Services discovered. Obtaining characteristics.");
            // Kept in the field because the date write below, onBackPressed, onDestroy and
            // stateReceiver all use the field rather than the callback parameter.
            BloodOxygenPercentageActivity.this.gatt = gatt;
            List<BluetoothGattService> gattServices = gatt.getServices();
            // Turns on notifications for every characteristic of every service, and writes
            // ENABLE_NOTIFICATION_VALUE to every descriptor found, not only to one chosen
            // characteristic.
            for(BluetoothGattService gattService : gattServices) {
                Logger2.debug("GattServ: %s.", gattService.getUuid());
                for(BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                    Logger2.debug(" GattChar: %s.", gattCharacteristic.getUuid());
                    gatt.setCharacteristicNotification(gattCharacteristic, true);
                    Logger2.debug("Enabled notification for GattChar: %s.", gattCharacteristic.getUuid());
                    for(BluetoothGattDescriptor descriptor : gattCharacteristic.getDescriptors()) {
                        Logger2.debug("  GattDesc: %s.", descriptor.getUuid());
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                        Logger2.debug("Enabled notification for GattChar: %s. GattDesc: %s. GattServ: %s.", gattCharacteristic.getUuid(), descriptor.getUuid(), gattService.getUuid());
                    }
                }
            }

            // After the notifications are enabled, it finds the protocol's service and write
            // characteristic and sends the current local time to the device. Each missing piece is
            // logged as a warning, and the date write is then skipped.
            if(pulseOximeter != null) {
                // Obtain service for send-command.
                gattService = gatt.getService(pulseOximeter.getServiceUuid());
                if(gattService != null) {
                    Logger2.debug("BT Gatt Service send-command obtained.");

                    // Obtain characteristic for send-command.
                    gattCharacteristic = gattService.getCharacteristic(pulseOximeter.getWriteCharacteristicUuid());
                    if(gattCharacteristic != null) {
                        Logger2.debug("BT Gatt Characteristic send-command obtained. Setting Date.");
                        // Set the date to the pulse oximeter.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            pulseOximeter.writeDateTime(BloodOxygenPercentageActivity.this.gatt, gattCharacteristic, LocalDateTime.now());
                        } else {
                            pulseOximeter.writeCalendar(BloodOxygenPercentageActivity.this.gatt, gattCharacteristic, Calendar.getInstance());
                        }
                    } else {
                        Logger2.warn("BT Gatt Characteristic send-command not obtained.");
                    }
                } else {
                    Logger2.warn("BT Gatt Service send-command not obtained.");
                }
            } else {
                Logger2.warn("BLEPulseOximeter not obtained.");
            }
        }

        /****************/
        /* Write callback. */
        /****************/
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only logs the write result and the characteristic's descriptor UUIDs. No follow-up
            // step depends on this callback.
            Logger2.debug("BT Gatt characteristic written.");
            Logger2.debug("Characteristic UUID: %s. status: %d.", characteristic.getUuid(), status);

            for(BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                Timber.v("Descriptor UUID: %s", descriptor.getUuid());
            }
        }

        /****************/
        /* Read callback. */
        /****************/
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger2.debug("BT Gatt characteristic read.");
            Logger2.debug("Characteristic UUID: %s.", characteristic.getUuid());
        }

        /****************/
        /* Notification callback. */
        /****************/
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notification payloads are only logged here. No measurement is built or saved from
            // this callback.
            Logger2.debug("BT Gatt characteristic changed.");
            Logger2.debug("Characteristic UUID: %s.", characteristic.getUuid());
        }
    };

    /**
     * Receiver for Bluetooth adapter state changes.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onResume and unregistered in onPause, so adapter changes are tracked
            // only while the screen is in the foreground.
            final String action = intent.getAction();

            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.debug("Bluetooth adapter is off");
                        break;
                    // The adapter and scanner are fetched again on STATE_ON, because
                    // getBluetoothLeScanner returns null while Bluetooth is off.
                    case BluetoothAdapter.STATE_ON:
                        Logger2.debug("Bluetooth adapter is on");
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if(bluetoothAdapter != null) bleScanner = bluetoothAdapter.getBluetoothLeScanner();
                        break;
                    // Closes the GATT connection before the adapter goes down and resets the
                    // connected flag and icons. The gatt field keeps the closed object.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.debug("Bluetooth adapter is turning off");
                        if(gatt != null) {
                            gatt.close();
                            onOximeterDisconnected(BloodOxygenPercentageActivity.this);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.debug("Bluetooth adapter is turning on");
                        break;
                }
            }
        }
    };

    // Bluetooth pairing progress broadcast receiver
    public BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Registered only by scanCallback when the stored device is not yet bonded. On
            // BOND_BONDED it connects the same way scanCallback would for an already-bonded
            // device.
            Logger2.debug("BLE Pulse Oximeter bound state changed.");
            final String action = intent.getAction();
            if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int boundState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if(boundState == BluetoothDevice.BOND_BONDED) {
                    Logger2.debug("BLE Pulse Oximeter is bound.");
                    String deviceName = device.getName();
                    // The "SpO2" path uses the spo2Device created in scanCallback before
                    // createBond was called, so it depends on that ordering.
                    if(deviceName.contains("SpO2")) {
                        spo2Device.resetConnections();
                        spo2Device.connect(device);
                    } else {
                        gatt = device.connectGatt(BloodOxygenPercentageActivity.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                    }
                } else {
                    Logger2.debug("BLE Pulse Oximeter is not bound.");
                }
            }
        }
    };

    /**
     * Kept as fields so that setNextDay and setPreviousDay can remove and re-add the same observer
     * instance on the measurement LiveData.
     */
    public Observer<List<BloodOxygenPercentageMeasurement>> measurementObserver = new ScanStopListener(this, 1);

    public Observer<List<Survey>> surveysObserver = new Link(this, 0);

    public Observer<List<SurveyQuestion>> questionsObserver = new CallbackAdapter(this, 0);

    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new CallbackDispatcher(this, 3);

    public static final int NONE = 0;

    /**
     * Read once, when scanTimer is initialized below. Java runs field initializers in order, so
     * the timer uses 20000 ms, and changing this field later does not change the timeout.
     */
    public int scanTimeoutMillis = 20000;

    /**
     * Holds the MAC address that scanCallback compares against each scan result to pick the
     * device.
     */
    private static final String CONNECTED_PULSE_OXIMETER_MAC = "pref_connectedPulseOximeterMAC";

    /**
     * The second-measurement flag is persisted, so it survives leaving the app. onCreate reads it
     * back, together with the two thresholds (defaults 85 without oxygen and 80 with oxygen).
     */
    private static final String SECOND_MEASUREMENT_ENABLED = "pref_2ndBOPMEnabled";
    private static final String SECOND_MEASUREMENT_ENABLED_DATETIME = "pref_2ndBOPMEnabledDatetime";
    private static final String SECOND_MEASUREMENT_NO_OXYGEN_THRESHOLD = "pref_2ndBOPMNoOxygenThreshold";
    private static final String SECOND_MEASUREMENT_OXYGEN_THRESHOLD = "pref_2ndBOPMOxygenThreshold";

    /**
     * While true, the back button, the device-scan menu item and the camera menu item each show
     * the mandatory second-measurement dialog instead of acting.
     */
    public boolean secondMeasurementRequired;
    public int noOxygenThreshold;
    public int oxygenThreshold;

    public boolean connectedToOximeter;

    public String userUuid;
    public String documentId;

    /**
     * Testing-only offsets. They are re-parsed from the edit fields on each startBleScan and added
     * to every reading received after that.
     */
    public boolean modificationEnabled;
    public int oxygenModification;
    public int heartRateModification;

    public boolean usesOxygen;

    /**
     * Used as the answer keys and answer types for the SpO2 and heart-rate entries built in
     * MESSAGE_MEASUREMENT.
     */
    public int oxygenQuestionId;
    public int heartRateQuestionId;
    public int oxygenAnswerType;
    public int heartRateAnswerType;

    // Survey variables
    public boolean surveyFillOutsLimitEnabled;
    public int surveyId;
    public int secondSurveyId;
    public String surveyName;

    public SharedPreferences preferences;

    /**
     * Set once pairingReceiver is registered. onDestroy unregisters only when it is set, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    public boolean pairingInProgress;

    public TextView pickedDateText;

    public TextView boundOximeterText;

    public ImageView connectionStateIcon;
    public ImageView bindStateIcon;

    public ShimmerFrameLayout shimmerContainer;
    public TextView latestMeasurementText;
    public Button syncButton;

    public TextView noDataText;
    public ImageView noDataIcon;

    public LinearLayout modificationLayout;
    public EditText oxygenEdit;
    public EditText heartRateEdit;

    // History variables
    public BloodOxygenHistoryViewModel viewModel;
    public BloodOxygenPercentageMeasurement latestMeasurement;
    public BloodOxygenMeasurementAdapter measurementAdapter;
    /**
     * The bounds of the day being shown. The day-shift methods move both bounds by one day.
     */
    public Date startDate;
    public Date endDate;

    /**
     * Incremented on each saveMeasurementSurvey. It is compared with syncLimit in startDataSync
     * only when surveyFillOutsLimitEnabled is set. Example: with a syncLimit of 2, after two saves
     * 2 < 2 is false, and the limit message is shown instead of a scan.
     */
    public int syncCount = 0;
    public int syncLimit;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bleScanner;

    /**
     * onTick does nothing. If no matching device cancels the timer first, onFinish stops the scan,
     * redraws the UI and shows the not-found dialog.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanTimeoutMillis, 1000) {
        public void onTick(long millisUntilFinished) {
            // Nothing here.
        }

        public void onFinish() {
            stopBleScan();
            refreshMeasurementView();
            refreshDeviceState();
            showMessage(R.string.ttl_act_bop_ble_pulse_oximeter_not_found, R.string.msg_act_bop_ble_pulse_oximeter_not_found);
        }
    };

    public List<ScanFilter> scanFilters;
    public PulseOximeterProtocol pulseOximeter;
    public BluetoothService spo2Device;
    public final android.support.v4.media.a_2 spo2ServiceFactory = android.support.v4.media.a_2.A(3);
    public final android.support.v4.media.a_2 pulseOximeterFactory = android.support.v4.media.a_2.z(3);
    /**
     * startBleScan passes no filters, so every advertisement arrives here, and comparing against
     * the stored MAC address is what selects the device.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Null results and devices without an address are dropped before the comparison.
            if(result == null) return;
            BluetoothDevice bleDevice = result.getDevice();
            if(bleDevice == null || bleDevice.getAddress() == null) return;
            if(bleDevice.getAddress().equals(preferences.getString(CONNECTED_PULSE_OXIMETER_MAC, ""))) {
                String deviceName = bleDevice.getName();
                // Names containing "SpO2" get a BluetoothService built with a fresh
                // MeasurementHandler bound to this activity. Other names get a protocol object,
                // used later by PulseOximeterGattCallback.
                if(deviceName.contains("SpO2")) {
                    spo2Device = spo2ServiceFactory.y(BloodOxygenPercentageActivity.this, new MeasurementHandler(BloodOxygenPercentageActivity.this), bleDevice);
                    spo2Device.resetConnections();
                } else{
                    pulseOximeter = pulseOximeterFactory.u(bleDevice);
                }
                // A bonded device is connected at once. Otherwise pairingReceiver is registered
                // and createBond starts pairing, and the connection happens when the bond
                // completes.
                if(bleDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // Connect, if device is bound.
                    if(deviceName.contains("SpO2")) {
                        spo2Device.connect(bleDevice);
                    } else {
                        gatt = bleDevice.connectGatt(BloodOxygenPercentageActivity.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                    }
                } else {
                    Logger2.debug("Starting BLE pulse oximeter pairing process");
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    filter.setPriority(100);
                    registerReceiver(pairingReceiver, filter);
                    pairingInProgress = true;
                    bleDevice.createBond();
                }
                // Stops the scan and cancels the timer on a match whatever the bond state, so the
                // not-found dialog cannot appear after the device was found.
                stopBleScan();
                scanTimer.cancel();
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    };

    public BluetoothGatt gatt;
    public BluetoothGattCallback gattCallback = new PulseOximeterGattCallback();
    public BluetoothGattService gattService;
    public BluetoothGattCharacteristic gattCharacteristic;

    /**
     * Static and taking the activity explicitly, so MeasurementHandler can call it through its
     * weak reference as well as the inner callbacks. The icon change is posted to the UI thread.
     */
    public static void onOximeterDisconnected(BloodOxygenPercentageActivity activity) {
        activity.connectedToOximeter = false;
        activity.refreshDeviceState();
        activity.refreshMeasurementView();
        activity.runOnUiThread(new BloodOxygenImageTask(activity, R.drawable.bluetooth_disconnected));
    }

    /**
     * Sets the flag both in memory and in preferences, with the time it was set, then shows the
     * hypoxemia dialog.
     */
    public static void requestSecondMeasurement(BloodOxygenPercentageActivity activity) {
        SharedPreferences.Editor preferencesEditor = activity.preferences.edit();
        Date currentDate = new Date();
        activity.secondMeasurementRequired = true;
        preferencesEditor.putBoolean(SECOND_MEASUREMENT_ENABLED, true);
        preferencesEditor.putString(SECOND_MEASUREMENT_ENABLED_DATETIME, DateUtils.formatDateTime(currentDate));
        preferencesEditor.apply();
        activity.showMessage(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bopm_2nd_measurement_requested_hypoxemia);
    }

    /**
     * Removes the keys instead of writing false. onCreate reads a missing flag as false, which
     * gives the same result.
     */
    public final void clearSecondMeasurementPref() {
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        secondMeasurementRequired = false;
        preferencesEditor.remove(SECOND_MEASUREMENT_ENABLED);
        preferencesEditor.remove(SECOND_MEASUREMENT_ENABLED_DATETIME);
        preferencesEditor.apply();
    }

    /**
     * Clears the flag before leaving, so the screen is not locked on return. It opens the
     * non-cancellable follow-up survey identified by secondSurveyId, with surveyType 20 and a
     * one-second explode exit transition.
     */
    public final void startSurveyDetail() {
        clearSecondMeasurementPref();
        int surveyId = secondSurveyId;
        String surveyName = this.surveyName;
        Intent i = new Intent(this, SurveyDetailActivity.class);
        Explode explode = new Explode();
        i.putExtra("surveyId", surveyId);
        i.putExtra("surveyType", 20);
        i.putExtra("surveyName", surveyName);
        i.putExtra("isCancellable", false);
        explode.setDuration(1000);
        getWindow().setExitTransition(explode);
        startActivity(i);
    }

    public final void refreshDeviceState() {
        runOnUiThread(new ActivityUiRunnable(this, 0));
    }

    /**
     * Requires bleScanner to be non-null. startDataSync only calls this after checking that the
     * adapter exists and is enabled.
     */
    public final void startBleScan() {
        if(modificationEnabled) {
            // Empty or non-numeric text falls back to 0. For example, "" becomes 0 and "-5"
            // becomes -5.
            try {
                oxygenModification = Integer.parseInt(oxygenEdit.getText().toString());
            } catch(NumberFormatException e) {
                oxygenModification = 0;
            }

            try {
                heartRateModification = Integer.parseInt(heartRateEdit.getText().toString());
            } catch(NumberFormatException e) {
                heartRateModification = 0;
            }
        }

        runOnUiThread(new BloodOxygenButtonRunnable(this, 0));
        runOnUiThread(new ActionTask(this, 1));

        scanFilters = new ArrayList<>();
        scanFilters.add(new ScanFilter.Builder().setDeviceName("SpO2").build());

        // Reports every matching advertisement at once, with no batching delay, using aggressive
        // matching at balanced power.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();

        bleScanner.startScan(null, scanSettings, scanCallback);
        // Started right after the scan, so a device that is never found ends the scan after
        // scanTimeoutMillis.
        scanTimer.start();
    }

    /**
     * Adds one to syncCount and stores it as the fill-out count for surveyId. The write is
     * submitted to the encounter repository's executor rather than done on the calling thread.
     */
    public final void saveMeasurementSurvey() {
        PersonSurveyFillOutCount personSurveyFillOutCount = new PersonSurveyFillOutCount();
        syncCount += 1;

        personSurveyFillOutCount.setPersonUUID(userUuid);
        personSurveyFillOutCount.setPersonDocumentId(documentId);
        ConversionUtils.fillSurveyCount(personSurveyFillOutCount, surveyId);
        personSurveyFillOutCount.setFillOutCount(syncCount);

        PersonSurveyFillOutRepository repository = viewModel.encounterRepository;
        MeterUtils.submitTask(repository, personSurveyFillOutCount, 3, repository.executor);
    }

    public final void showSyncSuccess() {
        showMessage(R.string.ttl_ble_device_sync_success, R.string.msg_act_bop_ble_pulse_oximeter_sync_success);
    }

    public final void showMandatorySecondMeasurement() {
        showMessage(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_dialog_mandatory_2nd_measurement);
    }

    /**
     * Goes through runOnUiThread, so the timer, the GATT callback and MeasurementHandler can all
     * call it from their own threads.
     */
    public final void showMessage(final int titleResId, final int messageResId) {
        runOnUiThread(new ShowAlertRunnable(this, titleResId, messageResId, 0));
    }

    public final void showToast(int messageResId, int toastLength) {
        Toast.makeText(this, messageResId, toastLength).show();
    }

    public void refreshMeasurementView() {
        runOnUiThread(new app.pipeline.Link(this, 2));
    }

    /**
     * Stops the scan only when the adapter is fully on, because BluetoothLeScanner rejects calls
     * while the adapter is off or turning off.
     */
    public final void stopBleScan() {
        if(bleScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            bleScanner.stopScan(scanCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns from ScanPulseOximeterActivity. A result with a btDevice extra builds
        // pulseOximeter for later GATT reconnects. A cancel shows the reply text from that screen
        // when it is present, or the default cancel message otherwise.
        switch(requestCode) {
            case 1:
                switch(resultCode) {
                    case Activity.RESULT_OK:
                        if(data != null && data.hasExtra("btDevice")) {
                            BluetoothDevice device = (BluetoothDevice) data.getParcelableExtra("btDevice");
                            pulseOximeter = pulseOximeterFactory.u(device);
                            showToast(R.string.msg_act_bop_connection_successful, Toast.LENGTH_SHORT);
                        } else {
                            showToast(R.string.msg_act_bop_ble_bind_failed, Toast.LENGTH_SHORT);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // Binding canceled.
                        String reply = getString(R.string.msg_act_bop_connection_canceled);
                        if(data != null && data.hasExtra("com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity.REPLY")) {
                            reply = data.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity.REPLY");
                        }
                        Toast.makeText(this, reply, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            // For request codes 2 and 3 the adapter and scanner are looked up again, because the
            // adapter state may have changed while the other screen was open, and the device UI is
            // then redrawn.
            case 2:
            case 3:
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                if(bluetoothAdapter != null) {
                    bleScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
                refreshDeviceState();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        stopBleScan();
        if(secondMeasurementRequired) {
            showMandatorySecondMeasurement();
        } else if(connectedToOximeter) {
            showToast(R.string.msg_temporarily_disabled_function_during_communication_with_pulse_oxymeter, Toast.LENGTH_LONG);
        } else {
            if(spo2Device != null) {
                spo2Device.stop();
            }
            if(gatt != null) {
                gatt.close();
            }
            scanTimer.cancel();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before preferences are read, and the adapter is looked up before the
        // view model, so the observers attached at the end find every field set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blood_oxygen_percentage);

        pickedDateText = findViewById(R.id.tv_act_bop_picked_date);
        connectionStateIcon = findViewById(R.id.iv_act_bop_oximeter_conn_state);
        bindStateIcon = findViewById(R.id.iv_act_bop_oximeter_bind_state);
        shimmerContainer = findViewById(R.id.shimmer_view_container_act_bop);
        boundOximeterText = findViewById(R.id.tv_act_bop_bound_pulse_oximeter);
        syncButton = findViewById(R.id.btn_act_bop_synchronize_data);
        latestMeasurementText = findViewById(R.id.tv_act_bop_latest_measurement_date);
        noDataText = findViewById(R.id.tv_act_bop_no_data);
        noDataIcon = findViewById(R.id.iv_act_bop_no_data);
        modificationLayout = findViewById(R.id.ll_act_bop_measurement_modification);
        oxygenEdit = findViewById(R.id.et_act_bop_mod_oxygen_percentage);
        heartRateEdit = findViewById(R.id.et_act_bop_mod_heartbeat_rate);

        // Missing person ids default to "1", and every testing switch defaults to off.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        userUuid = preferences.getString("pref_currentPersonUUID", "1");
        documentId = preferences.getString("pref_currentPersonDocumentId", "1");
        surveyFillOutsLimitEnabled = preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);
        usesOxygen = preferences.getBoolean("pref_currentPersonUsesOxygen", false);
        modificationEnabled = preferences.getBoolean("pref_testingEnableMeasuredValueModification", false);
        secondMeasurementRequired = preferences.getBoolean(SECOND_MEASUREMENT_ENABLED, false);
        noOxygenThreshold = preferences.getInt(SECOND_MEASUREMENT_NO_OXYGEN_THRESHOLD, 85);
        oxygenThreshold = preferences.getInt(SECOND_MEASUREMENT_OXYGEN_THRESHOLD, 80);

        Date today = Calendar.getInstance().getTime();
        // Shows today's date as dd/MM/yyyy. The day-shift methods write the label in the same
        // format.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = df.format(today);
        pickedDateText.setText(currentDate);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_bop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 0));

        RecyclerView recyclerView = findViewById(R.id.rv_bop);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        measurementAdapter = new BloodOxygenMeasurementAdapter(this);
        recyclerView.setAdapter(measurementAdapter);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if(bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // Reuse the stored view model or create a new one with the application's factory.
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        ViewModelStore viewModelStore = getViewModelStore();
        viewModel = new ViewModelProvider(viewModelStore, factory).get(BloodOxygenHistoryViewModel.class);
        // Today's range is loaded before the observer is attached, so the first emission the list
        // receives is for today.
        startDate = DateUtils.getTodayStart();
        endDate = DateUtils.getTodayEnd();
        viewModel.loadOxygenRange(startDate, endDate);
        viewModel.oxygenMeasurements.observe(this, measurementObserver);
        viewModel.oxygenDates.observe(this, new ResultDispatcher(this, 1));
        // Refreshes the person repository's endpoints before asking for the survey list that
        // surveysObserver receives.
        viewModel.personRepository.refreshEndpoints();
        viewModel.personRepository.getSurveys(false).observe(this, surveysObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.oxygen_percentage, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pairingInProgress) {
            unregisterReceiver(pairingReceiver);
        }
        scanTimer.cancel();
        stopBleScan();
        if(spo2Device != null) {
            spo2Device.stop();
        }
        if(gatt != null) {
            gatt.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Both menu actions are refused while a second measurement is required. The device scan
        // opens ScanPulseOximeterActivity with request code 1.
        if(itemId == R.id.action_start_device_scan) {
            if(secondMeasurementRequired) {
                showMandatorySecondMeasurement();
            } else {
                startActivityForResult(new Intent(this, ScanPulseOximeterActivity.class), 1);
            }
            return true;
        } else if(itemId == R.id.action_start_camera) {
            if(secondMeasurementRequired) {
                showMandatorySecondMeasurement();
            } else {
                // Camera permission is checked before storage permission. A missing permission
                // either shows a rationale dialog with a settings button or requests it (codes 4
                // and 5). The camera opens only when both permissions were already granted at the
                // moment of the tap, so after a request the user has to tap again.
                boolean  accessCamera = false, accessStorage = false;

                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    final String[] permissionss = {Manifest.permission.CAMERA};

                    if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.ttl_camera_explanation_dialog).setMessage(R.string.msg_camera_explanation_dialog).setPositiveButton(R.string.lbl_go_to_app_settings, new DialogClickHandler(this, 0));

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        ActivityCompat.requestPermissions(this, permissionss, 4);
                    }

                } else {
                    accessCamera = true;
                }

                if(accessCamera) {
                    if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        final String[] permissionss = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                        if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.ttl_storage_explanation_dialog).setMessage(R.string.msg_act_bpm_storage_explanation_dialog).setPositiveButton(R.string.lbl_go_to_app_settings, new GoToAppSettingsListener2(this, 0));

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this, permissionss, 5);
                        }

                    } else {
                        accessStorage = true;
                    }
                }

                if(accessCamera && accessStorage) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("device_name", "oxywatch");
                    startActivity(intent);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with onResume: stateReceiver is registered and unregistered once per foreground
     * period, so unregistering here never hits a receiver that was not registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopBleScan();

        unregisterReceiver(stateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the bound device name from preferences, or the not-available label when no device
        // is bound. onStart repeats the same logic.
        if(preferences.getBoolean("pref_connectedPulseOximeterIsBound", false)) {
            bindStateIcon.setImageResource(R.drawable.oximeter_bound);
            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter,
                    preferences.getString("pref_connectedPulseOximeterName",
                            getString(R.string.lbl_not_available))));
        } else {
            bindStateIcon.setImageResource(R.drawable.oximeter_unbound);
            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter,
                    getString(R.string.lbl_not_available)));
        }

        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The scanner is fetched again on each resume, because it can be null when Bluetooth was
        // off at creation time.
        if(bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if(preferences.getBoolean("pref_connectedPulseOximeterIsBound", false)) {
            bindStateIcon.setImageResource(R.drawable.oximeter_bound);
            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter,
                    preferences.getString("pref_connectedPulseOximeterName",
                            getString(R.string.lbl_not_available))));
        } else {
            bindStateIcon.setImageResource(R.drawable.oximeter_unbound);
            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter,
                    getString(R.string.lbl_not_available)));
        }

        // Reveals the offset fields only in testing mode. startBleScan reads them only when
        // modificationEnabled is set.
        if(modificationEnabled) {
            modificationLayout.setVisibility(LinearLayout.VISIBLE);
        }

        refreshMeasurementView();
    }

    /**
     * The picker always opens on today, not on the day currently shown. DatePickedListener handles
     * the chosen date.
     */
    public void openDatePickerDialog(View view) {
        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH);
        int day = calender.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog
                (this, new DatePickedListener(this, 0), year, month, day);

        datePickerDialog.show();
    }

    /**
     * Calendar.add with DAY_OF_YEAR rolls over month and year boundaries. For example, a start of
     * 31/12 moves to 01/01 of the next year, and the label shows that new start date.
     */
    public void setNextDay(View view) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(startDate);
        calendarEnd.setTime(endDate);
        calendarStart.add(Calendar.DAY_OF_YEAR, 1);
        calendarEnd.add(Calendar.DAY_OF_YEAR, 1);
        startDate = calendarStart.getTime();
        endDate = calendarEnd.getTime();
        EnumHelper.formatDateInto(calendarStart, df, pickedDateText);
        // The observer is detached before the reload and attached after it, reading
        // viewModel.oxygenMeasurements again, so it follows whatever LiveData loadOxygenRange leaves in
        // that field.
        viewModel.oxygenMeasurements.removeObserver(measurementObserver);
        viewModel.loadOxygenRange(calendarStart.getTime(), calendarEnd.getTime());
        viewModel.oxygenMeasurements.observe(this, measurementObserver);
    }

    /**
     * Mirrors setNextDay with a step of -1 day. The observer is detached and re-attached around
     * the reload for the same reason.
     */
    public void setPreviousDay(View view) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(startDate);
        calendarEnd.setTime(endDate);
        calendarStart.add(Calendar.DAY_OF_YEAR, -1);
        calendarEnd.add(Calendar.DAY_OF_YEAR, -1);
        startDate = calendarStart.getTime();
        endDate = calendarEnd.getTime();
        EnumHelper.formatDateInto(calendarStart, df, pickedDateText);
        viewModel.oxygenMeasurements.removeObserver(measurementObserver);
        viewModel.loadOxygenRange(calendarStart.getTime(), calendarEnd.getTime());
        viewModel.oxygenMeasurements.observe(this, measurementObserver);
    }

    /**
     * The scan starts only after each check passes in turn: a bound device in preferences,
     * fine-location permission, Bluetooth enabled, the GPS provider on and, when the limit is
     * enabled, syncCount below syncLimit. Each failing step shows its own dialog and stops there.
     */
    public void startDataSync(View view) {
        if(preferences.getBoolean("pref_connectedPulseOximeterIsBound", false)) {
            boolean canStartScan = false;

            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final String[] permissionss = {Manifest.permission.ACCESS_FINE_LOCATION};

                // With a rationale, the user is sent toward app settings. Otherwise the permission
                // is requested with code 3, and this call does not scan even if the permission is
                // granted.
                if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String dialogMessage = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_pulse_oximeter));

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                    builder.setMessage(dialogMessage);
                    builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsClickListener(this, 0));

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, permissionss, 3);
                }

            } else {
                canStartScan = true;
            }

            if(canStartScan) {
                // A missing adapter is treated the same as a disabled one. Both show the
                // turn-on-Bluetooth dialog.
                if(bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    canStartScan = false;
                    int msg = R.string.msg_act_scan_device_turn_on_bluetooth_dialog;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog).setMessage(msg).setPositiveButton(R.string.lbl_yes, new ActivityNavigationClickListener(this, 0)).setNegativeButton(R.string.lbl_no, ButtonClickListener.dismissOxygenListener);

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

                if(canStartScan) {
                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // Checks only the GPS provider. If it is off, the user is offered location
                    // settings and no scan starts.
                    if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        canStartScan = false;
                        int msg = R.string.msg_act_scan_device_turn_on_access_location_dialog;

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog).setMessage(msg).setPositiveButton(R.string.lbl_yes, new SettingsClickListener(this, 0)).setNegativeButton(R.string.lbl_no, DialogButtonListener2.BLOOD_OXYGEN_CANCEL);

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    if(canStartScan) {
                        if(surveyFillOutsLimitEnabled) {
                            if(syncCount < syncLimit) {
                                startBleScan();
                            } else {
                                String message = getString(R.string.msg_data_sync_limit_exceeded, syncLimit);
                                runOnUiThread(new ErrorMessageTask(this, R.string.ttl_data_sync_limit_exceeded, message,
                                        0));
                            }
                        } else {
                            startBleScan();
                        }
                    }
                }
            }
        } else {
            // With no bound oximeter in preferences, nothing is checked or scanned; only this
            // message is shown.
            showMessage(R.string.ttl_act_bop_pulse_oximeter_not_bound, R.string.msg_act_bop_pulse_oximeter_not_bound);
        }
    }
}
