/*
 * Shows the current person's stored electrocardiogram measurements for a chosen date range and
 * downloads new ones from a bound electrocardiograph over one of two Bluetooth routes.
 * startDataSync and the request-code 2/3 branch of onActivityResult check the bound flag, location
 * permission, adapter and GPS, then start an LE scan with a timeout. scanCallback matches the
 * stored MAC address: names containing the filter string get a stream connection, whose events
 * arrive as Messages in ActivityHandler, and other names get a GATT connection, whose
 * notifications arrive in gattCallback. Both routes call the same handle*Response methods, the
 * GATT route with the raw reply bytes and the stream route with null bytes plus objects already
 * parsed by the handler. The download state (currentMeasurementIndex, measurementCount,
 * currentMeasurement, rawDataPacket, communicating) lives in fields shared by both routes. Week
 * buttons and the range picker reload the view model's LiveData for display.
 */
package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.ElectrocardiographViewModel;
import app.viewmodel.ViewModelFactory;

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
import android.support.v4.media.a_2;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurementTypes;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import app.component.AppComponent;

import app.pipeline.ActionTask;
import app.pipeline.ActivityActionTask;
import app.pipeline.PipelineTask;
import app.pipeline.UiTask;

import app.survey.DateRangePickerDialog;

import app.health.listeners.ActivityClickListener;
import app.health.listeners.ActivityDataObserver;
import app.health.listeners.ActivityNavigationClickListener;
import app.health.listeners.ButtonClickListener;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.ActivityDialogClickListener2;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.EcgStatusRunnable;
import app.health.listeners.ElectrocardiographyTask;
import app.health.listeners.NavigationClickListener3;
import app.health.listeners.ButtonClickListener;
import app.health.listeners.DialogActionClickListener;
import app.health.listeners.ResultDispatcher2;
import app.health.listeners.UiUpdateRunnable;

import app.health.listeners.SurveyResultObserver;

import app.adapter.ElectrocardiographAdapter;

import app.bluetooth.glucose.ElectrocardiographProtocol;

import ble.device.ElectrocardiographProfile;

import app.bluetooth4.SerialBluetoothService;

import app.bluetooth.connection.BluetoothStreamHandler;

import app.util4.DateUtils;

import app.ecg.device.EcgPacketHandler;

import app.helpers.PacketDecoder;

import camera.EcgParamCodes;

import records.EcgParamsRecord;
import records.RawDataState;


import logging.Logger2;
import timber.log.Timber;

import app.report.ReportObserver;

import app.pipeline.TaskRunnable;

import base.BaseActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the range picker's callback; onAttachFragment hands this activity to each
 * DateRangePickerDialog as its listener.
 */
public class ElectrocardiographyActivity extends BaseActivity implements DateRangePickerDialog.OnRangeSelectedListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Read only once, when scanTimer is built during field initialization (this field is declared
     * above it), so changing it afterwards does not change the timeout of the existing timer;
     * 20000 ms gives a 20-second scan window.
     */
    public int scanDurationMillis = 20000;
    /**
     * currentMeasurementIndex is 1-based during a download: it is set to 1 when a positive record
     * count arrives, raised after each record is saved, and compared with measurementCount to
     * choose between requesting the next record and finishing; both are reset to 0 at the end.
     * Example: a count of 3 requests records 1, 2 and 3, after which the index becomes 4, which is
     * greater than 3, so the download ends.
     */
    public int currentMeasurementIndex, measurementCount;
    /**
     * These nine values and personWeight are passed unchanged to viewModel.exportMeasurement for
     * every saved record; this class only reads them.
     */
    public int measurementSetting1, measurementSetting2, measurementSetting3, measurementSetting4, measurementSetting5,
            measurementSetting6, measurementSetting7, measurementSetting8, measurementSetting9;
    /**
     * Progress of the raw-data download for the current record: packetIndex is the 1-based number
     * of the next packet, remainingPackets counts down, and buffer collects the bytes.
     * handleMeasurementResponse replaces it before each record's raw data is requested, so a
     * measurement header must be handled before any raw-data packet, because handleRawDataResponse
     * dereferences it immediately.
     */
    public RawDataState rawDataPacket;
    public TextView startDateText, endDateText, boundDeviceText, connectedDeviceText, latestMeasurementDateText, noDataText;
    public ImageView noDataImage;
    public ShimmerFrameLayout loadingShimmer;
    public Button syncButton;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    public List<ScanFilter> scanFilters;
    public BluetoothGatt gatt;
    public BluetoothGattService gattService;
    public BluetoothGattCharacteristic commandCharacteristic;
    public ElectrocardiographAdapter measurementAdapter;
    public ElectrocardiographViewModel viewModel;
    /**
     * bondRequested records that bondStateReceiver was registered, so onDestroy unregisters it
     * only in that case; communicating is true while the device link is in use and makes
     * onBackPressed refuse to leave.
     */
    public boolean bondRequested, communicating;
    /**
     * Record whose header was parsed last; when its raw data is complete it receives the Base64
     * data and is saved and exported.
     */
    public ElectrocardiographMeasurement currentMeasurement;
    public final a_2 gattDeviceFactory = a_2.z(4);
    public final a_2 protocolDeviceFactory = a_2.A(4);
    /**
     * GATT-route device, assigned only when the matched device's name lacks the filter string;
     * every GATT-route handler checks it for null and shows the communication error when it is
     * absent.
     */
    public ElectrocardiographProtocol device;
    /**
     * Stream-route link, created only for names containing the filter string; the handlers cast it
     * to BluetoothStreamHandler to write packets, so that cast must hold for whatever
     * protocolDeviceFactory returns.
     */
    public SerialBluetoothService connection;
    public SharedPreferences preferences;
    /**
     * personUuid and personDocumentId are read from preferences in onCreate (default "1"), stamped
     * onto every downloaded measurement and passed to the detail screen.
     */
    public String personUuid;
    public String personDocumentId;
    public float personWeight;
    /**
     * Current display range; setPreviousWeek and setNextWeek shift it and onRangeSelected replaces
     * it, and each change reloads the measurements.
     */
    public Date startDate;
    public Date endDate;
    /**
     * Initial date for the range picker; startSelectDateRange falls back to the current time while
     * it is null. This class only reads it.
     */
    public Date pickerDate;
    /**
     * The observers are built with this activity and a mode number; measurementsObserver is the
     * one that is detached and reattached each time the range changes.
     */
    public Observer<List<ElectrocardiographMeasurement>> measurementsObserver = new ResultDispatcher2(this, 2);
    public Observer<List<Survey>> surveysObserver = new crashlytics.session.ResultCallback(this, 4);
    public Observer<List<SurveyQuestion>> questionsObserver = new SurveyResultObserver(this, 3);

    /**
     * Receives stream-route events on the looper it was created on. A WeakReference is used so
     * that queued messages do not keep a destroyed activity alive, which is why every branch
     * checks the reference for null. For what 1, arg1 carries the connection state; for what 2,
     * arg1 is the packet type, arg2 carries a count or percentage, and obj carries the parsed
     * payload.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<ElectrocardiographyActivity> activityRef;

        public ActivityHandler(ElectrocardiographyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // May be null once the activity has been collected; each branch checks it before use
            // and, for packets, logs an error instead.
            ElectrocardiographyActivity activity = activityRef.get();

            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // State 3 starts the stream session: it marks communicating, shows the
                        // connected status on the UI thread, installs a packet handler and sends
                        // the sync request that begins the exchange.
                        case 3:
                            if (activity != null) {
                                activity.communicating = true;
                                activity.runOnUiThread(new EcgStatusRunnable(activity, 0));
                                BluetoothStreamHandler stream = (BluetoothStreamHandler) activity.connection;
                                // The stream's data handler is replaced before the first write, so
                                // replies to that write are processed by the new EcgPacketHandler
                                // built on the stream's own handler.
                                stream.dataHandler = new EcgPacketHandler(stream.handler);
                                try {
                                    stream.write(PacketDecoder.createSyncRequest());
                                } catch (IOException e) {
                                    Logger2.error(e, "Exception during write");
                                }
                            }
                            break;
                        // States 0 and 1 both end the session: communicating is cleared so back
                        // navigation works again, the loading indicator is hidden and UiTask mode
                        // 6 runs on the UI thread.
                        case 0:
                        case 1:
                            if (activity != null) {
                                activity.communicating = false;
                                activity.hideLoadingIndicator();
                                activity.runOnUiThread(new UiTask(activity, 6));
                            }
                            break;
                        default:
                            Logger2.info("Unknown connection state change received: %d.", msg.arg1);
                            break;
                    }
                    break;
                case 2:
                    // Packet types, as the branches and their logs show: 1 time sync, 2 parameters
                    // read, 3 parameters set, 4 record count in arg2, 5 measurement header in obj,
                    // 6 complete raw data in obj with a percentage in arg2, 7 raw-data segment,
                    // and 8 or 9 delete result.
                    int packetType = msg.arg1;
                    switch (packetType) {
                        case 1:
                            if (activity != null) {
                                // Null bytes select the stream branch of the shared handler.
                                activity.handleTimeSyncResponse(null);
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        case 2:
                            if (activity != null) {
                                EcgParamsRecord get_params = null;
                                // When obj is null the handler receives a null record and logs
                                // that no parameters were obtained instead of failing.
                                if (msg.obj != null) {
                                    get_params = (EcgParamsRecord) msg.obj;
                                    Logger2.info("ECG params obtained. ECG Params { language: %d, antialias: %b, filter: %b, measurementMode: %b, sound: %b, shield: %b, timeInterval: %d }",
                                            get_params.language, get_params.antialias, get_params.filter, get_params.measurementMode, get_params.sound, get_params.shield, get_params.timeInterval);
                                }
                                activity.handleParamsResponse(null, get_params);
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        case 3:
                            if (activity != null) {
                                EcgParamsRecord set_params = null;
                                if (msg.obj != null) {
                                    set_params = (EcgParamsRecord) msg.obj;
                                    Logger2.info("ECG params set. ECG Params { language: %d, antialias: %b, filter: %b, measurementMode: %b, sound: %b, shield: %b, timeInterval: %d }",
                                            set_params.language, set_params.antialias, set_params.filter, set_params.measurementMode, set_params.sound, set_params.shield, set_params.timeInterval);
                                }
                                activity.handleSetParamsResponse(null, set_params);
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        case 4:
                            if (activity != null) {
                                // The count travels in arg2; handleRecordCountResponse uses it
                                // only because data is null.
                                activity.handleRecordCountResponse(null, msg.arg2);
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        case 5:
                            if (activity != null) {
                                // obj must be a non-null ElectrocardiographMeasurement, because
                                // the stream branch of handleMeasurementResponse calls its setters
                                // directly.
                                activity.handleMeasurementResponse(null, (ElectrocardiographMeasurement) msg.obj);
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        case 6:
                            if (activity != null) {
                                // Type 6 completes a record here instead of in
                                // handleRawDataResponse: obj must be the whole raw byte array, and
                                // currentMeasurement must already have been set by an earlier
                                // type-5 packet.
                                byte[] completeRawData = (byte[]) msg.obj;
                                Logger2.info("Complete ECG raw data obtained.");
                                Logger2.info("Complete ECG raw data response received. Percentage: %d.", msg.arg2);

                                // Save raw data
                                String encodedRawData = Base64.encodeToString(completeRawData, 0);
                                // Flag 0 is Base64.DEFAULT, which wraps the encoded text with line
                                // breaks; the GATT route encodes the same way, so both routes
                                // store the same format.
                                activity.currentMeasurement.setRawMapData(encodedRawData);
                                activity.viewModel.saveMeasurement(activity.currentMeasurement);
                                activity.viewModel.exportMeasurement(activity.currentMeasurement, activity.measurementSetting1, activity.measurementSetting2,
                                        activity.measurementSetting3, activity.measurementSetting4, activity.measurementSetting5,
                                        activity.measurementSetting6, activity.measurementSetting7, activity.measurementSetting8,
                                        activity.measurementSetting9, activity.personWeight);
                                // Request next measurement info
                                activity.currentMeasurementIndex++;
                                // The comparison uses <= because the index is 1-based: with a
                                // count of 2, index 2 still requests a record and index 3
                                // finishes.
                                if (activity.currentMeasurementIndex <= activity.measurementCount) {
                                    // Requests the next record with the same handleCommand call
                                    // that handleRecordCountResponse uses with index 1 to start
                                    // the download.
                                    activity.connection.handleCommand(activity.currentMeasurementIndex);
                                } else {
                                    Logger2.debug("Processed all available measurements. Proceeding to delete them from the BLE device.");
                                    // After the last record, ActionTask mode 7 runs on the UI
                                    // thread, a delete request built with (0, 0) is written, and
                                    // the counters are reset so that a later sync starts from
                                    // zero.
                                    activity.runOnUiThread(new ActionTask(activity, 7));
                                    BluetoothStreamHandler deleteRequest = (BluetoothStreamHandler) activity.connection;
                                    try {
                                        deleteRequest.write(PacketDecoder.createDeleteRequest(0, 0));
                                    } catch (IOException e) {
                                        Logger2.error(e, "Exception during write");
                                    }
                                    activity.currentMeasurementIndex = 0;
                                    activity.measurementCount = 0;
                                }
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        case 7:
                            if (activity != null) {
                                // Segments only advance the progress counters; the stream route
                                // delivers the assembled bytes later as type 6.
                                activity.handleRawDataResponse((byte[]) msg.obj, msg.arg2, false);
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        case 8:
                        case 9:
                            if (activity != null) {
                                // arg1 is the packet type here, so only type 8 passes true, and
                                // only that case shows the success dialog; both types stop the
                                // connection.
                                activity.handleDeleteDataResponse(null, msg.arg1 == 8);
                            } else {
                                Logger2.error("Cannot handle message. Activity is null.");
                            }
                            break;
                        default:
                            Logger2.info("Unknown message read ID received: %d.", packetType);
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Hands the message to the base Handler after it has been processed.
            super.handleMessage(msg);
        }
    }

    /**
     * Answers the time-sync reply. GATT route (data non-null): sends command packet 131 with flag
     * byte 1 followed by seven fixed bytes. Stream route: writes a fixed zero-padded request. The
     * payload of data is not read on either route; only its nullness selects the route.
     */
    public void handleTimeSyncResponse(byte[] data) {
        Logger2.info("BLE electrocardiograph synchronized time with Android device.");
        if (data != null) {
            if (device != null) {
                BluetoothGatt gatt = this.gatt;
                BluetoothGattCharacteristic commandCharacteristic1 = commandCharacteristic;

                // createPacket(131) must return at least 9 bytes, because indexes 1 to 8 are
                // written; the seven values are copied one by one into packet[2] to packet[8].
                byte[] packet = ((ElectrocardiographProfile) device).createPacket(131);
                packet[1] = 1;
                byte[] paramsData = new byte[] {(byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0};
                packet[2] = paramsData[0];
                packet[3] = paramsData[1];
                packet[4] = paramsData[2];
                packet[5] = paramsData[3];
                packet[6] = paramsData[4];
                packet[7] = paramsData[5];
                packet[8] = paramsData[6];
                // Every GATT command follows this pattern: set the value on the command
                // characteristic found in onServicesDiscovered, then write it; the device's reply
                // arrives later in onCharacteristicChanged.
                commandCharacteristic1.setValue(packet);
                gatt.writeCharacteristic(commandCharacteristic1);
            } else {
                Logger2.error("BLE electrocardiograph not available to process response.");
                showCommunicationError();
            }
        } else {
            // The cast ties the stream route to BluetoothStreamHandler; a write failure is only
            // logged and the exchange does not continue.
            BluetoothStreamHandler setParamsRequest = (BluetoothStreamHandler) connection;
            try {
                setParamsRequest.write(new byte[]{-125, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0});
            } catch (IOException e) {
                Logger2.error(e, "Exception during write");
            }
        }
    }

    /**
     * Answers a "parameters set" reply. GATT route: parses the reply with parseParams, logs the
     * fields and sends command 144 with flag byte 1. Stream route: logs the record the handler
     * parsed (it may be null) and writes the request built by PacketDecoder.createParamsRequest(1,
     * 0).
     */
    public void handleSetParamsResponse(byte[] data, EcgParamsRecord set_params) {
        if (data != null) {
            Logger2.info("Set BLE Electrocardiograph params response obtained.");
            if (device != null) {
                // The parameter argument is overwritten with the parse result, so on this route
                // whatever the caller passed is ignored.
                set_params = ((ElectrocardiographProfile) device).parseParams(data);
                Logger2.info("BLE Electrocardiograph params set: { language: %d, antialias: %b, filter: %b, measurementMode: %b, sound: %b, shield: %b, timeInterval: %d }",
                        set_params.language, set_params.antialias, set_params.filter, set_params.measurementMode, set_params.sound, set_params.shield, set_params.timeInterval);
                BluetoothGatt gatt = this.gatt;
                BluetoothGattCharacteristic commandCharacteristic1 = commandCharacteristic;

                byte[] packet = ((ElectrocardiographProfile) device).createPacket(144);
                packet[1] = 1;
                commandCharacteristic1.setValue(packet);
                gatt.writeCharacteristic(commandCharacteristic1);
            } else {
                Logger2.error("BLE electrocardiograph not available to process response.");
                showCommunicationError();
            }
        } else {
            Logger2.info("Set BT Electrocardiograph params response obtained.");
            if (set_params != null) {
                Logger2.info("BLE Electrocardiograph params set: { language: %d, antialias: %b, filter: %b, measurementMode: %b, sound: %b, shield: %b, timeInterval: %d }",
                        set_params.language, set_params.antialias, set_params.filter, set_params.measurementMode, set_params.sound, set_params.shield, set_params.timeInterval);
            } else {
                Logger2.info("No BLE Electrocardiograph params obtained.");
            }

            BluetoothStreamHandler getParamsRequest = (BluetoothStreamHandler) connection;
            try {
                getParamsRequest.write(PacketDecoder.createParamsRequest(1, 0));
            } catch (IOException e) {
                Logger2.error(e, "Exception during write");
            }
        }
    }

    /**
     * Answers a "parameters read" reply. On the GATT route it only parses and logs, and no further
     * command is written from here. On the stream route it logs the reported record and then
     * writes a set-parameters request built from fixed values.
     */
    public void handleParamsResponse(byte[] data, EcgParamsRecord get_params) {
        if (data != null) {
            Logger2.info("Get BLE Electrocardiograph params response obtained.");
            if (device != null) {
                // parseParams reads the reply bytes; its result is used only for the log line.
                get_params = ((ElectrocardiographProfile) device).parseParams(data);
                Logger2.info("BLE Electrocardiograph params obtained: { language: %d, antialias: %b, filter: %b, measurementMode: %b, sound: %b, shield: %b, timeInterval: %d }",
                        get_params.language, get_params.antialias, get_params.filter, get_params.measurementMode, get_params.sound, get_params.shield, get_params.timeInterval);
            } else {
                Logger2.error("BLE electrocardiograph not available to process response.");
                showCommunicationError();
            }
        } else {
            Logger2.info("Get BT Electrocardiograph params response obtained.");
            if (get_params != null) {
                Logger2.info("BLE Electrocardiograph params obtained: { language: %d, antialias: %b, filter: %b, measurementMode: %b, sound: %b, shield: %b, timeInterval: %d }.",
                        get_params.language, get_params.antialias, get_params.filter, get_params.measurementMode, get_params.sound, get_params.shield, get_params.timeInterval);
            } else {
                Logger2.info("No BLE Electrocardiograph params obtained.");
            }
            BluetoothStreamHandler setParamsRequest = (BluetoothStreamHandler) connection;
            try {
                // The values written are fixed and do not depend on get_params, which is only
                // logged; timeInterval is assigned 1 twice, with the same result.
                EcgParamsRecord params = new EcgParamsRecord();
                params.language = 1;
                params.filter = true;
                params.antialias = true;
                params.measurementMode = true;
                params.timeInterval = 1;
                params.sound = true;
                params.shield = false;
                params.timeInterval = 1;
                setParamsRequest.write(PacketDecoder.createSetParamsRequest(params));
            } catch (IOException e) {
                Logger2.error(e, "Exception during write");
            }
        }
    }

    /**
     * Answers the record-count reply and either starts the download at record 1 or ends the
     * session when the device holds no records.
     */
    public void handleRecordCountResponse(byte[] data, int recordCount) {
        Logger2.info("Number of records obtained.");
        if (data != null) {
            if (device != null) {
                // At least 3 bytes are required, because the count is read from data[1] and
                // data[2].
                if (data.length < 3) {
                    Logger2.error("Invalid record count packet received. Length: %d.", data.length);
                    showCommunicationError();
                    return;
                }
                // The count is two 7-bit values, high part in data[2]: data[2] = 1 and data[1] = 5
                // give (1 << 7) | 5 = 133 records.
                int numRecords = (data[2] & 0xFF) << 7 | (data[1] & 0xFF);
                Logger2.debug("Number of records obtained: %d.", numRecords);
                Logger2.info("Number of records obtained: %d.", numRecords);
                if (numRecords > 0) {
                    Logger2.info("Starting measurement data retrieval. Sending new command.");
                    measurementCount = numRecords;
                    // Records are numbered from 1; the same sendSetting call is used with later
                    // indexes by handleRawDataResponse to walk through the remaining records.
                    currentMeasurementIndex = 1;
                    ((ElectrocardiographProfile) device).sendSetting(gatt, commandCharacteristic, 1);
                } else {
                    Logger2.debug("No data to synchronize.");
                    // With nothing to download, the GATT session is closed and the follow-up UI
                    // work is posted to the main looper explicitly, because GATT callbacks arrive
                    // on a Bluetooth binder thread.
                    gatt.close();
                    Handler messageHandler = new Handler(Looper.getMainLooper());
                    messageHandler.post(new TaskRunnable(this, 7));
                    runOnUiThread(new ElectrocardiographyTask(this, 2));
                }
            } else {
                Logger2.error("BLE electrocardiograph not available to process response.");
                showCommunicationError();
            }
        } else {
            Logger2.info("Number of records obtained: %d.", recordCount);
            if (recordCount > 0) {
                measurementCount = recordCount;
                currentMeasurementIndex = 1;
                // The stream route starts the download with handleCommand(1); the reply arrives as
                // packet type 5.
                connection.handleCommand(1);
            } else {
                Logger2.debug("No data to synchronize.");
                // With nothing to download, the stream is stopped and communicating is cleared
                // here, because no delete reply will come to clear it; new Handler() uses the
                // looper of the calling thread, which is the looper ActivityHandler delivers on.
                connection.stop();
                Handler messageHandler = new Handler();
                messageHandler.post(new TaskRunnable(this, 7));
                communicating = false;
                hideLoadingIndicator();
                runOnUiThread(new ElectrocardiographyTask(this, 2));
            }
        }
    }

    /**
     * Handles the device's reply to the delete request. It first clears communicating and hides
     * the loading indicator, whatever the route or the outcome, because this reply ends the sync.
     */
    public void handleDeleteDataResponse(byte[] data, boolean isMeasurementDelete) {
        communicating = false;
        hideLoadingIndicator();
        if (data != null) {
            if (device != null) {
                // 0xC0 confirms the deletion
                boolean dataIsDeleted = data[0] == -64;
                if (dataIsDeleted) {
                    showSyncSuccessDialog();
                } else {
                    // The dialog is built on the calling thread and shown through runOnUiThread,
                    // because on the GATT route this method runs on a binder thread.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ttl_ble_device_delete_data_fail);
                    builder.setMessage(R.string.msg_act_ecg_ble_electrocardiograph_delete_data_fail);
                    builder.setPositiveButton(R.string.lbl_ok, ActivityDialogClickListener2.closeElectrocardiography);
                    runOnUiThread(() -> builder.create().show());
                }
                // The GATT session is closed after both the success and the failure dialog.
                gatt.close();
            } else {
                Logger2.error("BLE electrocardiograph not available to process response.");
                showCommunicationError();
            }
        } else {
            // On the stream route, only packet type 8 (isMeasurementDelete) shows the success
            // dialog, and the connection is stopped in both cases.
            if (isMeasurementDelete) {
                showSyncSuccessDialog();
            }
            connection.stop();
        }
    }

    /**
     * Collects raw ECG data for currentMeasurement. With isNewRawData true (GATT route), each
     * packet is decoded and stored in rawDataPacket.buffer at the slot given by its packet number,
     * and the record is saved when no packets remain. With false (stream route), only the progress
     * counters move, because the assembled bytes arrive later through packet type 6.
     */
    public void handleRawDataResponse(byte[] data, int percentage, boolean isNewRawData) {

        // This log line dereferences rawDataPacket before any check, so it must already exist.
        Logger2.info("ECG raw data obtained. Current measurement: %d, Current packet: %d, Remaining packets: %d.",
                currentMeasurementIndex, rawDataPacket.packetIndex, rawDataPacket.remainingPackets);

        if (isNewRawData) {
            if (device != null) {
                // The packet must hold at least 61 bytes, because the decoding below reads up to
                // data[60].
                if (data == null || data.length < 61) {
                    Logger2.error("Invalid ECG raw data packet received.");
                    showCommunicationError();
                    return;
                }
                // Works on local copies of the counters and writes them back only after the page
                // has been stored, so a rejected packet leaves the progress unchanged.
                int packetNumber = rawDataPacket.packetIndex;
                int remainingPackets = rawDataPacket.remainingPackets;

                // Restore the high bit of the data bytes from the flag bytes of the packet header
                byte p1;
                // Each of the 7 flag bytes data[3..9] carries, from its lowest bit up, the high
                // bit for a group of 7 bytes starting at data[11 + i*7], which covers
                // data[11..59]. Example: data[3] = 0b0000101 sets the high bit of data[11] (j = 0)
                // and of data[13] (j = 2).
                int len = 7;
                int pageSize = 50;
                byte[] pageBuffer = new byte[pageSize];
                for (int i = 0; i < len; ++i) {
                    for (int j = 0; j < 7; ++j) {
                        p1 = data[i + 3];
                        if ((p1 & 1) == 1) {
                            data[i * 7 + 11 + j] |= 0x80;
                        }
                        // Shifting the flag byte in place consumes one bit per j, so the decoding
                        // changes data and must run only once per packet.
                        data[i + 3] >>= 1;
                    }
                }
                // data[60] lies outside the seven groups (11 + 7*7 = 60), so its own lowest bit
                // decides whether its high bit is set.
                if ((data[60] & 1) == 1) {
                    data[60] |= 0x80;
                }
                // Bytes data[11..60], exactly 50 bytes, form one page.
                System.arraycopy(data, 11, pageBuffer, 0, 50);

                byte[] currentRawData;
                int lastReadIndex = 0;
                if(packetNumber == 1) {
                    // The first packet allocates (packetIndex + remainingPackets) * 50 bytes; with
                    // the header's starting values of 1 and 99, that is 100 * 50 = 5000 bytes.
                    // This replaces the buffer that handleMeasurementResponse sized from dataSize.
                    currentRawData = new byte[(packetNumber + remainingPackets) * 50];
                    rawDataPacket.buffer = currentRawData;
                } else {
                    currentRawData = rawDataPacket.buffer;
                    // Page n goes at offset (n - 1) * 50, so packet 3 is written at bytes 100 to
                    // 149.
                    lastReadIndex = (packetNumber - 1) * 50;
                }
                // Rejects a page that would not fit: with a 5000-byte buffer, packet 101 would
                // start at offset 5000, and 5000 + 50 > 5000 fails the check; a missing buffer for
                // a later packet is rejected too.
                if (currentRawData == null || lastReadIndex < 0 || lastReadIndex + 50 > currentRawData.length) {
                    Logger2.error("ECG raw data packet %d exceeds the expected data length.", packetNumber);
                    showCommunicationError();
                    return;
                }
                System.arraycopy(pageBuffer, 0, currentRawData, lastReadIndex, 50);

                rawDataPacket.buffer = currentRawData;
                remainingPackets--;
                rawDataPacket.packetIndex = packetNumber + 1;
                rawDataPacket.remainingPackets = remainingPackets;

                // With the starting count of 99, the counter reaches 0 after packet 99, which
                // completes the record.
                if (remainingPackets == 0) {
                    currentMeasurement.setRawMapData(Base64.encodeToString(currentRawData, 0));
                    viewModel.saveMeasurement(currentMeasurement);
                    viewModel.exportMeasurement(currentMeasurement, measurementSetting1, measurementSetting2, measurementSetting3, measurementSetting4, measurementSetting5, measurementSetting6, measurementSetting7, measurementSetting8, measurementSetting9, personWeight);
                    currentMeasurementIndex++;
                    // Another record is requested while the 1-based index is still within
                    // measurementCount; otherwise ActionTask mode 7 runs on the UI thread and the
                    // counters are reset. No delete command is written from this method.
                    if (currentMeasurementIndex <= measurementCount) {
                        ((ElectrocardiographProfile) device).sendSetting(gatt, commandCharacteristic, currentMeasurementIndex);
                    } else {
                        Logger2.debug("Processed all available measurements. Proceeding to delete them from the BLE device.");
                        runOnUiThread(new ActionTask(this, 7));
                        currentMeasurementIndex = 0;
                        measurementCount = 0;
                    }
                }
            } else {
                Logger2.error("BLE electrocardiograph not available to process response.");
                showCommunicationError();
            }

        } else {
            // data must be non-null here, because its length is logged; the segment bytes are not
            // stored.
            int packetNumber = rawDataPacket.packetIndex;
            int remainingPackets = rawDataPacket.remainingPackets;
            Logger2.info("ECG raw data segment recieved. Length: %d, current packet: %d, remaining packets: %d, percentage: %d",
                    data.length, packetNumber, remainingPackets, percentage);

            rawDataPacket.packetIndex = packetNumber + 1;
            rawDataPacket.remainingPackets = remainingPackets - 1;
        }

    }

    /**
     * Turns a measurement header into currentMeasurement and requests that record's raw data. The
     * GATT route decodes the header from the bytes; the stream route receives an already parsed
     * object.
     */
    public void handleMeasurementResponse(byte[] data, ElectrocardiographMeasurement measurement) {
        Logger2.debug("ECG measurement obtained");
        if (data != null) {
            if (device != null) {
                // The header must hold at least 17 bytes, because fields are read up to data[16].
                if (data.length < 17) {
                    Logger2.error("Invalid ECG measurement packet received. Length: %d.", data.length);
                    showCommunicationError();
                    return;
                }
                String personUUID = this.personUuid;
                String personDocumentId = this.personDocumentId;

                // The record index uses the same low-then-high 7-bit layout as the request written
                // below (data[1] low, data[2] high); it is only logged.
                int recordIndex = (data[2] & 0xff) << 7 | (data[1] & 0xff);
                Logger2.debug("Electrocardiograph measurement %d obtained.", recordIndex);
                // The year is sent with its high part first: data[3] = 15 and data[4] = 80 give
                // 15*128 + 80 = 2000, the inverse of the split written in onServicesDiscovered.
                int year = (data[3] & 0xff) << 7 | (data[4] & 0xff);
                int month = data[5] & 0x7f;
                int day = data[6] & 0x7f;
                int hour = data[7] & 0x7f;
                int minute = data[8] & 0x7f;
                int second = data[9] & 0x7f;

                // The data size is assembled from data[10..13] at shifts 21, 14, 7 and 0: bytes 0,
                // 0, 1, 16 give 128 + 16 = 144.
                int temp1 = (data[10] & 0xff) << 21;
                int temp2 = (data[11] & 0xff) << 14;
                int temp3 = (data[12] & 0xff) << 7;
                // The heart rate is two 7-bit parts, high part first: bytes 0 and 72 give 72.
                int heartbeat = (data[14] & 0xff) << 7 | (data[15] & 0xff);
                int type = data[16] & 0xff;
                int dataSize = temp1 | temp2 | temp3 | (data[13] & 0xff);

                ElectrocardiographMeasurementTypes measurementType;
                int measurementTypeId;
                String measurementTypeString;
                // Calendar.getInstance starts from the current time, and only the fields set below
                // are replaced, so the millisecond field keeps the value it had at parse time.
                Calendar measurementDate = Calendar.getInstance();
                measurementDate.set(Calendar.YEAR, year);
                // The device sends months from 1, while Calendar counts them from 0.
                measurementDate.set(Calendar.MONTH, month - 1);
                measurementDate.set(Calendar.DAY_OF_MONTH, day);
                measurementDate.set(Calendar.HOUR_OF_DAY, hour);
                measurementDate.set(Calendar.MINUTE, minute);
                measurementDate.set(Calendar.SECOND, second);

                // Type codes 1 to 13 select specific findings; 0 and any other value map to
                // NO_ABNORMAL.
                switch (type) {
                    case 1:
                        measurementType = ElectrocardiographMeasurementTypes.MISSED_BEAT;
                        break;
                    case 2:
                        measurementType = ElectrocardiographMeasurementTypes.ACCIDENTAL_VPB;
                        break;
                    case 3:
                        measurementType = ElectrocardiographMeasurementTypes.VPB_TRIGEMINY;
                        break;
                    case 4:
                        measurementType = ElectrocardiographMeasurementTypes.VPB_BIGEMINY;
                        break;
                    case 5:
                        measurementType = ElectrocardiographMeasurementTypes.VPB_COUPLE;
                        break;
                    case 6:
                        measurementType = ElectrocardiographMeasurementTypes.VPB_RUNS_OF_3;
                        break;
                    case 7:
                        measurementType = ElectrocardiographMeasurementTypes.VPB_RUNS_OF_4;
                        break;
                    case 8:
                        measurementType = ElectrocardiographMeasurementTypes.VPB_R_ON_T;
                        break;
                    case 9:
                        measurementType = ElectrocardiographMeasurementTypes.BRADYCARDIA;
                        break;
                    case 10:
                        measurementType = ElectrocardiographMeasurementTypes.TACHYCARDIA;
                        break;
                    case 11:
                        measurementType = ElectrocardiographMeasurementTypes.ARRHYTHMIA;
                        break;
                    case 12:
                        measurementType = ElectrocardiographMeasurementTypes.ST_ELEVATION;
                        break;
                    case 13:
                        measurementType = ElectrocardiographMeasurementTypes.ST_DEPRESSION;
                        break;
                    default:
                        measurementType = ElectrocardiographMeasurementTypes.NO_ABNORMAL;
                        break;
                }

                measurementTypeId = measurementType.getId();
                measurementTypeString = measurementType.getDescription();

                Logger2.debug("Obtained ECG Measurement: { Date: %s, Heartbeat Rate: %d, Measurement type ID: %d, Measurement Type String: %s, Data size: %d }.",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(measurementDate.getTime()),
                        heartbeat, measurementTypeId, measurementTypeString, dataSize);

                // Only the measurement type id is stored on the record; the description is used
                // for logging alone.
                ElectrocardiographMeasurement newMeasurement = new ElectrocardiographMeasurement();
                newMeasurement.setPersonUUID(personUUID);
                newMeasurement.setPersonDocumentId(personDocumentId);
                newMeasurement.setTimestamp(measurementDate.getTime());
                newMeasurement.setHeartbeatRate(heartbeat);
                newMeasurement.setMeasurementType(measurementTypeId);
                newMeasurement.setDataSize(dataSize);
                currentMeasurement = newMeasurement;

                // Starts raw-data tracking at packet 1 with 99 remaining; the dataSize buffer is
                // replaced when the first raw packet arrives.
                RawDataState rawRequest = new RawDataState();
                rawRequest.buffer = new byte[newMeasurement.getDataSize()];
                rawRequest.packetIndex = 1;
                rawRequest.remainingPackets = 99;
                rawDataPacket = rawRequest;

                BluetoothGatt gatt = this.gatt;
                BluetoothGattCharacteristic commandCharacteristic1 = commandCharacteristic;
                int measurementIndex = currentMeasurementIndex;

                // Command 160 carries the record index as two 7-bit parts, low part first: index
                // 130 gives packet[1] = 2 and packet[2] = 1.
                byte[] packet = ((ElectrocardiographProfile) device).createPacket(160);
                packet[1] = (byte) (measurementIndex & 0x7F);
                packet[2] = (byte) ((measurementIndex >> 7) & 0x7F);
                commandCharacteristic1.setValue(packet);
                gatt.writeCharacteristic(commandCharacteristic1);
            } else {
                Logger2.error("BLE electrocardiograph not available to process response.");
                showCommunicationError();
            }
        } else {
            // The stream route keeps the handler's object and only overwrites its person ids with
            // the current person's.
            currentMeasurement = measurement;
            currentMeasurement.setPersonUUID(personUuid);
            currentMeasurement.setPersonDocumentId(personDocumentId);

            RawDataState rawRequest = new RawDataState();
            // Math.max keeps a negative reported size from producing an array with a negative
            // length.
            rawRequest.buffer = new byte[Math.max(0, currentMeasurement.getDataSize())];
            rawRequest.packetIndex = 1;
            rawRequest.remainingPackets = 99;
            rawDataPacket = rawRequest;

            BluetoothStreamHandler getRawDataRequest = (BluetoothStreamHandler) connection;
            try {
                // Requests the raw data of the current record; its segments arrive as packet type
                // 7 and the complete array as type 6.
                getRawDataRequest.write(PacketDecoder.createMeasurementRequest(currentMeasurementIndex));
            } catch (IOException e) {
                Logger2.error(e, "Exception during write");
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause; it follows adapter power changes while
     * the screen is visible.
     */
    public final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.info("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.info("Bluetooth adapter is turning off");
                        // While the adapter is turning off, both routes are released before the
                        // radio stops.
                        if(gatt != null)
                            gatt.close();
                        if(connection != null) {
                            connection.stop();
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.info("Bluetooth adapter is on");
                        // The adapter and scanner are fetched again, because a scanner requested
                        // while Bluetooth was off is null.
                        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter != null) {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.info("Bluetooth adapter is turning on");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Safe to call from Bluetooth callback threads, because the UI change is posted through
     * runOnUiThread.
     */
    public final void hideLoadingIndicator() {
        runOnUiThread(new EcgStatusRunnable(this, 1));
    }

    public final void showSyncSuccessDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ttl_ble_device_sync_success);
        builder.setMessage(R.string.msg_act_ecg_ble_electrocardiograph_sync_success);
        builder.setPositiveButton(R.string.lbl_ok, ButtonClickListener.ignoreElectrocardiographyListener);
        runOnUiThread(() -> builder.create().show());
    }

    /**
     * Called from every failure path in the handlers; the error UI runs on the UI thread as
     * UiUpdateRunnable mode 6.
     */
    public final void showCommunicationError() {
        runOnUiThread(new UiUpdateRunnable(this, 6));
    }

    /**
     * The receiver is registered before createBond, so the first bond-state change is not missed,
     * and bondRequested lets onDestroy unregister it. The connection itself starts in
     * bondStateReceiver once the device reports that it is bonded.
     */
    public final void startBondingProcess(BluetoothDevice btDevice) {
        Logger2.info("Starting BLE electrocardiograph pairing process");
        final IntentFilter bondFilter = new IntentFilter();
        bondFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        bondFilter.setPriority(100);
        registerReceiver(bondStateReceiver, bondFilter);
        bondRequested = true;
        btDevice.createBond();
    }

    /**
     * Limits the scan to scanDurationMillis with 1-second ticks, of which none does anything.
     * onFinish stops the scan and reports that no device was found.
     */
    public CountDownTimer scanTimer = new CountDownTimer(scanDurationMillis, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Handler messageHandler = new Handler();
            // UiTask mode 7 is posted before the scan is stopped and the "not found" dialog is
            // shown.
            messageHandler.post(new UiTask(ElectrocardiographyActivity.this, 7));
            stopScan();
            hideLoadingIndicator();

            final AlertDialog.Builder builder = new AlertDialog.Builder(ElectrocardiographyActivity.this);
            builder.setTitle(R.string.ttl_act_ecg_ble_electrocardiograph_not_found);
            builder.setMessage(R.string.msg_act_ecg_ble_electrocardiograph_not_found);
            builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.ECG_IGNORE);
            builder.create().show();
        }
    };

    /**
     * Each result is checked against the MAC address saved in preferences; devices that do not
     * match are ignored.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice btDevice = result.getDevice();
                if (btDevice != null && btDevice.getAddress() != null && btDevice.getAddress().equals(preferences.getString("pref_connectedElectrocardiographMAC", ""))) {
                    String deviceName = btDevice.getName();
                    // The device name alone selects the route; bondStateReceiver and
                    // onActivityResult make the same check, so the three places must stay in
                    // agreement.
                    if (deviceName.contains("PM10")) {
                        connection = protocolDeviceFactory.x(ElectrocardiographyActivity.this, new ActivityHandler(ElectrocardiographyActivity.this), btDevice);
                        connection.resetConnections();
                    } else {
                        device = gattDeviceFactory.r(btDevice);
                    }

                    // An already bonded device is connected at once; otherwise bonding is started
                    // and bondStateReceiver connects it later.
                    if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        if (deviceName.contains("PM10")) {
                            connection.connect(btDevice);
                        } else {
                            gatt = btDevice.connectGatt(ElectrocardiographyActivity.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                        }
                    } else {
                        startBondingProcess(btDevice);
                    }
                    // The scan stops at the first match, so only one connection is started per
                    // scan.
                    stopScan();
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
     * The name filter is stored in scanFilters, but startScan receives null filters, so every
     * advertisement reaches scanCallback and the stored-MAC comparison alone picks the device.
     */
    public final void startScan() {
        scanFilters = new ArrayList<>();
        ScanFilter nameScanFilter = new ScanFilter.Builder().setDeviceName("PM10").build();
        scanFilters.add(nameScanFilter);

        // CALLBACK_TYPE_ALL_MATCHES with a report delay of 0 delivers each result right away
        // through onScanResult instead of in batches.
        ScanSettings settings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setReportDelay(0L)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();

        // leScanner must be non-null here; both callers run checkBluetoothEnabled first, and the
        // scanner is fetched again in onResume and when the adapter turns on.
        leScanner.startScan(null, settings, scanCallback);
    }

    /*
     *   BLE GATT callback handles communication with the BLE device
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Runs on a Bluetooth binder thread, so UI work goes through runOnUiThread. A connection
        // starts service discovery, which continues in onServicesDiscovered.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger2.info("Electrocardiograph connected.");
                stopScan();
                communicating = true;
                runOnUiThread(new EcgStatusRunnable(ElectrocardiographyActivity.this, 0));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger2.info("Electrocardiograph disconnected.");
                communicating = false;
                hideLoadingIndicator();
                runOnUiThread(new UiTask(ElectrocardiographyActivity.this, 6));
                // Reconnect when the peer terminated the connection or a GATT error occurred
                if (status != 19 && status != 133) {
                    // In this branch the activity's stored GATT is closed; the retry branch closes
                    // the callback's GATT and reconnects through the BluetoothDevice held by the
                    // ElectrocardiographProfile, so device must be set for a retry.
                    ElectrocardiographyActivity.this.gatt.close();
                } else {
                    gatt.close();
                    ElectrocardiographProfile deviceForRetry = (ElectrocardiographProfile) device;
                    ElectrocardiographyActivity.this.gatt = deviceForRetry.device.connectGatt(ElectrocardiographyActivity.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Logger2.info("Services discovered. Obtaining characteristics.");
            // Stores the GATT object of the discovered session; every later command is written
            // through this field.
            ElectrocardiographyActivity.this.gatt = gatt;
            for (BluetoothGattService service : gatt.getServices()) {
                Logger2.info("GattServ: %s.", service.getUuid());
                for (BluetoothGattCharacteristic gattCharacteristic : service.getCharacteristics()) {
                    Logger2.info(" GattChar: %s.", gattCharacteristic.getUuid());
                    // Notifications are enabled on every characteristic, and
                    // ENABLE_NOTIFICATION_VALUE is written to every descriptor, so replies to the
                    // commands are delivered to onCharacteristicChanged.
                    gatt.setCharacteristicNotification(gattCharacteristic, true);
                    Logger2.info("Enabled notification for GattChar: %s.", gattCharacteristic.getUuid());
                    for (BluetoothGattDescriptor gattDescriptor : gattCharacteristic.getDescriptors()) {
                        Logger2.info("  GattDesc: %s.", gattDescriptor.getUuid());
                        gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(gattDescriptor);
                        Logger2.info("Enabled notification for GattChar: %s. GattDesc: %s. GattServ: %s.", gattCharacteristic.getUuid(), gattDescriptor.getUuid(), service.getUuid());
                    }
                }
            }

            if (device != null) {
                // The command characteristic is found by the profile's service and characteristic
                // UUIDs; all commands in this class are written to it, and if it is missing only a
                // warning is logged and no exchange starts.
                gattService = gatt.getService(ElectrocardiographProfile.serviceUuid);
                if (gattService != null) {
                    Logger2.info("BT Gatt Service send-command obtained.");
                    commandCharacteristic = gattService.getCharacteristic(ElectrocardiographProfile.characteristicUuid);
                    boolean isCharacteristicAvailable = commandCharacteristic != null;
                    if (isCharacteristicAvailable) {
                        Logger2.info("BT Gatt Characteristic send-command obtained. Setting Date.");
                        BluetoothGatt currentGatt = ElectrocardiographyActivity.this.gatt;
                        BluetoothGattCharacteristic characteristic = commandCharacteristic;
                        byte[] packet;
                        // java.time.LocalDateTime requires API 26; older devices build the same
                        // packet from Calendar.
                        if (Build.VERSION.SDK_INT >= 26) {
                            LocalDateTime time = LocalDateTime.now();
                            packet = ((ElectrocardiographProfile) device).createPacket(130);
                            // The year is split into a high part and a low 7-bit part: 2000 >> 7 =
                            // 15 and 2000 & 0x7f = 80, the inverse of the decoding in
                            // handleMeasurementResponse.
                            packet[1] = (byte) (time.getYear() >> 7 & 0xff);
                            packet[2] = (byte) (time.getYear() & 0x7f);
                            packet[3] = (byte) (time.getMonthValue() & 0xff);
                            packet[4] = (byte) (time.getDayOfMonth() & 0xff);
                            packet[5] = (byte) (time.getHour() & 0xff);
                            packet[6] = (byte) (time.getMinute() & 0xff);
                            packet[7] = (byte) (time.getSecond() & 0xff);
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            packet = ((ElectrocardiographProfile) device).createPacket(130);
                            packet[1] = (byte) (calendar.get(Calendar.YEAR) >> 7 & 0xff);
                            packet[2] = (byte) (calendar.get(Calendar.YEAR) & 0x7f);
                            // + binds tighter than &, so this is (month + 1) & 0xff, turning
                            // Calendar's 0-based month into the device's 1-based month.
                            packet[3] = (byte) (calendar.get(Calendar.MONTH) + 1 & 0xff);
                            packet[4] = (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xff);
                            packet[5] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xff);
                            packet[6] = (byte) (calendar.get(Calendar.MINUTE) & 0xff);
                            packet[7] = (byte) (calendar.get(Calendar.SECOND) & 0xff);
                        }
                        characteristic.setValue(packet);
                        currentGatt.writeCharacteristic(characteristic);
                    } else {
                        Logger2.warn("BT Gatt Characteristic send-command not obtained.");
                    }
                } else {
                    Logger2.warn("BT Gatt Service send-command not obtained.");
                }
            } else {
                Logger2.warn("BLEElectrocardiograph not obtained.");
            }
        }

        // Reads are only logged; no handler in this class reacts to them.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger2.info("BT Gatt characteristic read.");
            Logger2.info("Characteristic UUID: %s.", characteristic.getUuid());
        }

        // Write completions are only logged, including the descriptor UUIDs; the exchange moves
        // forward on notifications, not on write callbacks.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger2.info("BT Gatt characteristic written.");
            Logger2.info("Characteristic UUID: %s. status: %d.", characteristic.getUuid(), status);
            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            BluetoothGattDescriptor descriptor;
            for (BluetoothGattDescriptor gattDescriptor : descriptors) {
                descriptor = gattDescriptor;
                Logger2.debug("Descriptor UUID: %s", descriptor.getUuid());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every notification from any characteristic arrives here; empty values are dropped
            // before the response code is read.
            Logger2.info("BT Gatt characteristic changed.");
            Logger2.info("Characteristic UUID: %s.", characteristic.getUuid());
            byte[] data = characteristic.getValue();
            Logger2.info("BLE data message obtained");
            if (data == null || data.length == 0) {
                Logger2.warn("Empty BLE data message obtained.");
                return;
            }
            if (device != null) {
                // Map the response code to its response type
                int responseType;
                // The first byte is masked to 0..255, so 0xC0 compares as 192 and not as -64.
                switch (data[0] & 0xFF) {
                    case 192:
                        responseType = 10;
                        break;
                    case 193:
                        responseType = 11;
                        break;
                    case 208:
                        responseType = 7;
                        break;
                    case 224:
                        responseType = 5;
                        break;
                    case 225:
                        responseType = 6;
                        break;
                    case 242:
                        responseType = 2;
                        break;
                    case 243:
                        // Code 243 uses its second byte to tell replies apart: [243, 0] gives 3,
                        // [243, 1] gives 4, and a missing or other second byte falls back to 1.
                        int paramsFlag = data.length > 1 ? data[1] & 0xFF : -1;
                        if (paramsFlag == 0) {
                            responseType = 3;
                        } else if (paramsFlag == 1) {
                            responseType = 4;
                        } else {
                            responseType = 1;
                        }
                        break;
                    default:
                        responseType = 1;
                        break;
                }
                // EcgParamCodes.ordinal translates the response type into the case numbers below,
                // so which handler runs depends on that mapping as well as on the table above.
                switch (EcgParamCodes.ordinal(responseType)) {
                    case 1:
                        handleTimeSyncResponse(data);
                        break;
                    case 2:
                        handleParamsResponse(data, null);
                        break;
                    case 3:
                        handleSetParamsResponse(data, null);
                        break;
                    case 4:
                        // The -1 count is never read, because data is non-null on this route.
                        handleRecordCountResponse(data, -1);
                        break;
                    case 5:
                        handleMeasurementResponse(data, null);
                        break;
                    case 6:
                        handleRawDataResponse(data, -1, true);
                        break;
                    case 9:
                    case 10:
                        handleDeleteDataResponse(data, false);
                        break;
                    default:
                        Logger2.warn("Unknown response code obtained.");
                        // ElectrocardiographyTask mode 1 runs on the UI thread when a response
                        // code has no handler.
                        runOnUiThread(new ElectrocardiographyTask(ElectrocardiographyActivity.this, 1));
                        break;
                }

            } else {
                // Without a GATT device object, no response can be parsed, so any notification is
                // reported as a communication error.
                showCommunicationError();
            }
        }
    };

    /**
     * Registered only by startBondingProcess. On the stream route it relies on connection having
     * been created by scanCallback or onActivityResult before bonding began.
     */
    public BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.info("BLE Electrocardiograph bound state changed.");
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    Logger2.info("BLE Electrocardiograph is bound.");
                    String deviceName = btDevice.getName();
                    if (deviceName.contains("PM10")) {
                        connection.resetConnections();
                        connection.connect(btDevice);
                    } else {
                        gatt = btDevice.connectGatt(ElectrocardiographyActivity.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                    }
                } else {
                    Logger2.info("BLE Electrocardiograph is not bound.");
                }
            }
        }
    };

    /**
     * Returns true only when fine location is already granted. Otherwise it shows either an
     * explanation dialog (whose button uses DialogActionClickListener mode 1) or the system
     * request with code 3, and returns false, so the caller does not scan this time.
     */
    public final boolean checkLocationPermission() {
        boolean permissionStatus = true;
        String[] ACCESS_FINE_LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionStatus = false;
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String msg = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_electrocardiograph));
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.lbl_go_to_app_settings, new DialogActionClickListener(this, 1));
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, ACCESS_FINE_LOCATION, 3);
            }
        }
        return permissionStatus;
    }

    /**
     * Returns false and asks the user to turn on location when the GPS provider is disabled; the
     * "yes" button uses ActivityNavigationClickListener mode 3.
     */
    public final boolean checkGpsEnabled() {
        boolean permissionStatus = true;
        LocationManager systemService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!systemService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            permissionStatus = false;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new ActivityNavigationClickListener(this, 3));
            builder.setNegativeButton(R.string.lbl_no, ButtonClickListener.dismissElectrocardiographyListener);
            builder.create().show();
        }
        return permissionStatus;
    }

    /**
     * A missing adapter counts as disabled, so devices without Bluetooth also get the dialog and
     * return false.
     */
    public final boolean checkBluetoothEnabled() {
        boolean permissionStatus = true;
        if (this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled()) {
            permissionStatus = false;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new DialogActionClickListener(this, 4));
            builder.setNegativeButton(R.string.lbl_no, DialogCancelListener.ECG_CANCEL);
            builder.create().show();
        }
        return permissionStatus;
    }

    /**
     * stopScan is called only when the adapter is on, because the LE scanner rejects calls while
     * Bluetooth is off; this method is called on many exit paths.
     */
    public final void stopScan() {
        if (this.leScanner != null && this.bluetoothAdapter != null) {
            if (this.bluetoothAdapter.isEnabled() && this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                this.leScanner.stopScan(this.scanCallback);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume, so a device bound through the scan screen shows here when the
        // user returns.
        boundDeviceText.setText(getString(R.string.lbl_act_ecg_bound_electrocardiograph, this.preferences.getString("pref_connectedElectrocardiographName", getString(R.string.lbl_not_available))));
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with the unregisterReceiver call in onPause.
        registerReceiver(adapterStateReceiver, filter);
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScan();
        unregisterReceiver(adapterStateReceiver);
    }

    /**
     * Releases both routes and the timer; bondStateReceiver is unregistered only when
     * startBondingProcess registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bondRequested) {
            unregisterReceiver(bondStateReceiver);
        }
        if (connection != null) {
            connection.stop();
        }
        if (gatt != null) {
            gatt.close();
        }
        scanTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        stopScan();
        // While the device link is in use, leaving is refused with a toast; otherwise both routes
        // are released and the main screen is opened with CLEAR_TOP instead of calling super.
        if (communicating) {
            Toast.makeText(this, R.string.msg_temporarily_disabled_function_during_communication_with_electrocardiograph, Toast.LENGTH_LONG).show();
        } else {
            if (connection != null) {
                connection.stop();
            }
            if (gatt != null) {
                gatt.close();
            }
            scanTimer.cancel();
            Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
        }
    }

    public final void onMeasurementClick(View v) {
        // The view's tag must be the item's ViewHolder; its adapter position indexes the adapter's
        // current list.
        int index = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
        ElectrocardiographMeasurement selectedMeasurement = null;
        if (measurementAdapter.measurements != null) {
            selectedMeasurement = measurementAdapter.measurements.get(index);
        }

        Intent detailActivity = new Intent(this, ElectrocardiographyDetailActivity.class);
        detailActivity.putExtra("personUUID", personUuid);
        detailActivity.putExtra("personDocumentId", personDocumentId);
        // The detail screen receives the person ids and the measurement's timestamp in
        // milliseconds.
        detailActivity.putExtra("timestamp", selectedMeasurement.getTimestamp().getTime());
        startActivity(detailActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the scan screen started from the options menu; its result carries the
        // chosen BluetoothDevice in the "btDevice" extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("btDevice")) {
                    BluetoothDevice btDevice = data.getParcelableExtra("btDevice");
                    String deviceName = btDevice.getName();
                    if (deviceName.contains("PM10")) {
                        connection = protocolDeviceFactory.x(ElectrocardiographyActivity.this, new ActivityHandler(ElectrocardiographyActivity.this), btDevice);
                        connection.resetConnections();
                    } else {
                        device = gattDeviceFactory.r(btDevice);
                    }

                    if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        if (deviceName.contains("PM10")) {
                            connection.connect(btDevice);
                        } else {
                            // The three-argument connectGatt leaves the transport to the system,
                            // unlike the TRANSPORT_LE calls elsewhere.
                            gatt = btDevice.connectGatt(this, false, gattCallback);
                        }
                    } else {
                        startBondingProcess(btDevice);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_act_ecg_ble_bind_failed), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A reply string from the scan screen replaces the default "connection canceled"
                // message.
                Toast.makeText(this, data != null && data.hasExtra("com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity.REPLY") ? data.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity.REPLY") : getString(R.string.msg_act_ecg_connection_canceled), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 || requestCode == 3) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }

            boolean scanAllowed = preferences.getBoolean("pref_connectedElectrocardiographIsBound", false);
            // Each check runs only if the ones before it passed, so at most one dialog or request
            // is shown per attempt.
            scanAllowed = scanAllowed && checkLocationPermission();
            scanAllowed = scanAllowed && checkBluetoothEnabled();
            scanAllowed = scanAllowed && checkGpsEnabled();
            if (scanAllowed) {
                startScan();
                loadingShimmer.setVisibility(View.VISIBLE);
                scanTimer.start();
                Handler messageHandler = new Handler();
                // This path posts ElectrocardiographyTask mode 0 and, unlike startDataSync, leaves
                // the sync button enabled.
                messageHandler.post(new ElectrocardiographyTask(this, 0));
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Setting the listener on each attach also covers a picker that is recreated after a
        // configuration change.
        if (fragment instanceof DateRangePickerDialog) {
            DateRangePickerDialog dialog = (DateRangePickerDialog) fragment;
            dialog.rangeListener = this;

        }
    }
    @Override
    // Callback received when a date range is selected in the date range picker
    public void onRangeSelected(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        setStartDateText(startDate);
        setEndDateText(endDate);

        // The same detach, load and reattach sequence is used by setPreviousWeek and setNextWeek.
        viewModel.electrocardiographMeasurements.removeObserver(measurementsObserver);
        viewModel.loadMeasurements(this.startDate, this.endDate);
        viewModel.electrocardiographMeasurements.observe(this, measurementsObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electrocardiography);
        this.startDateText = findViewById(R.id.tv_act_electrocardiography_picked_date_start);
        this.endDateText = findViewById(R.id.tv_act_electrocardiography_picked_date_end);
        this.boundDeviceText = findViewById(R.id.tv_act_electrocardiography_bound_electrocardiograph);
        this.connectedDeviceText = findViewById(R.id.tv_act_electrocardiography_connected_electrocardiograph);
        this.loadingShimmer = findViewById(R.id.shimmer_view_container_act_electrocardiography);
        this.latestMeasurementDateText = findViewById(R.id.tv_act_electrocardiography_latest_measurement_date);
        this.syncButton = findViewById(R.id.btn_act_electrocardiography_synchronize_data);
        this.noDataText = findViewById(R.id.tv_act_electrocardiography_no_data);
        this.noDataImage = findViewById(R.id.iv_act_electrocardiography_no_data);
        // All device and person settings come from this private preferences file.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        this.personUuid = preferences.getString("pref_currentPersonUUID", "1");
        this.personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");

        try {
            // getFloat throws ClassCastException when the weight was stored as an int; the int is
            // then read, converted (70 becomes 70.0f) and saved as a float, so the next launch
            // reads it directly.
            this.personWeight = preferences.getFloat("pref_currentPersonWeight", 0f);
        } catch (ClassCastException e) {
            Timber.w(e, "Current person weight was previously saved as an int value. Proceeding to save it as a float value.");
            int intPersonWeight = preferences.getInt("pref_currentPersonWeight", 0);
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            this.personWeight = intPersonWeight * 1.0f;
            preferencesEditor.remove("pref_currentPersonWeight");
            preferencesEditor.putFloat("pref_currentPersonWeight", this.personWeight);
            preferencesEditor.apply();
        }

        // Load data for the current week
        this.startDate = DateUtils.getWeekStart();
        // Both ends of the range come from DateUtils' current-week helpers, and the date labels
        // are filled from them.
        this.endDate = DateUtils.getWeekEnd();

        setStartDateText(this.startDate);
        setEndDateText(this.endDate);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_ecg);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener3(this, 0));

        RecyclerView recyclerView = findViewById(R.id.rv_electrocardiography);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        measurementAdapter = new ElectrocardiographAdapter(this);
        recyclerView.setAdapter(measurementAdapter);

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // The view model is created through the application's component factory and is scoped to
        // this activity.
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        this.viewModel = new ViewModelProvider(this, factory).get(ElectrocardiographViewModel.class);

        // Use the current week for display
        Date startDate = DateUtils.getWeekStart();
        // These locals hold the same range as the fields just set.
        Date endDate = DateUtils.getWeekEnd();
        viewModel.loadMeasurements(startDate, endDate);

        viewModel.electrocardiographMeasurements.observe(this, measurementsObserver);
        // The first and last measurement times are observed together with the list; the "latest
        // measurement" text is filled from those observers.
        viewModel.firstMeasurementTime.observe(this, new ReportObserver(this, 5));
        viewModel.lastMeasurementTime.observe(this, new ActivityDataObserver(this, 3));
        viewModel.surveyRepository2.refreshEndpoints();
        // The survey endpoints are refreshed before the surveys are observed with
        // getSurveys(false).
        viewModel.surveyRepository2.getSurveys(false).observe(this, surveysObserver);

        measurementAdapter.itemClickListener = new ActivityClickListener(this, 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.measurement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Request code 1 matches the scan-result branch of onActivityResult.
        if (item.getItemId() == R.id.action_start_device_scan) {
            Intent scanIntent = new Intent(this, ScanElectrocardiographActivity.class);
            startActivityForResult(scanIntent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The connected label starts as "no" on every start, and ActivityActionTask mode 6 is
        // posted to run after this callback.
        connectedDeviceText.setText(getString(R.string.lbl_act_ecg_connected_electrocardiograph, getString(R.string.lbl_no)));
        Handler handler = new Handler();
        handler.post(new ActivityActionTask(this, 6));
    }

    // Display the previous week's measurements
    public void setPreviousWeek(View ignored) {
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(startDate);
        calendarEnd.setTime(endDate);
        // Adding days to DAY_OF_YEAR rolls over year boundaries, so a range at the start of a year
        // moves back into the previous year.
        calendarStart.add(Calendar.DAY_OF_YEAR, -7);
        calendarEnd.add(Calendar.DAY_OF_YEAR, -7);
        startDate = calendarStart.getTime();
        endDate = calendarEnd.getTime();
        setStartDateText(startDate);
        setEndDateText(endDate);

        viewModel.electrocardiographMeasurements.removeObserver(measurementsObserver);
        viewModel.loadMeasurements(startDate, endDate);
        viewModel.electrocardiographMeasurements.observe(this, measurementsObserver);
    }

    // Display the next week's measurements
    public void setNextWeek(View ignored) {
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(startDate);
        calendarEnd.setTime(endDate);
        // Same shift as setPreviousWeek in the other direction, and the list is reloaded the same
        // way.
        calendarStart.add(Calendar.DAY_OF_YEAR, 7);
        calendarEnd.add(Calendar.DAY_OF_YEAR, 7);
        startDate = calendarStart.getTime();
        endDate = calendarEnd.getTime();
        setStartDateText(startDate);
        setEndDateText(endDate);

        viewModel.electrocardiographMeasurements.removeObserver(measurementsObserver);
        viewModel.loadMeasurements(startDate, endDate);
        viewModel.electrocardiographMeasurements.observe(this, measurementsObserver);
    }

    // Opens date range picker which lets the user select the date span of the displayed measurements
    public void startSelectDateRange(View ignored) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removing a picker still tagged "dialog" keeps two pickers from stacking, and
        // addToBackStack lets Back close the new one.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        Date selectedDate = pickerDate != null ? pickerDate : new Date();
        // The picker receives the initial date and the current range as epoch milliseconds.
        DateRangePickerDialog newFragment = DateRangePickerDialog.newInstance(selectedDate.getTime(), startDate.getTime(), endDate.getTime());
        newFragment.show(ft, "dialog");
    }

    public void startDataSync(View ignored) {
        // Sync starts only for a device marked as bound in preferences, and only after the
        // permission, Bluetooth and GPS checks all pass.
        boolean scanAllowed = preferences.getBoolean("pref_connectedElectrocardiographIsBound", false);
        scanAllowed = scanAllowed && checkLocationPermission();
        scanAllowed = scanAllowed && checkBluetoothEnabled();
        scanAllowed = scanAllowed && checkGpsEnabled();
        if (scanAllowed) {
            // Disabling the button keeps repeated taps from starting more scans and timers.
            syncButton.setEnabled(false);
            startScan();
            loadingShimmer.setVisibility(View.VISIBLE);
            scanTimer.start();
            Handler messageHandler = new Handler();
            messageHandler.post(new PipelineTask(this, 6));
        }
    }

    public final void setEndDateText(Date endDate) {
        // A new formatter is created on each call; the pattern gives day/month/four-digit year
        // with leading zeros, and setStartDateText uses the same pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        endDateText.setText(simpleDateFormat.format(endDate));
    }

    public final void setStartDateText(Date startDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        startDateText.setText(simpleDateFormat.format(startDate));
    }

}
