/*
 * Runs a screen that takes blood oxygen and heart rate readings from a bound Bluetooth LE pulse
 * oximeter and lists the stored measurements for one day. The start and sync buttons check the
 * bound flag, the location permission, Bluetooth, location and an optional fill-out limit. Then
 * they scan for the device whose address is saved in preferences, build a device model from its
 * advertised name and open a GATT connection. Readings arrive through the listener fields and are
 * held in spo2Value and heartRateValue. They are saved with survey answers through the view model
 * and compared with oxygen thresholds, which decide whether a result dialog, a second measurement
 * or a survey follows.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.Log;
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

import app.adapter.BloodOxygenMeasurementAdapter;
import base.BaseActivity;
import crashlytics.session.ResultCallback;
import app.component.AppComponent;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import app.health.listeners.ActivityActionClickListener;
import app.health.listeners.BloodOxygenValberiaStateListener;
import app.health.listeners.ValberiaButtonResetter;
import app.health.listeners.ValberiaButtonUpdater;
import app.health.listeners.ValberiaStartRunnable;
import app.health.listeners.ValberiaStopRunnable;
import app.health.listeners.DateSetListener;
import app.health.listeners.DelayedConnectRunnable;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.DialogClickListener;
import app.health.listeners.DialogClickListener3;
import app.health.listeners.ErrorMessageTask;
import app.health.listeners.NavigationClickListener4;
import app.health.listeners.ResultDispatcher2;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.SettingsClickListener2;
import app.health.listeners.ShowMessageDialogTask;
import app.health.listeners.SurveyResultObserver;
import app.health.listeners.UiTaskRunnable;
import app.helpers.EnumHelper;
import logging.Logger2;
import app.oximeter.BleGattConnection;
import app.oximeter.DeviceNameComparator;
import app.oximeter.OximeterConnector;
import app.oximeter.PollTask;
import app.oximeter.callback.BleEvent;
import app.oximeter.callback.ConnectionListener;
import app.oximeter.callback.DataCallback;
import app.oximeter.callback.SessionListener;
import app.oximeter.data.ChannelInfo;
import app.oximeter.data.DeviceType;
import app.oximeter.data.FrameBase;
import app.oximeter.data.Message2;
import app.oximeter.data.Packet;
import app.ble.BleConnection;
import app.oximeter.models.FingertipOximeter;
import app.oximeter.models.HandheldOximeter;
import app.oximeter.models.SleepOximeter;
import app.oximeter.models.WearableOximeter;
import app.oximeter.models.WristOximeter;
import app.oximeter.steps.Note;
import app.oximeter.util.CommandCodes;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.pipeline.ActivityActionTask;
import app.pipeline.ActivityUiTask;
import app.survey.data.PersonSurveyFillOutRepository;
import callbacks.ScanStopListener;
import app.health.listeners.UiUpdateRunnable;
import app.util4.DateUtils;
import app.viewmodel.BloodOxygenDetailViewModel;
import app.viewmodel.ViewModelFactory;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TreeMap;

/**
 * Its fields are public, and the listener, observer and runnable objects it builds are given this
 * activity. Session state such as spo2Value, heartRateValue, measuring, communicating and
 * secondMeasurementRequested is therefore reachable from those objects as well as from the methods
 * here.
 */
public class BloodOxygenPercentageValberiaActivity extends BaseActivity {
    /**
     * Opened in onCreate, so it is null before that. It holds the bound device's address, name and
     * bound flag, the person ids, the testing switches, the two thresholds and the
     * second-measurement flag with its timestamp.
     */
    public SharedPreferences prefs;
    /**
     * Created in onCreate from the application context. scanCallback writes its device, connection
     * and listener fields directly, and each reading or sync path ends by calling its disconnect.
     */
    public OximeterConnector bleManager;
    /**
     * Null on hardware without Bluetooth. It is fetched again in onCreate, in onActivityResult for
     * request codes 2 and 3, and when the state receiver sees the adapter turn on.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * startScan calls this without a null check, so a scan may only start after
     * checkBluetoothEnabled has returned true. It is refreshed on every resume because the adapter
     * may have changed while the receiver was unregistered.
     */
    public BluetoothLeScanner leScanner;
    public Button startBopmButton;
    public Button synchronizeButton;
    public TextView pickedDateText;
    public TextView currentBopText;
    public TextView currentHrText;
    public TextView latestMeasurementDateText;
    public ImageView connectionStateIcon;
    public ImageView bindStateIcon;
    public TextView boundOximeterText;
    public ShimmerFrameLayout shimmerContainer;
    public TextView noDataText;
    public ImageView noDataIcon;
    public LinearLayout modificationLayout;
    public BloodOxygenDetailViewModel measurementViewModel;
    /**
     * startDate and endDate bound the day whose measurements are listed. onCreate sets them to
     * today, and setNextDay and setPreviousDay move both by one calendar day.
     */
    public Date startDate;
    public Date endDate;
    public BloodOxygenMeasurementAdapter adapter;

    /**
     * Counts survey fill-outs recorded in this session, starting at 0. When surveyLimitEnabled is
     * set, a new measurement or sync is allowed only while it is below syncLimit.
     */
    public int fillOutCount = 0;
    /**
     * Declared before scanTimeoutTimer because field initializers run in textual order, and the
     * timer reads this value when it is built: 20000 ms gives a 20 second scan window.
     */
    public int scanTimeoutMillis = 20000;
    /**
     * spo2Value and heartRateValue are reset to 0 at the start of each measurement or sync, so 0
     * marks that no real reading has arrived yet. After a session they hold the values that
     * checkMeasurementComplete compares with the thresholds.
     */
    public int spo2Value;
    public int heartRateValue;
    /**
     * Chooses which threshold applies: oxygenThreshold (default 80) when set, otherwise
     * noOxygenThreshold (default 85). Both are read from preferences in onCreate.
     */
    public boolean usesOxygen;
    public int oxygenThreshold;
    public int noOxygenThreshold;
    /**
     * While true, onBackPressed refuses to leave the screen. handleDisconnect sets it back to
     * false.
     */
    public boolean communicating;
    public EditText modOxygenInput;
    public EditText modHeartRateInput;
    /**
     * The offsets are parsed from the two modification inputs by readModificationInputs, and empty
     * or non-numeric text gives 0. Live readings get them in onSpo2Data, synced records get them
     * in saveMeasurement.
     */
    public int modOxygenOffset;
    public int modHeartRateOffset;
    public String personDocumentId;
    public String personUuid;
    /**
     * A boxed Boolean that starts as false, so it is never null when saveMeasurement unboxes it.
     * startMeasurement sets it to false for a live reading, and beginDataSync sets it to true for
     * a sync of stored records.
     */
    public Boolean measuring = false;
    public boolean modificationEnabled;
    /**
     * Mirrors the preference pref_2ndBOPCTMEnabled. While true, the back key and both menu actions
     * show the mandatory second measurement dialog, and checkMeasurementComplete takes its
     * second-measurement branch.
     */
    public boolean secondMeasurementRequested;
    public boolean surveyLimitEnabled;
    public int syncLimit;
    /**
     * surveyId, oxygenQuestionId, heartRateQuestionId and the two answer types become the keys and
     * types of the survey answers built in saveMeasurement. detailSurveyId and surveyName are
     * passed to SurveyDetailActivity.
     */
    public int surveyId;
    public int detailSurveyId;
    public String surveyName;
    public int oxygenQuestionId;
    public int heartRateQuestionId;
    public int oxygenAnswerType;
    public int heartRateAnswerType;
    /**
     * The newest measurement known to the screen. saveMeasurement replaces it only with a record
     * whose timestamp is later than this one's and earlier than the current time.
     */
    public BloodOxygenPercentageMeasurement latestMeasurement;
    /**
     * Passed as the index to DelayedConnectRunnable, and as DEFAULT_INDEX + 1, which is 1, to
     * ErrorMessageTask.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * One 20 second countdown per scan that ignores its one second ticks. It is started by
     * startMeasurement and beginDataSync, cancelled when the saved device is seen or the activity
     * is destroyed, and can be started again for the next scan.
     */
    public CountDownTimer scanTimeoutTimer = new CountDownTimer(scanTimeoutMillis, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Scanning stops before the not-found dialog, so a late advertisement from the device
            // cannot begin a connection after the user has been told that none was found.
            // measuring is reset at the end.
            stopScan();
            stopLoadingAnimation();
            BloodOxygenPercentageValberiaActivity.this.refreshConnectionState();
            showErrorDialog(R.string.ttl_act_bop_ble_pulse_oximeter_not_found, R.string.msg_act_bop_ble_pulse_oximeter_not_found);
            measuring = false;
        }
    };

    /**
     * Scanning runs without filters, so every advertisement arrives here. Only the device whose
     * address equals the one saved under pref_connectedPulseOximeterValberiaMAC is acted on, and
     * the comparison is an exact string match.
     */
    public ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                if (device != null && device.getAddress() != null) {
                    String pulseOxValberiaMac = prefs.getString("pref_connectedPulseOximeterValberiaMAC", "");
                    if (device.getAddress().equals(pulseOxValberiaMac)) {
                        device.getName();
                        OximeterConnector connector = bleManager;
                        ConnectionListener listener = connectionCallback;
                        // When the connector already has a connection and BleGattConnection.b is
                        // set, no new connection is made. The connector's current listener gets
                        // state 3 if its device is busy, or state 2 otherwise.
                        if (connector.connection != null && BleGattConnection.b) {
                            BleConnection currentDevice = connector.device;
                            if (currentDevice != null && currentDevice.busy) {
                                ConnectionListener current = connector.listener;
                                if (current != null) {
                                    current.onConnectionState(3);
                                }
                            } else {
                                ConnectionListener current = connector.listener;
                                if (current != null) {
                                    current.onConnectionState(2);
                                }
                            }
                        } else {
                            // connectionCallback becomes the connector's listener before the
                            // device model is built. The failure states 0 and 1 below are reported
                            // to that same object.
                            connector.listener = listener;
                            String deviceName = device.getName();
                            // the device model is chosen by the first known name prefix the advertised name starts with
                            DeviceType deviceType = null;
                            if (!TextUtils.isEmpty(deviceName)) {
                                // Copying into a TreeMap orders the prefixes by
                                // DeviceNameComparator, so that ordering decides which prefix is
                                // tried first when several match. A null or empty advertised name
                                // skips the loop and leaves deviceType null.
                                TreeMap<String, DeviceType> deviceTypes = new TreeMap<>(new DeviceNameComparator(connector));
                                deviceTypes.putAll(connector.deviceTypes);
                                for (String prefix : deviceTypes.keySet()) {
                                    if (deviceName.startsWith(prefix)) {
                                        deviceType = deviceTypes.get(prefix);
                                        break;
                                    }
                                }
                            }
                            BleConnection valberiaDevice;
                            if (deviceType != null) {
                                // Each of the five known types gets its own model class. Any other
                                // value, and a name matching no prefix, leaves the device null.
                                switch (deviceType) {
                                    case FINGERTIP:
                                        valberiaDevice = new FingertipOximeter();
                                        break;
                                    case WRIST:
                                        valberiaDevice = new WristOximeter();
                                        break;
                                    case HANDHELD:
                                        valberiaDevice = new HandheldOximeter();
                                        break;
                                    case SLEEP:
                                        valberiaDevice = new SleepOximeter();
                                        break;
                                    case WEARABLE:
                                        valberiaDevice = new WearableOximeter();
                                        break;
                                    default:
                                        valberiaDevice = null;
                                        break;
                                }
                            } else {
                                valberiaDevice = null;
                            }
                            // The connector's device is replaced even when the new value is null,
                            // so a failed attempt does not keep the previous model.
                            connector.device = valberiaDevice;
                            if (valberiaDevice == null) {
                                Log.e("ValberiaSdk", "\u521b\u5efa\u8bbe\u5907\u5931\u8d25");
                                // With no model there is nothing to connect. State 0 is reported,
                                // and the code still falls through to cancel the timeout and stop
                                // the scan.
                                listener.onConnectionState(0);
                            } else {
                                Context context = connector.context;
                                BleGattConnection gattConnection;
                                // Only a device whose type is 2, BluetoothDevice.DEVICE_TYPE_LE,
                                // gets a GATT connection. Classic, dual-mode and unknown types
                                // leave the connection null and report state 1.
                                if (device.getType() != 2) {
                                    gattConnection = null;
                                } else {
                                    gattConnection = new BleGattConnection(context, device, valberiaDevice);
                                }
                                connector.connection = gattConnection;
                                if (gattConnection == null) {
                                    Log.e("ValberiaSdk", "\u521b\u5efa\u901a\u4fe1\u65b9\u5f0f\u5931\u8d25");
                                    listener.onConnectionState(1);
                                } else {
                                    Log.e("ValberiaSdk", "\u521b\u5efa\u901a\u4fe1\u65b9\u5f0f\u6210\u529f");
                                    BleConnection createdDevice = connector.device;
                                    BleGattConnection connection = connector.connection;
                                    // Linking the model to its connection lets the model send
                                    // commands through it, for example the start command built in
                                    // sendStartCommand.
                                    createdDevice.connection = connection;
                                    if (connection != null) {
                                        BleGattConnection gatt = (BleGattConnection) connection;
                                        if (listener != null) {
                                            gatt.listener = new WeakReference<>(listener).get();
                                        }
                                        // shared flag of the connection: only one GATT connection is opened at a time
                                        if (!BleGattConnection.b) {
                                            // The flag is set before the connection is opened, so
                                            // the check at the top of this callback takes the
                                            // "already connected" branch for any later match.
                                            BleGattConnection.b = true;
                                            // Any earlier GATT handle is disconnected before
                                            // connectGatt replaces it, so the old link is not left
                                            // open.
                                            BluetoothGatt bluetoothGatt = gatt.gatt;
                                            if (bluetoothGatt != null) {
                                                bluetoothGatt.disconnect();
                                            }
                                            // A pending timer from a previous attempt is cancelled
                                            // and cleared, so its task cannot run against the new
                                            // connection and the null check below creates a fresh
                                            // Timer.
                                            Timer timer = gatt.timeoutTimer;
                                            if (timer != null) {
                                                timer.cancel();
                                                gatt.timeoutTimer = null;
                                            }
                                            gatt.ready = false;
                                            // autoConnect is false, so this is a direct connection
                                            // attempt. Its progress is reported to the
                                            // connection's gattCallback, and ready stays false
                                            // until that callback changes it.
                                            gatt.gatt = gatt.device.connectGatt(gatt.context, false, gatt.gattCallback);
                                            if (gatt.timeoutTimer == null) {
                                                gatt.timeoutTimer = new Timer();
                                                // The PollTask runs once, 20000 ms after the
                                                // connection attempt, on the Timer's own thread.
                                                gatt.timeoutTimer.schedule(new PollTask(gatt), 20000);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached for every advertisement from the saved address, whether a
                        // connection was started, refused or failed. The countdown therefore never
                        // reports "not found" after a match, and the scan ends at the first one.
                        scanTimeoutTimer.cancel();
                        stopScan();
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
     * Registered in onResume and unregistered in onPause, so it only hears adapter changes while
     * the screen is in front. The values 10 to 13 are the adapter's off, turning on, on and
     * turning off states.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == 10) {
                    Logger2.debug("Bluetooth adapter is off");
                } else if (state == 13) {
                    Logger2.debug("Bluetooth adapter is turning off");
                } else if (state == 11) {
                    Logger2.debug("Bluetooth adapter is turning on");
                } else if (state == 12) {
                    Logger2.debug("Bluetooth adapter is on");
                    // A scanner fetched while Bluetooth was off can be null, so the adapter and
                    // the scanner are fetched again once the adapter reports it is on.
                    BluetoothManager bluetoothManager = (BluetoothManager) BloodOxygenPercentageValberiaActivity.this.getSystemService(BLUETOOTH_SERVICE);
                    BloodOxygenPercentageValberiaActivity.this.bluetoothAdapter = bluetoothManager.getAdapter();
                    if (BloodOxygenPercentageValberiaActivity.this.bluetoothAdapter != null) {
                        BloodOxygenPercentageValberiaActivity.this.leScanner = BloodOxygenPercentageValberiaActivity.this.bluetoothAdapter.getBluetoothLeScanner();
                    }
                }
            }
        }
    };

    /**
     * Each observer is built with this activity and a selector number. measurementsObserver is
     * attached to the view model's measurement list in onCreate and re-attached whenever the shown
     * day changes.
     */
    public Observer<List<BloodOxygenPercentageMeasurement>> measurementsObserver = new ScanStopListener(this, 3);

    /**
     * Attached in onCreate to the survey list returned by personRepository.getSurveys(false).
     */
    public Observer<List<Survey>> surveysObserver = new ResultDispatcher2(this, 0);

    public Observer<List<SurveyQuestion>> questionsObserver = new ResultCallback(this, 1);

    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new SurveyResultObserver(this, 0);

    /**
     * Given to the oximeter connector as its listener when scanCallback starts a connection, so
     * connection state changes are reported to it.
     */
    public ConnectionListener connectionCallback = new BloodOxygenValberiaStateListener(this);

    /**
     * Handles live readings. A value of -1 means that field has no reading, and -1 in both fields
     * after real readings ends the measurement.
     */
    public BleEvent spo2Listener = new BleEvent() {
        @Override
        public void onSpo2Data(int piError, int spo2, int heartRate, int pi) {
            Logger2.debug("Received SpO2 data. PI error: %d, SpO2: %d, HR: %d, PI: %d", piError, spo2, heartRate,
                    pi);
            // A -1 that comes before any real reading, while the stored value is still 0, is
            // dropped without saving or updating the screen. For example, spo2 -1 while spo2Value
            // is 0 returns here.
            if((spo2 == -1 && spo2Value == 0) || (heartRate == -1 && heartRateValue == 0)) return;
            // Both values at -1 end the reading: the last held values are saved, the thresholds
            // are checked and the device is disconnected. For example, readings of 97/72 followed
            // by -1/-1 store 97 % and 72 bpm with the current time.
            if (spo2 == -1 && heartRate == -1) {
                BloodOxygenPercentageMeasurement measurement = new BloodOxygenPercentageMeasurement();
                measurement.setTimestamp(new Date());
                measurement.setPersonUUID(personUuid);
                measurement.setPersonDocumentId(personDocumentId);
                measurement.setBloodOxygenPercentage(spo2Value);
                measurement.setHeartbeatRate(heartRateValue);
                saveMeasurement(BloodOxygenPercentageValberiaActivity.this, measurement);
                refreshLatestMeasurement();
                checkMeasurementComplete(BloodOxygenPercentageValberiaActivity.this);
                bleManager.disconnect();
            } else {
                // Without modification the raw values are kept. With modification, SpO2 plus its
                // offset is clamped to 50 to 100, while heart rate gets its offset without bounds.
                // For example, 96 + 10 gives 100, 60 − 20 gives 50, and a heart rate of 70 − 30
                // gives 40.
                if (!modificationEnabled) {
                    spo2Value = spo2;
                    heartRateValue = heartRate;
                } else {
                    Logger2.debug("Measurement modification enabled. Mod SpO2: %d, Mod HR: %d.", modOxygenOffset,
                            modHeartRateOffset);
                    spo2Value = Math.max(50, Math.min(spo2 + modOxygenOffset, 100));
                    heartRateValue = heartRate + modHeartRateOffset;
                }
                Logger2.debug("Data to be saved. SpO2: %d, HR: %d.", spo2Value, heartRateValue);
                int currentSpo2 = spo2Value;
                runOnUiThread(new ValberiaButtonUpdater(BloodOxygenPercentageValberiaActivity.this, 1));
            }
            runOnUiThread(new ValberiaButtonUpdater(BloodOxygenPercentageValberiaActivity.this, 1));
        }

        @Override
        public void onRealtimeWave(int signal, int heartbeatSound, int waveData, int barData, int fingerOut) {
            Logger2.debug("Signal: %d, Heartbeat sound: %d, Wave data: %d, Bar data: %d, Finger out: %d", signal,
                    heartbeatSound, waveData, barData, fingerOut);
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onRealtimeEnd() {
        }
    };

    /**
     * Receives the results of a sync of stored records. sendStartCommand hands it to the device as
     * its state callback, and the paths that end the session here disconnect the device
     * afterwards.
     */
    public final SessionListener dataListener = new SessionListener() {
        @Override
        public void onError(int errorCode) {
            Logger2.warn("An error occurred while comunicating with the device. Error code: %d.", errorCode);
        }

        // An empty result shows the no-data dialog and closes the connection, so no later stage
        // for this session needs to run.
        @Override
        public void onDataEmpty() {
            Logger2.debug("Data result is empty.");
            BloodOxygenPercentageValberiaActivity.showNoDataMessage(BloodOxygenPercentageValberiaActivity.this);
            bleManager.disconnect();
        }

        // Only logs. Each of the three arrays is printed as a bracketed, comma-separated list:
        // [95, 96] for two values, and [] when the array is null or empty.
        @Override
        public void onPieceData(FrameBase frameBase) {
            Logger2.debug("Piece data received.");
            Logger2.debug("Case count: %d, Data type: %d, Length: %d, Start time: %s, supports PI: %d, Total number: %d.",
                    frameBase.caseCount, frameBase.dataType, frameBase.length, frameBase.startTime, frameBase.supportsPi, frameBase.totalNumber);
            StringBuilder stringBuilder = new StringBuilder("[");
            if (frameBase.piData != null) {
                for (int i = 0; i < frameBase.piData.length; i++) {
                    stringBuilder.append(frameBase.piData[i]);
                    if (i < frameBase.piData.length - 1) {
                        stringBuilder.append(", ");
                    }
                }
            }
            stringBuilder.append("]");
            Logger2.debug("PI data: %s.", stringBuilder.toString());
            stringBuilder = new StringBuilder("[");
            if (frameBase.spo2Data != null) {
                for (int i = 0; i < frameBase.spo2Data.length; i++) {
                    stringBuilder.append(frameBase.spo2Data[i]);
                    if (i < frameBase.spo2Data.length - 1) {
                        stringBuilder.append(", ");
                    }
                }
            }
            stringBuilder.append("]");
            Logger2.debug("SpO2 data: %s.", stringBuilder.toString());
            stringBuilder = new StringBuilder("[");
            if (frameBase.heartRateData != null) {
                for (int i = 0; i < frameBase.heartRateData.length; i++) {
                    stringBuilder.append(frameBase.heartRateData[i]);
                    if (i < frameBase.heartRateData.length - 1) {
                        stringBuilder.append(", ");
                    }
                }
            }
            stringBuilder.append("]");
            Logger2.debug("HR data: %s.", stringBuilder.toString());
        }

        @Override
        public void onSpo2PointData(ArrayList<Message2> arrayList) {
            BloodOxygenPercentageMeasurement bloodOxygenPercentageMeasurement;
            Logger2.debug("SpO2 point data list received.");
            int size = 0;
            if (arrayList != null) {
                size = arrayList.size();
            }
            Logger2.debug("SpO2 point data length: %d.", size);
            if (size > 0) {
                for (Message2 message2 : arrayList) {
                    bloodOxygenPercentageMeasurement = new BloodOxygenPercentageMeasurement();
                    Date date;
                    try {
                        // A time that cannot be parsed does not drop the record. It is stored with
                        // the current date and time instead.
                        date = DateUtils.parse(message2.time);
                    } catch (ParseException e) {
                        Logger2.error(e, "An error occurred while parsing the date. Setting current date.");
                        date = new Date();
                    }
                    spo2Value = message2.spo2;
                    heartRateValue = message2.heartRate;
                    bloodOxygenPercentageMeasurement.setPersonUUID(BloodOxygenPercentageValberiaActivity.this.personUuid);
                    bloodOxygenPercentageMeasurement.setPersonDocumentId(personDocumentId);
                    bloodOxygenPercentageMeasurement.setTimestamp(date);
                    bloodOxygenPercentageMeasurement.setBloodOxygenPercentage(spo2Value);
                    bloodOxygenPercentageMeasurement.setHeartbeatRate(heartRateValue);
                    // saveMeasurement adds the modification offsets here, because measuring is
                    // true during a sync and the offsets apply there whenever modification is
                    // enabled.
                    BloodOxygenPercentageValberiaActivity.saveMeasurement(BloodOxygenPercentageValberiaActivity.this, bloodOxygenPercentageMeasurement);
                }
                BloodOxygenPercentageValberiaActivity.checkMeasurementComplete(BloodOxygenPercentageValberiaActivity.this);
            } else {
                BloodOxygenPercentageValberiaActivity.showNoDataMessage(BloodOxygenPercentageValberiaActivity.this);
            }
            bleManager.disconnect();
        }

        @Override
        public void onDeleteFailed() {
            Logger2.debug("Failed to delete data from device.");
        }

        @Override
        public void onDeleteSucceeded() {
            Logger2.debug("Data successfully deleted from device.");
        }

        @Override
        public void onDataComplete() {
            Logger2.debug("Data result totally received.");
        }

        @Override
        public void onEcgData(Packet packet) {
            Logger2.debug("ECG data received.");
        }

        @Override
        public void onFiveMinuteStepsData(ArrayList<ChannelInfo> arrayList) {
            Logger2.debug("Five minute steps data list received.");
            Logger2.debug("Five minute steps data length: %d.", arrayList != null ? arrayList.size() : 0);
        }

        @Override
        public void onDailyStepsData(ArrayList<Note> arrayList) {
            Logger2.debug("Daily steps data list received.");
            Logger2.debug("Daily steps data length: %d.", arrayList != null ? arrayList.size() : 0);
        }
    };


    /**
     * Decides what follows a reading, using strict less-than against the threshold that matches
     * usesOxygen. On a first measurement, a low value posts a runnable after 3 s and a normal
     * value records a fill-out and shows the result. On a second measurement, a low value records
     * a fill-out and opens the survey, and a normal value clears the flag, records and shows. For
     * example, without oxygen, threshold 85 and spo2 84, a first reading posts
     * ValberiaStopRunnable, while 85 counts as normal.
     */
    public static void checkMeasurementComplete(BloodOxygenPercentageValberiaActivity activity) {
        if (!activity.secondMeasurementRequested) {
            if (activity.usesOxygen) {
                if (activity.spo2Value < activity.oxygenThreshold) {
                    // Posting on the main looper runs the runnable on the UI thread after 3000 ms,
                    // whatever thread delivered the reading.
                    new Handler(Looper.getMainLooper()).postDelayed(new ValberiaStartRunnable(activity), 3000);
                } else {
                    activity.recordSurveyFillOut();
                    activity.showMeasurementResult(activity.spo2Value, activity.heartRateValue);
                }
            } else if (activity.spo2Value < activity.noOxygenThreshold) {
                new Handler(Looper.getMainLooper()).postDelayed(new ValberiaStopRunnable(activity), 3000);
            } else {
                activity.recordSurveyFillOut();
                activity.showMeasurementResult(activity.spo2Value, activity.heartRateValue);
            }
        } else if (activity.usesOxygen) {
            if (activity.spo2Value < activity.oxygenThreshold) {
                activity.recordSurveyFillOut();
                activity.openSurveyDetail();
            } else {
                activity.clearSecondMeasurementPrefs();
                activity.recordSurveyFillOut();
                activity.showMeasurementResult(activity.spo2Value, activity.heartRateValue);
            }
        } else if (activity.spo2Value < activity.noOxygenThreshold) {
            activity.recordSurveyFillOut();
            activity.openSurveyDetail();
        } else {
            activity.clearSecondMeasurementPrefs();
            activity.recordSurveyFillOut();
            activity.showMeasurementResult(activity.spo2Value, activity.heartRateValue);
        }

    }

    public static void showNoDataMessage(BloodOxygenPercentageValberiaActivity activity) {
        activity.showErrorDialog(R.string.ttl_ble_device_no_data, R.string.msg_act_bop_ble_pulse_oximeter_no_data);
    }

    /**
     * The flag and the time it was set are written with apply, which saves in the background.
     * onCreate reads the flag back, so the requirement survives a restart of the screen. The
     * in-memory field is set at once, before the dialog is shown.
     */
    public static void enableSecondMeasurement(BloodOxygenPercentageValberiaActivity activity) {
        SharedPreferences.Editor edit = activity.prefs.edit();
        Date now = new Date();
        activity.secondMeasurementRequested = true;
        edit.putBoolean("pref_2ndBOPCTMEnabled", true);
        edit.putString("pref_2ndBOPMEnabledDatetime", DateUtils.format(now));
        edit.apply();
        activity.showErrorDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bopm_2nd_measurement_requested_hypoxemia);
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it shows a rationale
     * dialog leading to the app settings, or requests the permission with code 3, and returns
     * false. The caller then stops, and the user has to press the button again once permission is
     * given.
     */
    public final boolean checkLocationPermission() {
        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            int version = android.os.Build.VERSION.SDK_INT;
            if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                String message = getString(R.string.msg_access_location_explanation_dialog, new Object[]{getString(R.string.lbl_act_scan_device_pulse_oximeter)});
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsClickListener(this, 1));
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 3);
            }
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Only the GPS provider is checked. When it is off, a yes/no dialog is shown and false is
     * returned, so the caller stops and the user has to retry.
     */
    public final boolean checkLocationEnabled() {
        if (((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps")) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
        builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
        builder.setPositiveButton(R.string.lbl_yes, new DialogActionClickListener(this, 2));
        builder.setNegativeButton(R.string.lbl_no, DialogCancelListener.VALBERIA_CANCEL);
        AlertDialog dialog = builder.create();
        dialog.show();
        return false;
    }

    /**
     * A null adapter counts as Bluetooth being off. The same dialog offers to turn it on, and
     * false stops the caller.
     */
    public final boolean checkBluetoothEnabled() {
        if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
        builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
        builder.setPositiveButton(R.string.lbl_yes, new DialogClickListener(this, 1));
        builder.setNegativeButton(R.string.lbl_no, DialogClickListener3.valberiaCancel);
        AlertDialog dialog = builder.create();
        dialog.show();
        return false;
    }



    /**
     * Keeps the in-memory flag and both stored preferences in step. Removing the keys makes
     * onCreate fall back to false on the next start.
     */
    public final void clearSecondMeasurementPrefs() {
        SharedPreferences.Editor edit = this.prefs.edit();
        this.secondMeasurementRequested = false;
        edit.remove("pref_2ndBOPCTMEnabled");
        edit.remove("pref_2ndBOPMEnabledDatetime");
        edit.apply();
    }

    /**
     * The second-measurement flag is cleared before the survey opens, so returning to this screen
     * no longer blocks the back key or the menu. The survey is opened as not cancellable, with an
     * explode exit transition that lasts 1000 ms.
     */
    public final void openSurveyDetail() {
        clearSecondMeasurementPrefs();
        int id = this.detailSurveyId;
        String name = this.surveyName;
        Intent intent = new Intent(this, SurveyDetailActivity.class);
        Explode explode = new Explode();
        intent.putExtra("surveyId", id);
        intent.putExtra("surveyType", 20);
        intent.putExtra("surveyName", name);
        intent.putExtra("isCancellable", false);
        explode.setDuration(1000);
        getWindow().setExitTransition(explode);
        startActivity(intent);
    }

    /**
     * runOnUiThread runs the task at once on the UI thread and posts it from any other thread, so
     * this and the methods below can be called from Bluetooth or timer callbacks.
     */
    public final void resetDisplay() {
        runOnUiThread(new ActivityActionTask(this, 2));
    }

    public final void refreshBindingState() {
        runOnUiThread(new ActivityUiTask(this, 1));
    }

    public final void refreshConnectionState() {
        runOnUiThread(new ValberiaButtonResetter(this, 0));
    }

    /**
     * A live reading: measuring is false and both values are zeroed, so the -1 guard in onSpo2Data
     * ignores empty readings until real data arrives. The offsets are read before any reading can
     * use them, and the countdown starts right after the scan.
     */
    public final void startMeasurement() {
        measuring = Boolean.FALSE;
        spo2Value = 0;
        heartRateValue = 0;
        readModificationInputs();
        resetDisplay();
        resetDisplay();
        refreshLatestMeasurement();
        runOnUiThread(new UiTaskRunnable(this, 1));
        startScan();
        scanTimeoutTimer.start();
    }

    /**
     * A sync of stored records: measuring is true, so saveMeasurement adds the modification
     * offsets to each synced record. The scan and the 20 second countdown start the same way as
     * for a live reading.
     */
    public final void beginDataSync() {
        measuring = Boolean.TRUE;
        spo2Value = 0;
        heartRateValue = 0;
        readModificationInputs();
        resetDisplay();
        runOnUiThread(new ValberiaButtonUpdater(this, 0));
        runOnUiThread(new UiTaskRunnable(this, 1));
        startScan();
        scanTimeoutTimer.start();
    }

    /**
     * The person ids are always overwritten with the activity's own. Offsets are added only for a
     * sync with modification enabled. The record then goes to the measurement repository, and a
     * map of survey answers keyed by answer name goes to measurementRepository.
     */
    public static void saveMeasurement(BloodOxygenPercentageValberiaActivity activity, BloodOxygenPercentageMeasurement
            bloodOxygenPercentageMeasurement) {
        boolean isLatest;
        bloodOxygenPercentageMeasurement.setPersonDocumentId(activity.personDocumentId);
        bloodOxygenPercentageMeasurement.setPersonUUID(activity.personUuid);
        if (activity.measuring && activity.modificationEnabled) {
            bloodOxygenPercentageMeasurement.setBloodOxygenPercentage(bloodOxygenPercentageMeasurement
                    .getBloodOxygenPercentage() + activity.modOxygenOffset);
            bloodOxygenPercentageMeasurement.setHeartbeatRate(bloodOxygenPercentageMeasurement.getHeartbeatRate() +
                    activity.modHeartRateOffset);
        }
        // A record becomes the latest only if there is no latest yet, or if its timestamp is
        // strictly after the current latest and strictly before now. An equal timestamp, or one in
        // the future, leaves the latest as it was.
        if (activity.latestMeasurement == null) {
            isLatest = true;
        } else {
            Date now = new Date();
            Date timestamp = activity.latestMeasurement.getTimestamp();
            Date newTimestamp = bloodOxygenPercentageMeasurement.getTimestamp();
            isLatest = timestamp.getTime() < newTimestamp.getTime() && newTimestamp.getTime() < now.getTime();
        }
        if (isLatest) {
            activity.latestMeasurement = bloodOxygenPercentageMeasurement;
        }
        activity.measurementViewModel.repository.saveMeasurement(bloodOxygenPercentageMeasurement);
        BloodOxygenDetailViewModel bloodOxygenDetailViewModel = activity.measurementViewModel;
        int intValue = activity.surveyId;
        int oxygenQuestion = activity.oxygenQuestionId;
        int heartRateQuestion = activity.heartRateQuestionId;
        int oxygenType = activity.oxygenAnswerType;
        int heartRateType = activity.heartRateAnswerType;
        // The timestamp answer is written in UTC as yyyy-MM-dd'T'HH:mm:ss, with no zone suffix.
        // For example, 14:05:00 local time at UTC+2 is stored as 12:05:00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        HashMap hashMap = new HashMap();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SurveyEncounterAnswer surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(intValue), 0);
        String surveyIdKey = surveyIdAnswer.name;
        hashMap.put(surveyIdKey, surveyIdAnswer);
        SurveyEncounterAnswer timestampAnswer = new SurveyEncounterAnswer("timestamp", simpleDateFormat.format
                (bloodOxygenPercentageMeasurement.getTimestamp()),0);
        String timestampKey = timestampAnswer.name;
        hashMap.put(timestampKey, timestampAnswer);
        // The oxygen and heart rate answers are keyed by their question ids as strings, for
        // example "12". If both ids are equal, the heart rate answer replaces the oxygen answer in
        // the map.
        SurveyEncounterAnswer oxygenAnswer = new SurveyEncounterAnswer(String.valueOf(oxygenQuestion), String.valueOf
                (bloodOxygenPercentageMeasurement.getBloodOxygenPercentage()), oxygenType);
        String oxygenKey = oxygenAnswer.name;
        hashMap.put(oxygenKey, oxygenAnswer);
        SurveyEncounterAnswer heartRateAnswer = new SurveyEncounterAnswer(String.valueOf(heartRateQuestion), String.valueOf
                (bloodOxygenPercentageMeasurement.getHeartbeatRate()), heartRateType);
        String heartRateKey = heartRateAnswer.name;
        hashMap.put(heartRateKey, heartRateAnswer);
        // The three flags mark the values as read from a device, with is_device set to "1", rather
        // than typed in or read by OCR, which are both "0".
        SurveyEncounterAnswer typedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
        String typedKey = typedAnswer.name;
        hashMap.put(typedKey, typedAnswer);
        SurveyEncounterAnswer deviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
        String deviceKey = deviceAnswer.name;
        hashMap.put(deviceKey, deviceAnswer);
        SurveyEncounterAnswer ocrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
        String ocrKey = ocrAnswer.name;
        hashMap.put(ocrKey, ocrAnswer);
        bloodOxygenDetailViewModel.measurementRepository.saveSurvey(hashMap, 7);
    }

    /**
     * Ends the communicating state, so the back key works again. It also stops the loading
     * animation and shows the disconnected icon.
     */
    public final void handleDisconnect() {
        communicating = false;
        stopLoadingAnimation();
        showStatusIcon(R.drawable.bluetooth_disconnected);
    }

    public final void showStatusIcon(int iconResId) {
        runOnUiThread(new DelayedConnectRunnable(this, iconResId, DEFAULT_INDEX));
    }

    /**
     * The result message is built here from the two numbers. Showing it is posted to the UI
     * thread, so callers on Bluetooth threads may use it.
     */
    public final void showMeasurementResult(int spo2, int heartRate) {
        String str = getString(R.string.msg_dialog_measurement_results_blood_oxygen_percentage, new Object[]{Integer.valueOf(spo2), Integer.valueOf(heartRate)});
        runOnUiThread(new ErrorMessageTask(this, R.string.ttl_dialog_measurement_results, str, DEFAULT_INDEX + 1));
    }

    public final void showMandatorySecondMeasurement() {
        showErrorDialog(R.string.ttl_dialog_mandatory_2nd_measurement,
                R.string.msg_dialog_mandatory_2nd_measurement);
    }

    /**
     * The message includes syncLimit, so the user sees the number of fill-outs that is allowed.
     */
    public final void showSyncLimitExceeded() {
        String str = getString(R.string.msg_measurement_data_sync_limit_exceeded, new Object[]{Integer.valueOf(syncLimit)});
        runOnUiThread(new ErrorMessageTask(this, R.string.ttl_measurement_data_sync_limit_exceeded, str, DEFAULT_INDEX + 1));
    }

    public final void showErrorDialog(int titleResId, int messageResId) {
        runOnUiThread(new ShowMessageDialogTask(this, titleResId, messageResId));
    }

    public final void showToast(int messageResId, int duration) {
        Toast.makeText(this, messageResId, duration).show();
    }

    /**
     * Sends the start command only when the connector has a device that is busy. Otherwise
     * dataListener gets onError(0). Nothing is sent while the device is already connected or
     * notifying, so repeated calls do not restart a session that is running.
     */
    public final void sendStartCommand() {
        OximeterConnector connector = this.bleManager;
        DataCallback callback = this.dataListener;
        BleConnection valberiaDevice = connector.device;
        if (valberiaDevice != null && valberiaDevice.busy) {
            if (callback != null) {
                valberiaDevice.stateCallback = (SessionListener) new WeakReference<>(callback).get();
            }
            if (!valberiaDevice.connected && !valberiaDevice.notifying) {
                valberiaDevice.reset();
                valberiaDevice.connected = true;
                valberiaDevice.lastCommand = 3;
                valberiaDevice.currentState = 8454401;
                // The device's state and the connect timeout are set up before the command is
                // sent, so the timeout already covers the reply to this command.
                valberiaDevice.scheduleConnectTimeout(valberiaDevice.stateCallback);
                // two-byte command: command code followed by its checksum
                byte[] command = new byte[2];
                command[0] = -127;
                // The checksum is computed over the array while its second byte is still 0.
                command[1] = (byte) CommandCodes.checksum(command);
                valberiaDevice.sendData(command);
            }
        } else if (callback != null) {
            callback.onError(0);
        }
    }

    /**
     * No scan filters are passed, so every advertisement reaches scanCallback, which matches the
     * saved address itself. A report delay of 0 delivers each result at once instead of in
     * batches. leScanner must be non-null.
     */
    public final void startScan() {
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0L)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();
        showStatusIcon(R.drawable.bluetooth_searching);
        this.leScanner.startScan(null, scanSettings, this.scanCallback);
    }

    public final void stopLoadingAnimation() {
        runOnUiThread(new UiUpdateRunnable(this, 1));
    }

    /**
     * The stop call is made only when a scanner exists and the adapter is on. This covers onPause
     * and the back key after the user has switched Bluetooth off while a scan was running.
     */
    public final void stopScan() {
        if (this.leScanner != null && this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled() && this
                .bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            this.leScanner.stopScan(this.scanCallback);
        }
    }

    /**
     * Only read when modification is enabled. Otherwise the offsets keep their previous values, 0
     * by default. Text such as "-5" gives a negative offset.
     */
    public final void readModificationInputs() {
        if (this.modificationEnabled) {
            try {
                this.modOxygenOffset = Integer.parseInt(this.modOxygenInput.getText().toString());
            } catch (NumberFormatException e) {
                this.modOxygenOffset = 0;
            }
            try {
                this.modHeartRateOffset = Integer.parseInt(this.modHeartRateInput.getText().toString());
            } catch (NumberFormatException e) {
                this.modHeartRateOffset = 0;
            }
        }
    }

    /**
     * Request code 1 is the scan screen. RESULT_OK with a btDevice extra shows success, and
     * without one shows bind failed. RESULT_CANCELED shows the reply text from the scan screen, or
     * a default message. Codes 2 and 3 fetch the adapter and scanner again and refresh both state
     * displays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == -1) {
                if (data == null || !data.hasExtra("btDevice")) {
                    showToast(R.string.msg_act_bop_ble_bind_failed, 0);
                } else {
                    BluetoothDevice device = data.getParcelableExtra("btDevice");
                    showToast(R.string.msg_act_bop_connection_successful, 0);
                }
            } else if (resultCode == 0) {
                String message;
                if (data == null || !data.hasExtra(
                        "com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity.REPLY")) {
                    message = getString(R.string.msg_act_bop_connection_canceled);
                } else {
                    message = data.getStringExtra(
                            "com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity.REPLY");
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 || requestCode == 3) {
            this.bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
            if (this.bluetoothAdapter != null) {
                this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            }
            refreshBindingState();
            refreshConnectionState();
        }
    }

    /**
     * The scan is always stopped first. Leaving is refused while a second measurement is required
     * or while the device is communicating. Otherwise MainActivity is started with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes the screens above it when it is already in the task.
     */
    @Override
    public void onBackPressed() {
        stopScan();
        if (this.secondMeasurementRequested) {
            showMandatorySecondMeasurement();
        } else if (this.communicating) {
            showToast(R.string.msg_temporarily_disabled_function_during_communication_with_pulse_oxymeter, 1);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The order matters: the views and preferences are loaded before the adapter, the scanner and
     * the connector exist, and the view model comes last. Loading today's range and attaching the
     * observers needs the view model that was just obtained.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_oxygen_percentage_valberia);
        this.pickedDateText = (TextView) findViewById(R.id.tv_act_bopct_picked_date);
        this.connectionStateIcon = (ImageView) findViewById(R.id.iv_act_bopct_oximeter_conn_state);
        this.bindStateIcon = (ImageView) findViewById(R.id.iv_act_bopct_oximeter_bind_state);
        this.shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_act_bopct);
        this.boundOximeterText = (TextView) findViewById(R.id.tv_act_bopct_bound_pulse_oximeter);
        this.startBopmButton = (Button) findViewById(R.id.btn_act_bopct_start_bopm);
        this.synchronizeButton = (Button) findViewById(R.id.btn_act_bopct_synchronize_data);
        this.currentBopText = (TextView) findViewById(R.id.tv_act_bopct_current_bop_measure);
        this.currentHrText = (TextView) findViewById(R.id.tv_act_bopct_current_hr_measure);
        this.latestMeasurementDateText = (TextView) findViewById(R.id.tv_act_bopct_latest_measurement_date);
        this.noDataText = (TextView) findViewById(R.id.tv_act_bopct_no_data);
        this.noDataIcon = (ImageView) findViewById(R.id.iv_act_bopct_no_data);
        this.modificationLayout = (LinearLayout) findViewById(R.id.ll_act_bopct_measurement_modification);
        this.modOxygenInput = (EditText) findViewById(R.id.et_act_bopct_mod_oxygen_percentage);
        this.modHeartRateInput = (EditText) findViewById(R.id.et_act_bopct_mod_heartbeat_rate);

        // Mode 0 is Context.MODE_PRIVATE. When the person keys are missing, both ids fall back to
        // "1".
        this.prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", 0);
        this.personUuid = this.prefs.getString("pref_currentPersonUUID", "1");
        this.personDocumentId = this.prefs.getString("pref_currentPersonDocumentId", "1");
        this.surveyLimitEnabled = this.prefs.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);
        this.usesOxygen = this.prefs.getBoolean("pref_currentPersonUsesOxygen", false);
        this.modificationEnabled = this.prefs.getBoolean("pref_testingEnableMeasuredValueModification", false);
        this.secondMeasurementRequested = this.prefs.getBoolean("pref_2ndBOPCTMEnabled", false);
        // These thresholds are read once per creation, so changes to the stored values take effect
        // the next time the screen is created.
        this.noOxygenThreshold = this.prefs.getInt("pref_2ndBOPMNoOxygenThreshold", 85);
        this.oxygenThreshold = this.prefs.getInt("pref_2ndBOPMOxygenThreshold", 80);
        this.pickedDateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));

        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_bop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener4(this, 0));

        RecyclerView rvBopcTechs = findViewById(R.id.rv_bopct);
        rvBopcTechs.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvBopcTechs.setLayoutManager(layoutManager);
        this.adapter = new BloodOxygenMeasurementAdapter(this);
        rvBopcTechs.setAdapter(this.adapter);

        // Both objects are fetched here, before any scan can start, and the connector is built
        // from the application context rather than from this activity.
        this.bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (this.bluetoothAdapter != null) {
            this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        }
        this.bleManager = new OximeterConnector(getApplicationContext());
        OximeterConnector.enabled = true;

        // look up the view model in this activity's store, creating it with the app's factory if missing
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        ViewModelStore viewModelStore = getViewModelStore();
        this.measurementViewModel = new ViewModelProvider(viewModelStore, factory).get(BloodOxygenDetailViewModel.class);
        this.startDate = DateUtils.todayStart();
        this.endDate = DateUtils.todayEnd();
        // Only today's measurements are loaded at first. The date buttons later move the range one
        // day at a time.
        this.measurementViewModel.loadOxygenRange(startDate, endDate);
        this.measurementViewModel.oxygenMeasurements.observe(this, measurementsObserver);
        this.measurementViewModel.personRepository.refreshEndpoints();
        this.measurementViewModel.personRepository.getSurveys(false).observe(this, surveysObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.oxygen_percentage, menu);
        return true;
    }

    /**
     * Cancelling the countdown stops onFinish from stopping a scan and showing a dialog for a
     * screen that no longer exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.scanTimeoutTimer.cancel();
    }

    /**
     * The scan item opens the device scan screen with request code 1, which onActivityResult
     * handles. Both items are blocked while a second measurement is required and return true,
     * whether they act or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_start_device_scan) {
            if (this.secondMeasurementRequested) {
                showMandatorySecondMeasurement();
            } else {
                startActivityForResult(new Intent(this, ScanPulseOximeterValberiaActivity.class), 1);
            }
            return true;
        } else if (id == R.id.action_start_camera) {
            if (this.secondMeasurementRequested) {
                showMandatorySecondMeasurement();
            } else {
                boolean cameraGranted;
                boolean storageGranted = false;
                String[] permissions = new String[]{"android.permission.CAMERA"};
                // The camera opens only if camera and storage permission are both already granted
                // when the item is tapped. A missing permission shows a rationale dialog, or
                // requests it with code 4 for the camera and 5 for storage, and the user has to
                // tap again afterwards.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA") != 0) {
                    int version = android.os.Build.VERSION.SDK_INT;
                    if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.ttl_camera_explanation_dialog);
                        builder.setMessage(R.string.msg_camera_explanation_dialog);
                        builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsClickListener2(this, 0));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        ActivityCompat.requestPermissions(this, permissions, 4);
                    }
                    cameraGranted = false;
                } else {
                    cameraGranted = true;
                }
                if (cameraGranted) {
                    if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                        storageGranted = true;
                    } else {
                        int version = android.os.Build.VERSION.SDK_INT;
                        if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.ttl_storage_explanation_dialog);
                            builder.setMessage(R.string.msg_act_bpm_storage_explanation_dialog);
                            builder.setPositiveButton(R.string.lbl_go_to_app_settings, new ActivityActionClickListener(this, 1));
                            AlertDialog storageDialog = builder.create();
                            storageDialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 5);
                        }
                    }
                    if (storageGranted) {
                        Intent intent = new Intent(this, CameraActivity.class);
                        intent.putExtra("device_name", "oxywatch");
                        startActivity(intent);
                    }
                }
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Stops the scan and unregisters the receiver that onResume registered, so each pause matches
     * one resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScan();
        unregisterReceiver(this.bluetoothStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bound device's name is shown when the bound flag is set, with a "not available" text
        // when the name is missing. Otherwise the unbound icon and the not-available text are
        // shown.
        if (this.prefs.getBoolean("pref_connectedPulseOximeterValberiaIsBound", false)) {
            this.bindStateIcon.setImageResource(R.drawable.oximeter_bound);
            this.boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, new Object[]{this.prefs.getString("pref_connectedPulseOximeterValberiaName", getString(R.string.lbl_not_available))}));
        } else {
            this.bindStateIcon.setImageResource(R.drawable.oximeter_unbound);
            this.boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, new Object[]{getString(R.string.lbl_not_available)}));
        }
        // Bluetooth changes made while the screen was paused were not received, so the scanner is
        // fetched again here as well.
        registerReceiver(this.bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (this.bluetoothAdapter != null) {
            this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.prefs.getBoolean("pref_connectedPulseOximeterValberiaIsBound", false)) {
            this.bindStateIcon.setImageResource(R.drawable.oximeter_bound);
            this.boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, new Object[]{this.prefs.getString("pref_connectedPulseOximeterValberiaName", getString(R.string.lbl_not_available))}));
        } else {
            this.bindStateIcon.setImageResource(R.drawable.oximeter_unbound);
            this.boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, new Object[]{getString(R.string.lbl_not_available)}));
        }
        // The modification inputs are made visible only when the testing switch is on. Nothing
        // here hides them again.
        if (this.modificationEnabled) {
            this.modificationLayout.setVisibility(View.VISIBLE);
        }
        stopLoadingAnimation();
        refreshLatestMeasurement();
    }

    public void openDatePickerDialog(View view) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, and DateSetListener handles the chosen date.
        new DatePickerDialog(this, new DateSetListener(this, 0),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    /**
     * Both bounds move forward one day. Calendar.add carries across month and year ends, so 31/12
     * becomes 01/01 of the next year. The observer is removed before loadOxygenRange and added
     * after it, so it is attached to whatever oxygenMeasurements holds after the reload.
     */
    public void setNextDay(View view) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(this.startDate);
        endCalendar.setTime(this.endDate);
        startCalendar.add(Calendar.DAY_OF_YEAR, 1);
        endCalendar.add(Calendar.DAY_OF_YEAR, 1);
        this.startDate = startCalendar.getTime();
        this.endDate = endCalendar.getTime();
        EnumHelper.formatDateInto(startCalendar, simpleDateFormat, this.pickedDateText);
        this.measurementViewModel.oxygenMeasurements.removeObserver(this.measurementsObserver);
        this.measurementViewModel.loadOxygenRange(startCalendar.getTime(), endCalendar.getTime());
        this.measurementViewModel.oxygenMeasurements.observe(this, this.measurementsObserver);
    }

    /**
     * Mirrors setNextDay one day back. For example, 01/03 becomes 28/02, or 29/02 in a leap year.
     */
    public void setPreviousDay(View view) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(this.startDate);
        endCalendar.setTime(this.endDate);
        startCalendar.add(Calendar.DAY_OF_YEAR, -1);
        endCalendar.add(Calendar.DAY_OF_YEAR, -1);
        this.startDate = startCalendar.getTime();
        this.endDate = endCalendar.getTime();
        EnumHelper.formatDateInto(startCalendar, simpleDateFormat, this.pickedDateText);
        this.measurementViewModel.oxygenMeasurements.removeObserver(this.measurementsObserver);
        this.measurementViewModel.loadOxygenRange(startCalendar.getTime(), endCalendar.getTime());
        this.measurementViewModel.oxygenMeasurements.observe(this, this.measurementsObserver);
    }

    /**
     * The bound check comes first, and a device that is not bound shows its own dialog. The three
     * checks use &&, so only the first failing one shows a dialog. With the limit on, syncLimit 3
     * and fillOutCount 3, the limit dialog is shown instead of a measurement.
     */
    public void startBOPM(View view) {
        if (this.prefs.getBoolean("pref_connectedPulseOximeterValberiaIsBound", false)) {
            if (checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled()) {
                if (surveyLimitEnabled) {
                    if (fillOutCount < syncLimit) {
                        startMeasurement();
                    } else {
                        showSyncLimitExceeded();
                    }
                } else {
                    startMeasurement();
                }
            }
        }
         else showErrorDialog(R.string.ttl_act_bop_pulse_oximeter_not_bound,
                R.string.msg_act_bop_pulse_oximeter_not_bound);

    }

    /**
     * Goes through the same checks as startBOPM but starts a sync of stored records instead of a
     * live reading.
     */
    public void startDataSync(View view) {
        if (this.prefs.getBoolean("pref_connectedPulseOximeterValberiaIsBound", false)) {
            if (checkLocationPermission() && checkBluetoothEnabled() && checkLocationEnabled()) {
                if (this.surveyLimitEnabled) {
                    if (this.fillOutCount < this.syncLimit) {
                        beginDataSync();
                    } else {
                        showSyncLimitExceeded();
                    }
                } else {
                    beginDataSync();
                }
            }
        } else {
            showErrorDialog(R.string.ttl_act_bop_pulse_oximeter_not_bound, R.string.msg_act_bop_pulse_oximeter_not_bound);
        }
    }



    /**
     * The count is increased before it is stored, so the saved value is the new total: the first
     * fill-out stores 1. The submission runs on the repository's executor.
     */
    public final void recordSurveyFillOut() {
        PersonSurveyFillOutCount count = new PersonSurveyFillOutCount();
        fillOutCount++;
        count.setPersonUUID(personUuid);
        count.setPersonDocumentId(personDocumentId);
        ConversionUtils.fillSurveyCount(count, surveyId);
        count.setFillOutCount(fillOutCount);
        PersonSurveyFillOutRepository repository = measurementViewModel.encounterRepository;
        MeterUtils.submitTask(repository, count, 3, repository.executor);
    }

    /**
     * Posted to the UI thread like the other display refreshes, so it may be called from Bluetooth
     * callbacks.
     */
    public final void refreshLatestMeasurement() {
        runOnUiThread(new ValberiaButtonResetter(this, 1));
    }
}
