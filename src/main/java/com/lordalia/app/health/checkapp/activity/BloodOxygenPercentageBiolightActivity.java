/*
 * Runs a blood-oxygen measurement against a previously bound BLE pulse oximeter. The start button
 * checks binding, location permission, Bluetooth, GPS and an optional fill-out limit. It then
 * scans for the device whose MAC is stored in preferences and connects to it over GATT.
 * Notification packets are hex-encoded, assembled in receivedDataBuffer and decoded one frame late
 * into SpO2, heart rate and other values, which are posted to ActivityHandler on the main thread.
 * The handler shows the live readings; once SpO2 reaches 127 or heart rate 255 after real
 * readings, it disconnects and saves the measurement locally and as a survey answer set, and
 * evaluateMeasurement decides from thresholds whether a second measurement or the follow-up survey
 * comes next. The scan timer, a Bluetooth state receiver registered between onResume and onPause,
 * and the GATT disconnect callback return the screen to idle, while the list shows stored
 * measurements for the day chosen with the date controls.
 */
package com.lordalia.app.health.checkapp.activity;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.transition.Explode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.gui.view.SPO2WaveView;
import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.adapter.BloodOxygenMeasurementAdapter;
import base.BaseActivity;
import biolight.BiolightDataBuffer;
import callbacks.CallbackDispatcher;
import app.bluetooth.glucose.PulseOximeterProtocol;
import app.component.AppComponent;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import logging.Logger2;
import app.survey.data.PersonSurveyFillOutRepository;
import app.util4.DateUtils;
import app.viewmodel.BloodOxygenViewModel;
import app.viewmodel.ViewModelFactory;

public class BloodOxygenPercentageBiolightActivity extends BaseActivity {
    /**
     * Message.what codes that ActivityHandler switches on; the BIOLIGHT_* codes are posted by the
     * packet decoder in gattCallback.
     */
    private static final int ERROR_MESSAGE = 15;
    private static final int CONNECT_MESSAGE = 22;

    private static final int BIOLIGHT_PI_MESSAGE = 10;
    private static final int BIOLIGHT_RES_MESSAGE = 11;
    private static final int BIOLIGHT_SPO2_MESSAGE = 8;
    private static final int BIOLIGHT_HR_MESSAGE = 9;
    private static final int BIOLIGHT_SOFTWARE_VERSION = 17;
    private static final int BIOLIGHT_BATTERY_STATE = 19;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there;
     * gattCallback posts decoded values through it from the Bluetooth callback thread.
     */
    public ActivityHandler activityHandler = new ActivityHandler(this);

    /**
     * Holds the activity weakly so queued messages don't keep a destroyed activity alive; cases
     * that touch activity state check for null first, while the logging-only cases run without it.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<BloodOxygenPercentageBiolightActivity> activityRef;

        public ActivityHandler(BloodOxygenPercentageBiolightActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BloodOxygenPercentageBiolightActivity activity = this.activityRef.get();

            switch (msg.what) {
                case BIOLIGHT_SOFTWARE_VERSION:
                    Logger2.debug("Biolight software version: %s.", msg.obj);
                    break;
                // PI arrives as a Float (the raw byte divided by 10) and res as an Integer; both
                // are only logged.
                case BIOLIGHT_PI_MESSAGE:
                    Float PIValue = (Float) msg.obj;

                    Logger2.debug("PI value: %f.", PIValue);
                    break;
                case BIOLIGHT_RES_MESSAGE:
                    int resValue = (int) msg.obj;

                    Logger2.debug("Res value: %d.", resValue);
                    break;
                case BIOLIGHT_SPO2_MESSAGE:
                    if (activity != null) {
                        // The decoder masks SpO2 with 0x7F, so values coming from it run 0..127
                        // and the ">= 127" tests below only ever see 127.
                        final int spo2Value = (int) msg.obj;

                        // A 127 before any valid reading, while oxygenValue is still the 0 set by
                        // startMeasurement, is dropped so it can't reach the save branch before a
                        // real value was shown.
                        if (spo2Value >= 127 && activity.oxygenValue == 0) {
                            break;
                        }

                        if (spo2Value < 127) {
                            if (!activity.measurementModificationEnabled) {
                                activity.oxygenValue = spo2Value;
                            } else {
                                // With test modification on, the typed offset is added and the sum
                                // clamped to 50..100: 97 + 5 = 102 becomes 100, and 97 - 60 = 37
                                // becomes 50.
                                activity.oxygenValue = Math.max(50, Math.min((spo2Value + activity.oxygenOffset), 100));
                            }

                            // Written into currentMeasurement as each value arrives, so the last
                            // value below 127 is what gets saved.
                            activity.currentMeasurement.setBloodOxygenPercentage(activity.oxygenValue);

                            activity.runOnUiThread(() -> {
                                activity.currentOxygenText.setText(String.valueOf(activity.oxygenValue));
                            });
                        } else {
                            // A 127 after readings saves only if heart rate hasn't already reached
                            // 255. The decoder posts SpO2 before heart rate for each frame, so
                            // when both markers arrive together this branch saves first and sets
                            // oxygenValue to 127, and the heart-rate branch then only disconnects,
                            // giving a single save.
                            if (activity.heartRateValue != 255) {
                                // Disconnecting leads to gattCallback's STATE_DISCONNECTED branch,
                                // which closes the GATT client and resets the views.
                                activity.bluetoothGatt.disconnect();

                                activity.oxygenValue = spo2Value;

                                // The timestamp is taken when the reading ends, not when the
                                // session started.
                                activity.currentMeasurement.setTimestamp(new Date());
                                activity.currentMeasurement.setPersonUUID(activity.personUuid);
                                activity.currentMeasurement.setPersonDocumentId(activity.documentId);

                                // Saved first, then the live text is cleared, then the stored
                                // values are checked against the thresholds.
                                activity.saveMeasurement(activity.currentMeasurement);
                                activity.refreshMeasurementViews();

                                activity.evaluateMeasurement();
                            } else {
                                activity.bluetoothGatt.disconnect();
                            }
                        }
                    }
                    break;
                case BIOLIGHT_HR_MESSAGE:
                    if (activity != null) {
                        final int heartRateValue = (int) msg.obj;

                        // Heart rate is not masked by the decoder, so it spans 0..255; a 255
                        // before any reading is dropped, just like SpO2's 127.
                        if (heartRateValue == 255 && activity.heartRateValue == 0) {
                            break;
                        }

                        if (heartRateValue != 255) {
                            if (!activity.measurementModificationEnabled) {
                                activity.heartRateValue = heartRateValue;
                            } else {
                                // Unlike SpO2, the heart-rate offset is added without clamping: 72
                                // + 10 gives 82.
                                activity.heartRateValue = activity.heartRateOffset + heartRateValue;
                            }

                            activity.currentMeasurement.setHeartbeatRate(activity.heartRateValue);

                            activity.runOnUiThread(() -> {
                                activity.currentHeartRateText.setText(String.valueOf(heartRateValue));
                            });
                        } else {
                            // A 255 after readings saves only while oxygenValue still holds a real
                            // value below 127; if the SpO2 branch already saved, oxygenValue is
                            // 127 and only the disconnect happens.
                            if (activity.oxygenValue < 127) {
                                activity.bluetoothGatt.disconnect();

                                activity.heartRateValue = heartRateValue;

                                activity.currentMeasurement.setTimestamp(new Date());
                                activity.currentMeasurement.setPersonUUID(activity.personUuid);
                                activity.currentMeasurement.setPersonDocumentId(activity.documentId);

                                activity.saveMeasurement(activity.currentMeasurement);
                                activity.refreshMeasurementViews();

                                activity.evaluateMeasurement();
                            } else {
                                activity.bluetoothGatt.disconnect();
                            }
                        }
                    }
                    break;
                case ERROR_MESSAGE:
                    Logger2.error("An error occurred while communicating with BT device. Error: " + msg.obj + ".");
                    break;
                case CONNECT_MESSAGE:
                    // arg1 of 0 means connected; any other value means disconnected.
                    if (msg.arg1 == 0) {
                        if (activity != null) {
                            activity.oximeterConnected = true;

                            activity.setConnectionStateIcon(R.drawable.bluetooth_connected);
                        }
                    } else {
                        if (activity != null) {
                            activity.oximeterConnected = false;

                            activity.updateConnectionStateIcon();
                            activity.setConnectionStateIcon(R.drawable.bluetooth_disconnected);
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * onCreate assigns this object to receivedDataBuffer.callback.
     */
    public BiolightDataBuffer.Callback biolightCallback = new BiolightDataBuffer.Callback() {
    };

    /**
     * Returns the screen to idle on the UI thread: start button shown, shimmer stopped and hidden,
     * wave graph hidden. Called by the scan timeout, the GATT disconnect branch and the Bluetooth
     * turning-off branch.
     */
    public static void resetMeasurementViews(BloodOxygenPercentageBiolightActivity activity) {
        activity.runOnUiThread(() -> {
            activity.startButton.setVisibility(View.VISIBLE);
            activity.shimmerContainer.stopShimmer();
            activity.shimmerContainer.setVisibility(View.GONE);

            activity.spo2GraphLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Clears the second-measurement requirement before leaving, then opens SurveyDetailActivity
     * for surveyIdForDetail with type 20 and isCancellable false, using a one-second explode exit
     * transition. evaluateMeasurement schedules this 3 s after a low reading taken while a second
     * measurement was pending.
     */
    public static void openSurveyDetail(BloodOxygenPercentageBiolightActivity activity) {
        activity.disableSecondMeasurement();

        int surveyId = activity.surveyIdForDetail;
        String surveyName = activity.surveyName;

        Intent intent = new Intent(activity, SurveyDetailActivity.class);
        Explode explode = new Explode();

        intent.putExtra("surveyId", surveyId);
        intent.putExtra("surveyType", 20);
        intent.putExtra("surveyName", surveyName);
        intent.putExtra("isCancellable", false);

        explode.setDuration(1000L);
        activity.getWindow().setExitTransition(explode);

        activity.startActivity(intent);
    }

    public final android.support.v4.media.a_2 deviceFactory = android.support.v4.media.a_2.z(3);

    /**
     * Set by gattCallback and ActivityHandler; onBackPressed refuses to leave while it is true.
     */
    public boolean oximeterConnected;
    /**
     * Read once in onCreate from a testing preference; when true, startMeasurement takes offsets
     * from the edit fields and onStart shows the modification panel.
     */
    public boolean measurementModificationEnabled;
    /**
     * True while a second measurement is pending; enable/disableSecondMeasurement mirror it in
     * preferences and onCreate reads it back, so it survives restarts. While true, back navigation
     * and both menu actions are refused.
     */
    public boolean secondMeasurementEnabled;

    /**
     * Latest values of the running session; 0 means nothing received yet. startMeasurement resets
     * both to 0, which is what lets ActivityHandler drop the 127 and 255 values until a real
     * reading arrives.
     */
    public int oxygenValue;
    public int heartRateValue;
    /**
     * Added to incoming readings only when measurementModificationEnabled; text that doesn't parse
     * gives 0.
     */
    public int oxygenOffset;
    public int heartRateOffset;

    /**
     * Supplies the service and characteristic UUIDs that onServicesDiscovered and
     * onCharacteristicChanged match against; replaced on each scan match and on a successful bind
     * result.
     */
    public PulseOximeterProtocol pulseOximeterDevice;

    /**
     * Null while Bluetooth is off; fetched again in onCreate, in onResume, on STATE_ON and after
     * the enable or location settings screens return.
     */
    public BluetoothLeScanner bleScanner;

    public TextView dateText;
    public ImageView connectionStateIcon;
    public ImageView bindStateIcon;
    public ShimmerFrameLayout shimmerContainer;
    public TextView boundOximeterText;
    public TextView latestMeasurementDateText;
    public Button startButton;
    public FrameLayout spo2GraphLayout;
    public SPO2WaveView spo2WaveView;
    public TextView currentOxygenText;
    public TextView currentHeartRateText;
    public TextView noDataText;
    public ImageView noDataImage;
    public LinearLayout modificationLayout;
    public EditText oxygenEdit;
    public EditText heartRateEdit;

    public BloodOxygenMeasurementAdapter measurementAdapter;

    public BluetoothAdapter bluetoothAdapter;
    /**
     * Current GATT client; replaced on each scan match and closed on disconnect, when Bluetooth
     * turns off, and in onDestroy.
     */
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattService gattService;
    public BluetoothGattCharacteristic gattCharacteristic;

    public int surveyId;
    /**
     * These ids and types key and tag the answers in saveMeasurement; they stay 0 until
     * surveyQuestionObserver sees at least two questions.
     */
    public int oxygenQuestionId;
    public int heartRateQuestionId;
    public int oxygenQuestionType;
    public int heartRateQuestionType;
    public String personUuid;
    public String documentId;
    public SharedPreferences preferences;
    public Date startDate;
    public Date endDate;
    /**
     * Upper bound that startBOPM checks scanCount against when surveyFillOutLimitEnabled is set.
     */
    public int syncLimit;
    public boolean surveyFillOutLimitEnabled;
    /**
     * Fill-outs counted so far: loaded by fillOutCountObserver and raised by increaseFillOutCount.
     */
    public int scanCount = 0;
    /**
     * SpO2 cut-offs for asking for a second measurement: noOxygenThreshold (default 85) for people
     * not on oxygen, oxygenThreshold (default 80) for those on it; a reading strictly below the
     * chosen one counts as low.
     */
    public int noOxygenThreshold;
    public int oxygenThreshold;
    /**
     * Filled value by value by ActivityHandler during a session and recreated by startMeasurement.
     */
    public BloodOxygenPercentageMeasurement currentMeasurement;
    public BloodOxygenViewModel viewModel;
    /**
     * Read from preferences; selects which threshold evaluateMeasurement uses.
     */
    public boolean usesOxygen;

    public String surveyName;
    public int surveyIdForDetail;

    /**
     * Shared across notification callbacks: holds the hex of the frame being assembled, the
     * first-packet flag, a counter, and the decoded wave and version values. Every access in
     * onCharacteristicChanged happens under its lock.
     */
    public BiolightDataBuffer receivedDataBuffer = new BiolightDataBuffer();

    /**
     * Read only when scanTimer is built during field initialization, which runs after this
     * declaration; changing it later leaves the timer's length unchanged.
     */
    public int scanTimeoutMillis = 20000;
    /**
     * Started by each startMeasurement; ticks do nothing. If the bound oximeter isn't found within
     * the 20 s, onFinish stops the scan, resets the views and shows the not-found dialog. A scan
     * match cancels it, and so does onDestroy.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanTimeoutMillis, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            stopScan();
            updateConnectionStateIcon();
            resetMeasurementViews(BloodOxygenPercentageBiolightActivity.this);

            showDialog(R.string.ttl_act_bop_ble_pulse_oximeter_not_found, R.string.msg_act_bop_ble_pulse_oximeter_not_found);
        }
    };

    /**
     * Receives every advertisement because startScan passes no filters; the match against the MAC
     * stored in preferences is done here.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();

                if (device != null && device.getAddress() != null && device.getAddress().equals(preferences.getString("pref_connectedPulseOximeterBiolightMAC", ""))) {
                    pulseOximeterDevice = deviceFactory.u(device);
                    // autoConnect false requests a direct connection now, with callbacks going to
                    // gattCallback. Scan and timer are stopped right after, so the timeout dialog
                    // doesn't fire during the session.
                    bluetoothGatt = device.connectGatt(BloodOxygenPercentageBiolightActivity.this, false, gattCallback);

                    stopScan();
                    scanTimer.cancel();
                }
            }
        }

        // With a report delay of 0, results arrive one by one through onScanResult rather than
        // here.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        // A failed scan leaves the scan timer running, so its onFinish reports the device as not
        // found once the 20 s are up.
        @Override
        public void onScanFailed(int errorCode) {

        }
    };

    /**
     * Runs on a Bluetooth binder thread, so view changes are posted with runOnUiThread and
     * readings go through activityHandler.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect: hide the shimmer, mark the device connected and start service discovery,
            // which leads to onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger2.debug("BLE oximeter connected.");

                runOnUiThread(() -> {
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                });

                oximeterConnected = true;

                setConnectionStateIcon(R.drawable.bluetooth_connected);

                oximeterConnected = true;

                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger2.debug("BLE oximeter disconnected.");

                // close() releases the client after any disconnect, whether ActivityHandler asked
                // for it or the device dropped, so the next session needs a new connectGatt.
                gatt.close();

                oximeterConnected = false;

                runOnUiThread(() -> {
                    spo2GraphLayout.setVisibility(View.GONE);
                });

                resetMeasurementViews(BloodOxygenPercentageBiolightActivity.this);
                updateConnectionStateIcon();

                oximeterConnected = false;

                updateConnectionStateIcon();

                setConnectionStateIcon(R.drawable.bluetooth_disconnected);

                resetMeasurementViews(BloodOxygenPercentageBiolightActivity.this);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger2.debug("Services discovered. Obtaining characteristics.");

            // Looks up the protocol's service and then its characteristic. Notifications need both
            // the local setCharacteristicNotification call and ENABLE_NOTIFICATION_VALUE written
            // to the descriptors on the device; the descriptor writes happen only when
            // pulseOximeterDevice.isReady() is true.
            bluetoothGatt = gatt;

            if (pulseOximeterDevice != null) {
                gattService = bluetoothGatt.getService(pulseOximeterDevice.getServiceUuid());

                if (gattService != null) {
                    Logger2.debug("BT Gatt Service get-data obtained.");

                    gattCharacteristic = gattService.getCharacteristic(pulseOximeterDevice.getCharacteristicUuid());
                    gatt.setCharacteristicNotification(gattCharacteristic, true);

                    if (pulseOximeterDevice.isReady()) {
                        for (BluetoothGattDescriptor descriptor : gattCharacteristic.getDescriptors()) {
                            Logger2.debug("Bluetooth Gatt Descriptor obtained. UUID: %s.", descriptor.getUuid());

                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            bluetoothGatt.writeDescriptor(descriptor);
                        }
                    }
                } else {
                    Logger2.warn("BT Gatt Service get-data not obtained.");
                }
            } else {
                Logger2.warn("BLEPulseOximeter not obtained.");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger2.debug("BT Gatt characteristic changed.");
            Logger2.debug("Characteristic UUID: %s.", characteristic.getUuid());

            // Packets from any other characteristic are ignored.
            if (pulseOximeterDevice.getCharacteristicUuid().equals(characteristic.getUuid())) {
                byte[] values = characteristic.getValue();

                if (values != null && values.length > 0) {

                    // Each byte becomes two uppercase hex digits and a space, so bytes 0xAA, 0x05,
                    // 0x41 give "AA 05 41 ". Every byte adds three chars, so substring(0, 2) below
                    // is the first byte and stays in range for a non-empty packet.
                    final StringBuilder stringBuilder = new StringBuilder(values.length);

                    for (byte byteChar : values) {
                        stringBuilder.append(String.format("%02X ", byteChar));
                    }

                    String receivedData = stringBuilder.toString();

                    synchronized (receivedDataBuffer) {
                        String subString = receivedData.substring(0, 2);
                        String receivedDataZ = receivedData;
                        // Spaces are removed, so the positions below count two chars per byte:
                        // char 2k starts byte k.
                        receivedDataZ = receivedDataZ.replace(" ", "");

                        // Each doubled AA pair is folded into one before parsing, so "AAAA05"
                        // becomes "AA05"; subString still comes from the unfolded text.
                        if (receivedDataZ.contains("AAAA")) {
                            Log.w("TAG", "AAAAAAAAAAAAAAA shock!");
                            receivedDataZ = receivedDataZ.replaceAll("AAAA", "AA");
                        }

                        // A packet starting with AA begins a new frame; its type byte is 0x41 (measurement) or 0x43 (battery and version)
                        if (subString.equals("AA") & receivedDataZ.length() > 4) {
                            // Chars 4..6 are the third byte, the frame type.
                            String subString1 = receivedDataZ.substring(4, 6);
                            if (subString1.equals("41")) {
                                Log.e("TAG", "received data values is : " + receivedDataBuffer.receivedData);
                                // Counts 0x41 headers modulo 10: 9 goes to 10 and is reset to 0.
                                receivedDataBuffer.packetCounter++;
                                if (receivedDataBuffer.packetCounter == 10) {
                                    receivedDataBuffer.packetCounter = 0;
                                }
                                // Decodes the frame buffered so far, not this packet. A frame
                                // counts as complete only once the next header arrives, so each
                                // reading reaches the handler one frame late. The first header
                                // only starts the buffer, and buffered frames shorter than 96 hex
                                // chars (48 bytes) are skipped.
                                if (!receivedDataBuffer.firstPacket && receivedDataBuffer.receivedData != null && receivedDataBuffer.receivedData.length() >= 96) {
                                    // Byte 36, keeping its low 7 bits: "E1" is 225, and 225 & 0x7F
                                    // is 97.
                                    int spo2 = Integer.parseInt(receivedDataBuffer.receivedData.substring(72, 74), 16);
                                    spo2 &= 0x7F;
                                    Log.e("spo2  valuue", "" + spo2);

                                    Message spo2Message = new Message();
                                    spo2Message.what = BIOLIGHT_SPO2_MESSAGE;
                                    spo2Message.obj = spo2;
                                    activityHandler.sendMessage(spo2Message);

                                    // Byte 37, used whole (0..255) without masking.
                                    int heartRateValue = Integer.parseInt(receivedDataBuffer.receivedData.substring(74, 76), 16);

                                    Log.e("heartRateValue  valuue", "" + heartRateValue);

                                    Message heartRateMessage = new Message();
                                    heartRateMessage.what = BIOLIGHT_HR_MESSAGE;
                                    heartRateMessage.obj = heartRateValue;
                                    activityHandler.sendMessage(heartRateMessage);

                                    // Bytes 5..34 (chars 10..70), 30 values appended to
                                    // plethValues.
                                    for (int i = 0; i < 30; i++) {

                                        int points = Integer.parseInt(receivedDataBuffer.receivedData.substring(10 + i * 2, 10 + i * 2 + 2), 16);

                                        receivedDataBuffer.plethValues.add(points);
                                    }

                                    // Byte 35 divided by 10 as a float: "2D" is 45, which gives
                                    // 4.5.
                                    float piValue = Integer.parseInt(receivedDataBuffer.receivedData.substring(70, 72), 16);

                                    piValue = piValue / 10;

                                    Log.e("PI", "" + piValue);

                                    Message piMessage = new Message();
                                    piMessage.what = BIOLIGHT_PI_MESSAGE;
                                    piMessage.obj = piValue;
                                    activityHandler.sendMessage(piMessage);

                                    // Byte 38.
                                    int resValue = Integer.parseInt(receivedDataBuffer.receivedData.substring(76, 78), 16);
                                    Log.e("respValue", "" + resValue);

                                    Message resMessage = new Message();
                                    resMessage.what = BIOLIGHT_RES_MESSAGE;
                                    resMessage.obj = resValue;
                                    activityHandler.sendMessage(resMessage);

                                    short IR, red, IRac, redac;

                                    // Four 16-bit values from bytes 39..46, each sent low byte
                                    // first: low "34" and high "12" give 0x1234 = 4660, and the
                                    // short cast turns high "FF", low "FE" into -2. They are only
                                    // logged.
                                    IR = (short) ((Short.parseShort((receivedDataBuffer.receivedData.substring(80, 82)), 16) << 8) + Short.parseShort(receivedDataBuffer.receivedData.substring(78, 80), 16));

                                    red = (short) ((Short.parseShort((receivedDataBuffer.receivedData.substring(84, 86)), 16) << 8) + Short.parseShort(receivedDataBuffer.receivedData.substring(82, 84), 16));
                                    IRac = (short) ((Short.parseShort((receivedDataBuffer.receivedData.substring(88, 90)), 16) << 8) + Short.parseShort(receivedDataBuffer.receivedData.substring(86, 88), 16));
                                    redac = (short) ((Short.parseShort((receivedDataBuffer.receivedData.substring(92, 94)), 16) << 8) + Short.parseShort(receivedDataBuffer.receivedData.substring(90, 92), 16));
                                    Log.e("the value of short", "r0" + IR + "r1" + red + "r2" + IRac + "r3" + redac);
                                    // Wave samples run from byte 47 up to, but not including, the
                                    // frame's last byte, each keeping its low 7 bits. A 100-char
                                    // frame gives chars 94..98, two samples; the i + 2 bound drops
                                    // an odd trailing char.
                                    String wave = receivedDataBuffer.receivedData.substring(94, receivedDataBuffer.receivedData.length() - 2);
                                    Log.e("the valus of waves??", wave);
                                    for (int i = 0; i + 2 <= wave.length(); i += 2) {
                                        int tempValue = Integer.parseInt(wave.substring(i, i + 2), 16);
                                        tempValue &= 0x7F;
                                        receivedDataBuffer.waveValues.add(tempValue);
                                    }

                                    Log.d("TAG", "Values number is : " + receivedDataBuffer.waveValues.size());

                                    receivedDataBuffer.receivedData = receivedDataZ;
                                }

                                // This packet starts the next buffered frame whether or not the
                                // old one was decoded.
                                receivedDataBuffer.receivedData = receivedDataZ;
                                receivedDataBuffer.firstPacket = false;

                            } else if (subString1.equals("43") && receivedDataZ.length() >= 12) {
                                // A 0x43 packet of at least 6 bytes: byte 3 is kept as the battery
                                // string, and bytes 4 and 5 each split into two digits joined by a
                                // dot, so "AA0543032140" gives battery "03", main "2.1" and sub
                                // "4.0".
                                Log.d("ll", "battery state is :" + receivedDataZ.substring(6, 8));
                                receivedDataBuffer.mainVersion = receivedDataZ.substring(8, 9) + "." + receivedDataZ.substring(9, 10);
                                receivedDataBuffer.subVersion = receivedDataZ.substring(10, 11) + "." + receivedDataZ.substring(11, 12);

                                receivedDataBuffer.batteryState = receivedDataZ.substring(6, 8);
                            }

                            Logger2.debug("Main version: %s", receivedDataBuffer.mainVersion);

                            Logger2.debug("Sub version: %s.", receivedDataBuffer.subVersion);

                            // Sent after every packet that starts with AA, carrying whatever
                            // batteryState currently holds; ActivityHandler's switch has no case
                            // for this code.
                            Message batteryMessage = new Message();
                            batteryMessage.what = BIOLIGHT_BATTERY_STATE;
                            batteryMessage.obj = receivedDataBuffer.batteryState;
                            activityHandler.sendMessage(batteryMessage);
                        } else {
                            // Packets that don't start with AA are continuation bytes, appended to
                            // the frame being assembled.
                            receivedDataBuffer.receivedData = receivedDataBuffer.receivedData + receivedDataZ;
                            Log.e("to see the final receivedData", "" + receivedDataBuffer.receivedData);
                        }
                    }


                }
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause. Turning off closes the GATT client and
     * resets the screen; turning on fetches the adapter and scanner again, because
     * getBluetoothLeScanner returns null while Bluetooth is off.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.debug("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.debug("Bluetooth adapter is turning off");

                        if (bluetoothGatt != null) {
                            bluetoothGatt.close();

                            oximeterConnected = false;

                            updateConnectionStateIcon();
                            resetMeasurementViews(BloodOxygenPercentageBiolightActivity.this);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.debug("Bluetooth adapter is on");

                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();

                        if (bluetoothAdapter != null) {
                            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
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
     * Shows the no-data text and image for a null or empty list, and hands the list to the adapter
     * in every case.
     */
    public Observer<List<BloodOxygenPercentageMeasurement>> measurementObserver = measurements -> {
        boolean noData = measurements == null || measurements.isEmpty();

        noDataText.setVisibility(noData ? View.VISIBLE : View.GONE);
        noDataImage.setVisibility(noData ? View.VISIBLE : View.GONE);

        measurementAdapter.setMeasurements(measurements);
    };

    // The oximetry survey (type 7) with its questions and today's fill-out count, and the follow-up (type 20).
    public Observer<List<Survey>> surveyObserver = new CallbackDispatcher(this, 4);

    /**
     * The first two questions are taken as oxygen and heart rate, in that order; with fewer than
     * two, the earlier ids and types are kept.
     */
    public Observer<List<SurveyQuestion>> surveyQuestionObserver = surveyQuestions -> {
        if (surveyQuestions != null && surveyQuestions.size() >= 2) {
            oxygenQuestionId = surveyQuestions.get(0).getId();
            oxygenQuestionType = surveyQuestions.get(0).getIndex();
            heartRateQuestionId = surveyQuestions.get(1).getId();
            heartRateQuestionType = surveyQuestions.get(1).getIndex();
        }
    };

    /**
     * Loads the stored count that startBOPM compares with syncLimit.
     */
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = fillOutCount -> {
        if (fillOutCount != null) {
            scanCount = fillOutCount.getFillOutCount();
        }
    };

    /**
     * Returns true only if fine location is already granted. Otherwise it shows a rationale dialog
     * leading to app settings, or requests the permission with code 3, and returns false, so
     * startBOPM stops and the user taps start again after granting.
     */
    public final boolean checkLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

        boolean hasAccessFineLocation = true;

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String dialogMessage = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_pulse_oximeter));

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.ttl_access_location_explanation_dialog);
                dialogBuilder.setMessage(dialogMessage);

                dialogBuilder.setPositiveButton(R.string.lbl_go_to_app_settings, (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                });

                dialogBuilder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 3);
            }

            hasAccessFineLocation = false;
        }

        return hasAccessFineLocation;
    }

    /**
     * Returns whether an adapter exists and is on. If not, it offers ACTION_REQUEST_ENABLE with
     * request 2, and onActivityResult turns that result into another startBOPM run.
     */
    public final boolean checkBluetoothEnabled() {
        boolean bluetoothIsEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

        if (!bluetoothIsEnabled) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            dialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);

            dialogBuilder.setPositiveButton(R.string.lbl_yes, (dialog, which) -> {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
            });
            dialogBuilder.setNegativeButton(R.string.lbl_no, (dialog, which) -> dialog.dismiss());

            dialogBuilder.create().show();
        }

        return bluetoothIsEnabled;
    }

    /**
     * startBOPM calls this only after the Bluetooth check passes, because of the && there. If the
     * GPS provider is off, it offers location settings with request 3, which onActivityResult
     * handles like request 2.
     */
    public final boolean checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gpsIsEnabled) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            dialogBuilder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);

            dialogBuilder.setPositiveButton(R.string.lbl_yes, (dialog, which) -> {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 3);
            });
            dialogBuilder.setNegativeButton(R.string.lbl_no, (dialog, which) -> dialog.dismiss());

            dialogBuilder.create().show();
        }

        return gpsIsEnabled;
    }

    /**
     * Clears the flag in memory and both preference keys; apply() writes them asynchronously.
     */
    public final void disableSecondMeasurement() {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        secondMeasurementEnabled = false;

        preferencesEditor.remove("pref_2ndBOPBLMEnabled");
        preferencesEditor.remove("pref_2ndBOPMEnabledDatetime");

        preferencesEditor.apply();
    }

    /**
     * Sets the flag, stores it together with the current time formatted by DateUtils, and tells
     * the user a second measurement is required.
     */
    public final void enableSecondMeasurement() {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        Date currentDate = new Date();

        secondMeasurementEnabled = true;

        preferencesEditor.putBoolean("pref_2ndBOPBLMEnabled", true);
        preferencesEditor.putString("pref_2ndBOPMEnabledDatetime", DateUtils.formatDatetime(currentDate));

        preferencesEditor.apply();

        showDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bopm_2nd_measurement_requested_hypoxemia);
    }

    /**
     * Offsets are parsed only with modification enabled: empty or non-numeric text gives 0, and
     * "-3" gives -3. The screen then switches to measuring, the scan and the 20 s timer start, and
     * a fresh measurement is prepared.
     */
    public final void startMeasurement() {
        if (measurementModificationEnabled) {
            try {
                oxygenOffset = Integer.parseInt(oxygenEdit.getText().toString());
            } catch (NumberFormatException e) {
                oxygenOffset = 0;
            }

            try {
                heartRateOffset = Integer.parseInt(heartRateEdit.getText().toString());
            } catch (NumberFormatException e) {
                heartRateOffset = 0;
            }
        }

        runOnUiThread(() -> {
            modificationLayout.setVisibility(View.GONE);

            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();

            startButton.setVisibility(View.GONE);
        });

        refreshMeasurementViews();

        runOnUiThread(() -> {
            spo2GraphLayout.setVisibility(View.VISIBLE);
        });

        startScan();
        scanTimer.start();

        // The zeros set here are what let ActivityHandler drop 127 and 255 until a real reading
        // arrives.
        currentMeasurement = new BloodOxygenPercentageMeasurement();

        oxygenValue = 0;
        heartRateValue = 0;
    }

    public final void refreshMeasurementViews() {
        runOnUiThread(() -> {
            currentOxygenText.setText("");
            currentHeartRateText.setText("");
        });
    }

    /**
     * Stamps the person ids, stores the measurement through the view model's repository, then
     * sends it again as a survey answer set of type 7.
     */
    public final void saveMeasurement(BloodOxygenPercentageMeasurement measurement) {
        measurement.setPersonDocumentId(documentId);
        measurement.setPersonUUID(personUuid);

        // Keep the newer measurement unless it lies in the future
        boolean update = currentMeasurement == null
                || (currentMeasurement.getTimestamp().getTime() < measurement.getTimestamp().getTime()
                        && measurement.getTimestamp().getTime() < new Date().getTime());

        // ActivityHandler passes currentMeasurement itself, so both timestamps are equal, the test
        // is false and nothing is replaced.
        if (update) {
            currentMeasurement = measurement;
        }

        viewModel.repository.saveMeasurement(measurement);

        // Survey timestamps go out in UTC with no zone suffix: 14:30:00 local time at UTC+2
        // becomes "...T12:30:00".
        SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Keyed by answer name, so equal names overwrite each other: if both question ids are
        // still 0, the oxygen and heart-rate answers share key "0" and only heart rate remains.
        HashMap answers = new HashMap<>();

        apiFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
        answers.put(surveyIdAnswer.name, surveyIdAnswer);
        SurveyEncounterAnswerHeader timestampAnswer = new SurveyEncounterAnswer("timestamp", apiFormat.format(measurement.getTimestamp()), 0);
        answers.put(timestampAnswer.name, timestampAnswer);
        SurveyEncounterAnswerHeader oxygenAnswer = new SurveyEncounterAnswer(String.valueOf(oxygenQuestionId), String.valueOf(measurement.getBloodOxygenPercentage()), oxygenQuestionType);
        answers.put(oxygenAnswer.name, oxygenAnswer);
        SurveyEncounterAnswerHeader heartRateAnswer = new SurveyEncounterAnswer(String.valueOf(heartRateQuestionId), String.valueOf(measurement.getHeartbeatRate()), heartRateQuestionType);
        answers.put(heartRateAnswer.name, heartRateAnswer);
        SurveyEncounterAnswerHeader isTypedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
        answers.put(isTypedAnswer.name, isTypedAnswer);
        SurveyEncounterAnswerHeader isDeviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
        answers.put(isDeviceAnswer.name, isDeviceAnswer);
        SurveyEncounterAnswerHeader isOcrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
        answers.put(isOcrAnswer.name, isOcrAnswer);

        viewModel.measurementRepository.saveSurvey(answers, 7);
    }

    /**
     * Raises scanCount in memory first, then submits a fill-out record with that new count for the
     * current person and survey.
     */
    public final void increaseFillOutCount() {
        PersonSurveyFillOutCount currentSurveyFillOutCount = new PersonSurveyFillOutCount();

        scanCount = scanCount + 1;

        currentSurveyFillOutCount.setPersonUUID(personUuid);
        currentSurveyFillOutCount.setPersonDocumentId(documentId);

        ConversionUtils.fillSurveyCount(currentSurveyFillOutCount, surveyId);

        currentSurveyFillOutCount.setFillOutCount(scanCount);

        PersonSurveyFillOutRepository fillOutRepository = viewModel.encounterRepository;
        MeterUtils.submitTask(fillOutRepository, currentSurveyFillOutCount, 3, fillOutRepository.executor);
    }

    /**
     * Posts to the UI thread, so Bluetooth callbacks can call it directly.
     */
    public void setConnectionStateIcon(int drawableIcon) {
        runOnUiThread(() -> {
            connectionStateIcon.setImageResource(drawableIcon);
        });
    }

    public final void showMeasurementResults(int oxygen, int heartRate) {
        String dialogMessage = getString(R.string.msg_dialog_measurement_results_blood_oxygen_percentage, oxygen, heartRate);

        runOnUiThread(() -> {
            AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(BloodOxygenPercentageBiolightActivity.this);
            dialogBuilder1.setTitle(R.string.ttl_dialog_measurement_results);
            dialogBuilder1.setMessage(dialogMessage);
            dialogBuilder1.create().show();
        });
    }

    public final void showMandatorySecondMeasurementDialog() {
        showDialog(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_dialog_mandatory_2nd_measurement);
    }

    /**
     * Built on the UI thread, since callers include Bluetooth callbacks and the scan timer.
     */
    public final void showDialog(int titleResId, int messageResId) {
        runOnUiThread(() -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BloodOxygenPercentageBiolightActivity.this);
            dialogBuilder.setTitle(titleResId);
            dialogBuilder.setMessage(messageResId);
            dialogBuilder.create().show();
        });
    }

    public final void showToast(int messageResId, int duration) {
        Toast.makeText(this, messageResId, duration).show();
    }

    /**
     * Passes no scan filters, so every nearby advertiser reaches scanCallback; uses balanced mode,
     * aggressive matching and immediate reports. bleScanner is dereferenced directly, and
     * startBOPM's Bluetooth check runs before this.
     */
    public final void startScan() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        builder.setNumOfMatches(ScanSettings.MATCH_NUM_FEW_ADVERTISEMENT);
        builder.setReportDelay(0);
        builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);

        ScanSettings scanSettings = builder.build();

        setConnectionStateIcon(R.drawable.bluetooth_searching);

        bleScanner.startScan(null, scanSettings, scanCallback);
    }

    /**
     * The icon follows oximeterConnected as it stands when the runnable runs, not when it was
     * posted.
     */
    public void updateConnectionStateIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectionStateIcon.setImageResource(oximeterConnected ? R.drawable.bluetooth_connected : R.drawable.bluetooth_disconnected);
            }
        });
    }

    /**
     * Stops only while the adapter is on, since the LE scanner throws when Bluetooth is off;
     * onPause and back navigation can call this at any time.
     */
    public final void stopScan() {
        if (bleScanner != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            bleScanner.stopScan(scanCallback);
        }
    }

    /**
     * A reading strictly below the threshold picked by usesOxygen counts as low. First low
     * reading: a second measurement is required, with no count and no result dialog. Low again
     * while one is pending: count it and open the survey detail after 3 s. Not low: count, show
     * results, and clear any pending request. Example without oxygen (85): 84 asks for a second,
     * then 83 opens the survey, or 90 clears the request.
     */
    public void evaluateMeasurement() {
        if (!secondMeasurementEnabled) {
            if (usesOxygen) {
                if (currentMeasurement.getBloodOxygenPercentage() < oxygenThreshold) {
                    enableSecondMeasurement();
                } else {
                    increaseFillOutCount();

                    showMeasurementResults(currentMeasurement.getBloodOxygenPercentage(), currentMeasurement.getHeartbeatRate());
                }
            } else {
                if (currentMeasurement.getBloodOxygenPercentage() < noOxygenThreshold) {
                    enableSecondMeasurement();
                } else {
                    increaseFillOutCount();

                    showMeasurementResults(currentMeasurement.getBloodOxygenPercentage(), currentMeasurement.getHeartbeatRate());
                }
            }
        } else {
            if (usesOxygen) {
                if (currentMeasurement.getBloodOxygenPercentage() < oxygenThreshold) {
                    increaseFillOutCount();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> openSurveyDetail(this), 3000L);
                } else {
                    disableSecondMeasurement();

                    increaseFillOutCount();

                    showMeasurementResults(currentMeasurement.getBloodOxygenPercentage(), currentMeasurement.getHeartbeatRate());
                }
            } else {
                if (currentMeasurement.getBloodOxygenPercentage() < noOxygenThreshold) {
                    increaseFillOutCount();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> openSurveyDetail(this), 3000L);
                } else {
                    disableSecondMeasurement();

                    increaseFillOutCount();

                    showMeasurementResults(currentMeasurement.getBloodOxygenPercentage(), currentMeasurement.getHeartbeatRate());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the device picker. On OK with a btDevice extra, the protocol is rebuilt
        // from that device; on cancel, the picker's reply message is shown if it sent one,
        // otherwise a default text.
        if (requestCode == 1) {
            String replyKey = "com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity.REPLY";

            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("btDevice")) {
                    BluetoothDevice device = data.getParcelableExtra("btDevice");
                    device.getName();

                    pulseOximeterDevice = deviceFactory.u(device);

                    showToast(R.string.msg_act_bop_connection_successful, Toast.LENGTH_SHORT);

                } else {
                    showToast(R.string.msg_act_bop_ble_bind_failed, Toast.LENGTH_SHORT);
                }
            } else if (resultCode == RESULT_CANCELED) {
                String dialogMessage;

                if (data != null && data.hasExtra(replyKey)) {
                    dialogMessage = data.getStringExtra(replyKey);
                } else {
                    dialogMessage = getString(R.string.msg_act_bop_connection_canceled);
                }

                Toast.makeText(this, dialogMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 || requestCode == 3) {
            // Requests 2 and 3 come back from the Bluetooth-enable and location settings screens.
            // Whatever the result code, the adapter and scanner are fetched again, the screen
            // reset to idle, and startBOPM runs every check again.
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();

            if (bluetoothAdapter != null) {
                bleScanner = bluetoothAdapter.getBluetoothLeScanner();
            }

            runOnUiThread(() -> {
                startButton.setVisibility(View.VISIBLE);
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);

                spo2GraphLayout.setVisibility(View.GONE);
            });

            startBOPM(startButton);
        }
    }

    @Override
    public void onBackPressed() {
        // Any running scan stops first. Leaving is then refused while a second measurement is
        // pending or the oximeter is connected; otherwise MainActivity is brought forward with
        // CLEAR_TOP, which finishes activities above an existing MainActivity in the task.
        stopScan();

        if (secondMeasurementEnabled) {
            showMandatorySecondMeasurementDialog();
        } else {
            if (oximeterConnected) {
                int messageToUser = R.string.msg_temporarily_disabled_function_during_communication_with_pulse_oxymeter;

                showToast(messageToUser, Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blood_oxygen_percentage_biolight);

        dateText = findViewById(R.id.tv_act_bopbl_picked_date);
        connectionStateIcon = findViewById(R.id.iv_act_bopbl_oximeter_conn_state);
        bindStateIcon = findViewById(R.id.iv_act_bopbl_oximeter_bind_state);
        shimmerContainer = findViewById(R.id.shimmer_view_container_act_bopbl);
        boundOximeterText = findViewById(R.id.tv_act_bopbl_bound_pulse_oximeter);
        startButton = findViewById(R.id.btn_act_bopbl_start_bopm);
        spo2GraphLayout = findViewById(R.id.fl_act_bopbl_spo2_graph);
        spo2WaveView = findViewById(R.id.wvspo2_act_bopbl);
        currentOxygenText = findViewById(R.id.tv_act_bopbl_current_bop_measure);
        currentHeartRateText = findViewById(R.id.tv_act_bopbl_current_hr_measure);
        latestMeasurementDateText = findViewById(R.id.tv_act_bopbl_latest_measurement_date);
        noDataText = findViewById(R.id.tv_act_bopbl_no_data);
        noDataImage = findViewById(R.id.iv_act_bopbl_no_data);
        modificationLayout = findViewById(R.id.ll_act_bopbl_measurement_modification);
        oxygenEdit = findViewById(R.id.et_act_bopbl_mod_oxygen_percentage);
        heartRateEdit = findViewById(R.id.et_act_bopbl_mod_heartbeat_rate);

        // Person ids default to "1" when missing. The testing flags, oxygen use, pending second
        // measurement and thresholds are read only here, not in onStart or onResume.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        personUuid = preferences.getString("pref_currentPersonUUID", "1");
        documentId = preferences.getString("pref_currentPersonDocumentId", "1");
        surveyFillOutLimitEnabled = preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);
        usesOxygen = preferences.getBoolean("pref_currentPersonUsesOxygen", false);
        measurementModificationEnabled = preferences.getBoolean("pref_testingEnableMeasuredValueModification", false);
        secondMeasurementEnabled = preferences.getBoolean("pref_2ndBOPBLMEnabled", false);
        noOxygenThreshold = preferences.getInt("pref_2ndBOPMNoOxygenThreshold",
                85);
        oxygenThreshold = preferences.getInt("pref_2ndBOPMOxygenThreshold",
                80);

        // The date label starts at today, matching the startDate and endDate set from DateUtils
        // below.
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = format.format(today);

        dateText.setText(currentDate);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_bop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow goes through onBackPressed, so it is refused in the same cases.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.rv_bopbl);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        this.measurementAdapter = new BloodOxygenMeasurementAdapter(this);
        recyclerView.setAdapter(measurementAdapter);

        spo2GraphLayout.setVisibility(View.GONE);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        receivedDataBuffer.callback = biolightCallback;

        ViewModelFactory viewModelFactory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        ViewModelStore viewModelStore = this.getViewModelStore();
        // The view model comes from the app component's factory and is scoped to this activity's
        // ViewModelStore.
        this.viewModel = new ViewModelProvider(viewModelStore, viewModelFactory).get(BloodOxygenViewModel.class);

        startDate = DateUtils.startOfToday();
        endDate = DateUtils.endOfToday();

        // Loads today's measurements before the observers attach; the date controls later reload
        // with a new range.
        viewModel.loadOxygenRange(startDate, endDate);

        viewModel.oxygenMeasurements.observe(this,
                measurementObserver
        );

        viewModel.oxygenDates.observe(this, latestDate -> {
            if (latestDate != null) {
                latestMeasurementDateText.setText(String.valueOf(latestDate));
            }
        });

        viewModel.personRepository.refreshEndpoints();

        viewModel.personRepository.getSurveys(false).observe(this, surveyObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.oxygen_percentage, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu actions are refused while a second measurement is pending; the device scan
        // opens the picker with request 1.
        if (id == R.id.action_start_device_scan) {
            if (secondMeasurementEnabled) {
                showMandatorySecondMeasurementDialog();
            } else {
                Intent scanDeviceIntent = new Intent(this, ScanPulseOximeterBiolightActivity.class);
                startActivityForResult(scanDeviceIntent, 1);
            }

            return true;
        } else if (id == R.id.action_start_camera) {
            if (secondMeasurementEnabled) {
                showMandatorySecondMeasurementDialog();
            } else {
                String[] permissions = {Manifest.permission.CAMERA};

                // The camera screen opens only if camera and storage permissions are both granted
                // when the item is tapped. A missing one shows a settings rationale or a request
                // (codes 4 and 5), and the user has to tap again afterwards.
                boolean hasCamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                if (!hasCamera) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(R.string.ttl_camera_explanation_dialog);
                        dialogBuilder.setMessage(R.string.msg_camera_explanation_dialog);
                        dialogBuilder.setPositiveButton(R.string.lbl_go_to_app_settings, (dialog, which) -> {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                        });

                        dialogBuilder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(this, permissions, 4);
                    }
                }

                if (hasCamera) {
                    boolean hasWriter = false;

                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        hasWriter = true;
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                            dialogBuilder.setTitle(R.string.ttl_storage_explanation_dialog);
                            dialogBuilder.setMessage(R.string.msg_act_bpm_storage_explanation_dialog);
                            dialogBuilder.setPositiveButton(R.string.lbl_go_to_app_settings, (dialog, which) -> {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                            });

                            dialogBuilder.create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        }
                    }

                    if (hasWriter) {
                        Intent intent = new Intent(BloodOxygenPercentageBiolightActivity.this, CameraActivity.class);
                        intent.putExtra("device_name", "oxywatch");
                        startActivity(intent);
                    }
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScan();

        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(bluetoothStateReceiver);
    }

    @Override
    public void onDestroy() {
        // Cancels the timeout so its dialog can't appear after destruction, then drops any GATT
        // connection.
        scanTimer.cancel();

        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean personIsBound = preferences.getBoolean("pref_connectedPulseOximeterBiolightIsBound", false);

        if (personIsBound) {
            bindStateIcon.setImageResource(R.drawable.oximeter_bound);

            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, preferences.getString("pref_connectedPulseOximeterBiolightName", getString(R.string.lbl_not_available))));
        } else {
            bindStateIcon.setImageResource(R.drawable.oximeter_unbound);

            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, getString(R.string.lbl_not_available)));
        }

        // The receiver is registered on each resume and removed in onPause; the scanner is fetched
        // again in case Bluetooth changed while paused.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        if (bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Bound state and device name come from preferences, with a not-available label when
        // unbound or when no name is stored.
        boolean personIsBound = preferences.getBoolean("pref_connectedPulseOximeterBiolightIsBound", false);

        if (personIsBound) {
            bindStateIcon.setImageResource(R.drawable.oximeter_bound);

            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, preferences.getString("pref_connectedPulseOximeterBiolightName", getString(R.string.lbl_not_available))));
        } else {
            bindStateIcon.setImageResource(R.drawable.oximeter_unbound);

            boundOximeterText.setText(getString(R.string.lbl_act_bop_bound_pulse_oximeter, getString(R.string.lbl_not_available)));
        }

        // Only shows the panel; startMeasurement is what hides it.
        if (measurementModificationEnabled) {
            modificationLayout.setVisibility(View.VISIBLE);
        }

        updateConnectionStateIcon();
        refreshMeasurementViews();
    }

    public void openDatePickerDialog(View view) {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Moves the query window to the picked day while keeping startDate's time of day and the
        // window's length: a window from 00:00 to 23:59:59.999 becomes the same hours on the
        // picked date. endDate has to be computed before startDate is overwritten, since it uses
        // the old difference.
        DatePickerDialog datePickerDialog = new DatePickerDialog(BloodOxygenPercentageBiolightActivity.this, (picker, selectedYear, selectedMonth, selectedDay) -> {
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.set(selectedYear, selectedMonth, selectedDay);

            dateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(selectedCalendar.getTime()));

            Calendar startDateCalendar = Calendar.getInstance();
            startDateCalendar.setTime(startDate);
            startDateCalendar.set(selectedYear, selectedMonth, selectedDay);

            endDate = new Date(startDateCalendar.getTimeInMillis() + (endDate.getTime() - startDate.getTime()));
            startDate = startDateCalendar.getTime();

            // The observer is detached before the reload and attached again after it, reading
            // oxygenMeasurements each time, so it follows the LiveData even if the reload replaces
            // it.
            viewModel.oxygenMeasurements.removeObserver(measurementObserver);

            viewModel.loadOxygenRange(startDate, endDate);

            viewModel.oxygenMeasurements.observe(BloodOxygenPercentageBiolightActivity.this, measurementObserver);
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Shifts both bounds by one calendar day; Calendar.add carries over months and years, so 31
     * December moves to 1 January.
     */
    public void setNextDay(View view) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar startDateCalendar = Calendar.getInstance();
        Calendar endDateCalendar = Calendar.getInstance();

        startDateCalendar.setTime(startDate);
        endDateCalendar.setTime(endDate);

        startDateCalendar.add(Calendar.DAY_OF_YEAR, 1);
        endDateCalendar.add(Calendar.DAY_OF_YEAR, 1);

        startDate = startDateCalendar.getTime();
        endDate = endDateCalendar.getTime();

        dateText.setText(sdf.format(startDateCalendar.getTime()));

        viewModel.oxygenMeasurements.removeObserver(measurementObserver);

        viewModel.loadOxygenRange(startDateCalendar.getTime(), endDateCalendar.getTime());

        viewModel.oxygenMeasurements.observe(BloodOxygenPercentageBiolightActivity.this, measurementObserver);
    }

    /**
     * Same as setNextDay but one day back; 1 March moves to 28 or 29 February.
     */
    public void setPreviousDay(View view) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar startDateCalendar = Calendar.getInstance();
        Calendar endDateCalendar = Calendar.getInstance();

        startDateCalendar.setTime(startDate);
        endDateCalendar.setTime(endDate);

        startDateCalendar.add(Calendar.DAY_OF_YEAR, -1);
        endDateCalendar.add(Calendar.DAY_OF_YEAR, -1);

        startDate = startDateCalendar.getTime();
        endDate = endDateCalendar.getTime();

        dateText.setText(sdf.format(startDateCalendar.getTime()));

        viewModel.oxygenMeasurements.removeObserver(measurementObserver);

        viewModel.loadOxygenRange(startDateCalendar.getTime(), endDateCalendar.getTime());

        viewModel.oxygenMeasurements.observe(BloodOxygenPercentageBiolightActivity.this, measurementObserver);
    }

    /**
     * Gate chain for the start button: oximeter bound, fine location granted, Bluetooth on, then
     * GPS on, then, with the fill-out limit enabled, scanCount below syncLimit (limit 3 and count
     * 3 shows the limit dialog). Any failed step shows its own dialog or request and stops there.
     */
    public void startBOPM(View view) {
        if (preferences.getBoolean("pref_connectedPulseOximeterBiolightIsBound", false)) {
            if (checkLocationPermission()) {
                if (checkBluetoothEnabled() && checkGpsEnabled()) {
                    if (surveyFillOutLimitEnabled) {
                        if (scanCount < syncLimit) {
                            startMeasurement();
                        } else {
                            String limitLabelString = getString(R.string.msg_data_sync_limit_exceeded, syncLimit);

                            runOnUiThread(() -> {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BloodOxygenPercentageBiolightActivity.this);
                                dialogBuilder.setTitle(R.string.ttl_data_sync_limit_exceeded);
                                dialogBuilder.setMessage(limitLabelString);
                                dialogBuilder.create().show();
                            });
                        }
                    } else {
                        startMeasurement();
                    }
                }
            }
        } else {
            showDialog(R.string.ttl_act_bop_pulse_oximeter_not_bound, R.string.msg_act_bop_pulse_oximeter_not_bound);
        }
    }

    /** Index the screen's listeners are handed by default. */
    public static final int DEFAULT_INDEX = 0;
}
