/*
 * Shows a week of glucose records from a view model and pulls new readings from a bound BLE
 * glucose meter into the local store and into survey answers. A sync press checks binding,
 * location permission, Bluetooth and GPS, then scans for the stored MAC address. A match either
 * opens a GATT connection handled by gattCallback or, for an UnsupportedMeter, starts an
 * RxAndroidBle scan. After service discovery the meter clock is read and set when it differs,
 * records are fetched one by one or all at once, each is saved in handleMeasurement, and the
 * device data is deleted before disconnecting. GATT callbacks arrive off the main thread, so UI
 * changes are posted through runOnUiThread, while meter, gatt, sendCommandCharacteristic and
 * latestMeasurement are shared between those callbacks and the UI handlers.
 */
package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.GlucoseViewModel;
import app.viewmodel.ViewModelFactory;

import android.app.Activity;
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
import android.view.MenuInflater;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.polidea.rxandroidble2.RxBleClient;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurementTypes;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import app.component.AppComponent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import app.pipeline.ActionTask;
import app.pipeline.DataReadyTask;
import app.pipeline.PipelineTask;

import app.survey.DateRangePickerDialog;

import app.health.listeners.ActivityActionClickListener;
import app.health.listeners.ActivityDialogClickListener2;
import app.health.listeners.ActivityDialogListener;
import app.health.listeners.ActivityUiRunnable;
import app.health.listeners.AlertDialogTextRunnable;
import app.health.listeners.DialogButtonListener;
import app.health.listeners.GlucoseLevelRefreshRunnable;
import app.health.listeners.GlucoseLevelRefreshTask;
import app.health.listeners.GlucoseLevelRunnable;
import app.health.listeners.GlucoseObserver;
import app.health.listeners.GlucoseScanConsumer;
import app.health.listeners.GlucoseViewRunnable;
import app.health.listeners.ImageResourceRunnable;
import app.health.listeners.NavigationClickListener3;
import app.health.listeners.SettingsClickListener2;
import app.health.listeners.ShowMessageRunnable;
import app.health.listeners.SurveyDataObserver;
import app.health.listeners.UiTaskRunnable;

import app.adapter.GlucoseLevelAdapter;

import app.survey.data.GlucoseLevelRepository;
import app.survey.data.PersonSurveyFillOutRepository;

import app.crashreport.ResultDispatcher;

import app.bluetooth.glucose.GlucoseMeterProtocol;

import ble.device.UnsupportedMeter;

import app.util4.DateUtils;

import app.device.ConversionUtils;
import app.device.MeterUtils;

import app.report.ReportObserver;

import callbacks.ScanStopListener;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.disposables.CompositeDisposable;


import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import logging.Logger2;

/**
 * Shows the list with the glucose level records and synchronizes them with a
 * bound BLE glucose meter.
 */
public class GlucoseLevelActivity extends BluetoothActivity
    implements DateRangePickerDialog.OnRangeSelectedListener {

  // Implementation for every supported measurement service.
  public GlucoseMeterProtocol meter;

  public static final int defaultCode = 0x00;

  // Object that parse supported BLE devices.
  public final android.support.v4.media.a_2 meterFactory =
      android.support.v4.media.a_2.z(1);

  // Android GATT objects.
  public BluetoothGatt gatt;
  /**
   * Set in onServicesDiscovered from meter.getMeasurementUuid(); getDataCharacteristic ends up as
   * the last characteristic of that service, because the loop there overwrites it on each pass.
   */
  public BluetoothGattService getDataService;
  public BluetoothGattCharacteristic getDataCharacteristic;
  /**
   * Found through meter.getServiceUuid() and meter.getContextUuid(); every request method below
   * writes through sendCommandCharacteristic, so it stays null until discovery has found it.
   */
  public BluetoothGattService sendCommandService;
  public BluetoothGattCharacteristic sendCommandCharacteristic;
  // Descriptors waiting to be written, one at a time.
  private final LinkedList<BluetoothGattDescriptor> pendingDescriptors = new LinkedList<>();

  /* Bluetooth scan fields */

  // The scan lasts for 20 seconds.
  public int scanTimeoutMillis = 20000;
  /**
   * Fetched again whenever Bluetooth may have changed state, because getBluetoothLeScanner returns
   * null while the adapter is off.
   */
  public BluetoothAdapter bluetoothAdapter;
  public BluetoothLeScanner leScanner;
  public PublishSubject<byte[]> responseQueue = PublishSubject.create();

  /* Glucose BLE device fields */

  // Application preferences.
  public SharedPreferences prefs;

  /**
   * Both identifiers come from preferences with a default of "1" and are copied into every parsed
   * measurement and every fill-out count.
   */
  public String personUuid;
  public String personDocumentId;

  //glucose level limits
  public int minGlucoseLimit;
  /**
   * The defaults set in onCreate are 70 and 161; checkMeasurementLimits treats both bounds as
   * inclusive, so a reading of exactly 70 or 161 counts as within range.
   */
  public int maxGlucoseLimit;

  // Businnes logic class for the activity.
  public GlucoseViewModel viewModel;

  // Dates for the measurement filtering.
  public Date startDate;
  public Date endDate;
  /**
   * Initial date for the range picker; startSelectDateRange falls back to the current time while
   * this is null.
   */
  public Date pickedDate;
  // Most recent glucose level record.
  public GlucoseLevelMeasurement latestMeasurement;

  // Number of reported survey fill outs, checked against the limit before a new
  // synchronization starts.
  public int scanAttempts = 0;
  // Limit to the times that the user can synchronize again.
  public int maxScanAttempts;

  /* Measurement records synchronization with the database fields */

  // Number of measurements in the BLE device.
  public int recordCount;
  // The measurements are processed in order starting with 1 in the glucose meter.
  // So the counter simply increments and reverts to 0 to restart the process.
  public int processedCount;
  /**
   * Read from preferences in onCreate and cleared by clearSecondMeasurementRequirement; while
   * true, back navigation and the scan-device menu action only show the mandatory second
   * measurement dialog.
   */
  public boolean secondMeasurementRequired;
  /**
   * When true, onStart shows the manual input layout and handleMeasurement adds manualValue to
   * every parsed reading.
   */
  public boolean measuredValueEditable; // testing configuration

  // Offset added to the measured values in testing mode, read from the EditText.
  public int manualValue;

  /* Pairs of survey and question identifiers for the glucose measurement. */

  public int surveyId;
  /**
   * Used by handleMeasurement as the names and orders of the survey answers it builds; surveyId is
   * also passed to ConversionUtils.fillSurveyCount in reportSurveyFillOut.
   */
  public int glucoseAnswerId;
  public int typeAnswerId;
  public int valueAnswerId;
  public int typeAnswerOrder;

  /**
   * Extra data for a follow-up survey, kept here for other code that works on this activity.
   */
  public int followUpSurveyId;
  public String followUpSurveyName;
  public int followUpSurveyType;
  public String followUpQuestionName;

  //BLE busy indicator
  public boolean meterCommunicating;

  /* Views */

  public ImageView connStateIcon;
  /**
   * Both onStart and onResume set this icon from the pref_connectedGlucoseMeterIsBound preference.
   */
  public ImageView bindStateIcon;
  public ShimmerFrameLayout loadingView;
  public TextView startDateText;
  public TextView endDateText;
  public TextView boundMeterText;
  public TextView latestMeasurementText;
  public Button syncButton;
  public TextView noDataText;
  public ImageView noDataIcon;
  public LinearLayout modificationLayout;
  public EditText glucoseInput;
  /**
   * Created in onCreate with this activity and attached to the RecyclerView there.
   */
  public GlucoseLevelAdapter measurementAdapter;

  /**
   * Request code for ScanGlucoseMeterActivity; onActivityResult reads the chosen device from its
   * "btDevice" extra.
   */
  private static final int MEASUREMENT_REQUEST_CODE = 1;
  /**
   * Results for either of these two codes only make onActivityResult fetch the adapter and LE
   * scanner again.
   */
  public static final int LOCATION_REQUEST_CODE = 2;
  public static final int SYNC_HELPER_REQUEST_CODE = 3;

  /**
   * Set apart from the request code 3 used in startDataSync, so onRequestPermissionsResult can
   * tell the two requests apart.
   */
  private static final int LOCATION_PERMISSION_CODE = 77;

  /**
   * Created on first need in onScanResult or onActivityResult; startMeterDiscovery calls
   * scanBleDevices on it, so it has to exist before discovery starts.
   */
  public RxBleClient syncHelper;
  public boolean locationRequestPending;

  /**
   * Holds the RxAndroidBle scan subscription; startMeterDiscovery clears it before adding a new
   * one and onDestroy clears it.
   */
  public CompositeDisposable measurementDisposables = new CompositeDisposable();
  public CompositeDisposable connectionDisposables = new CompositeDisposable();
  public CompositeDisposable notificationDisposables = new CompositeDisposable();
  public CompositeDisposable commandDisposables = new CompositeDisposable();

  // The search is reset when no device is found after some seconds.
  public CountDownTimer scanTimer = new CountDownTimer(scanTimeoutMillis, 1000) {
    // The timer is built while fields are initialised, so it captures scanTimeoutMillis as 20000;
    // giving that field a new value later does not change the timeout.
    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * Stop the search and report that the glucose meter is not available.
     */
    @Override public void onFinish() {
      // Runs 20 seconds after scanTimer.start() in startDataSync; the idle view, the end of the
      // scan and the icon change are all posted to the UI thread by the helpers.
      showIdleState();
      stopScanning();
      resetConnectionUi();
      setConnectionIcon(R.drawable.bluetooth_disconnected);
      showMeterUnavailable();
      if (gatt != null) {
        gatt.disconnect();
      }
    }
  };

  /**
   * Receives results of the unfiltered platform scan started in startDataSync, so each advertising
   * device nearby passes through here and only the stored address is acted on.
   */
  public ScanCallback scanCallback = new ScanCallback() {
    // The stored address comes from pref_connectedGlucoseMeterMAC; meterFactory.s picks the
    // GlucoseMeterProtocol for the matching device, and its result chooses between a direct GATT
    // connection and the RxAndroidBle path.
    @Override public void onScanResult(final int callbackType, final ScanResult scanResult) {
      // Check if obtained result is valid.
      if (scanResult == null) {
        return;
      }

      // Checking the bluetooth device is valid.
      BluetoothDevice btDevice = scanResult.getDevice();
      if (btDevice == null || btDevice.getAddress() == null) {
        return;
      }

      // Get the stored address information.
      String MAC = prefs.getString("pref_connectedGlucoseMeterMAC", "");

      // Only connect to the stored device.
      if (btDevice.getAddress().equals(MAC)) {
        //Get implementation for device
        meter = meterFactory.s(btDevice);
        // For an UnsupportedMeter no GATT connection is opened here: meter is replaced with a new
        // UnsupportedMeter(null), the RxAndroidBle scan in startMeterDiscovery takes over and the
        // platform scan is stopped.
        if (meter instanceof UnsupportedMeter) {
          Logger2.info("StartdataSync");
          if (syncHelper == null) {
            syncHelper = RxBleClient.create(GlucoseLevelActivity.this);
          }

          meter = new UnsupportedMeter(null);
          startMeterDiscovery();
          stopScanning();

          return;
        }

        // Start communication with server using the callbacks.
        gatt = btDevice.connectGatt(GlucoseLevelActivity.this, false, gattCallback);
        // autoConnect is false in the connectGatt call above, so a connection is attempted once
        // rather than waited for; the scan is stopped so no second result opens another
        // connection.
        stopScanning();
      }
    }

    @Override public void onBatchScanResults(List<ScanResult> results) {
    }

    @Override public void onScanFailed(int errorCode) {
    }
  };

  // Main callback for the communication with the GATT server.
  public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

    /**
     * Handle a changed characteristic value.
     *
     * @param gatt the Gatt connection.
     * @param characteristic the characteristic that has changed.
     */
    @Override public void onCharacteristicChanged(final BluetoothGatt gatt,
        final BluetoothGattCharacteristic characteristic) {
      // Every notification is routed into handleMessage, which reads the response code from the
      // payload to decide what it is.
      Logger2.info("BT Gatt characteristic changed.");
      Logger2.info("Characteristic UUID: %s.", characteristic.getUuid());

      handleMessage(characteristic.getValue());
    }

    /**
     * Handle the connection and disconnection of the glucose meter.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      // Callbacks of BluetoothGattCallback run on a Bluetooth binder thread, which is why the icon
      // and view changes below go through runOnUiThread helpers; the status argument is not read.
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        Logger2.info("Glucose meter connected.");
        stopScanning();
        setConnectionIcon(R.drawable.bluetooth_connected);
        meterCommunicating = true;
        // Service discovery continues in onServicesDiscovered, which starts the clock check and
        // the record transfer.
        gatt.discoverServices();
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        Logger2.info("Glucose meter disconnected.");
        // Closing releases the GATT client on disconnect, so the next sync needs a fresh
        // connectGatt; meterCommunicating goes false so back navigation and the scan menu work
        // again.
        gatt.close();
        meterCommunicating = false;
        showIdleState();
        resetMeterUi();
        setConnectionIcon(R.drawable.bluetooth_disconnected);
        resetConnectionUi();
      }
    }

    // Android allows one outstanding GATT operation at a time, so each completed descriptor write
    // starts the next queued one and only an empty queue lets the flow continue.
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      Logger2.info("BT Gatt Descriptor written.");
      Logger2.info("Descriptor UUID: %s", descriptor.getUuid());
      // Meters that report isDataAvailable() enable notifications first and ask for the date from
      // here once the last queued descriptor write completes; onServicesDiscovered skips the date
      // request for them. Without sendCommandCharacteristic there is no channel for the request, so
      // nothing is sent.
      if (writeNextDescriptor(gatt)) {
        return;
      }
      if (sendCommandCharacteristic != null) {
        Logger2.info("BT Gatt Characteristic send-command obtained. Obtaining Date.");
        requestDeviceDateTime(GlucoseLevelActivity.this);
      }
    }

    /*
     * When we obtain the list of exposed services from the server we need to
     * start obtaining the characteristics that we are interested upon.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      Logger2.info("Services discovered. Obtaining characteristics.");
      // The callback's gatt is stored in the field, because every request method issues its
      // commands through this.gatt.
      GlucoseLevelActivity.this.gatt = gatt;
      // Obtaining characteristic: getDataCharacteristic.
      if (GlucoseLevelActivity.this.meter != null) {
        // Get-Data objects.
        getDataService = gatt.getService(meter.getMeasurementUuid());

        if (getDataService != null) {
          Logger2.info("BT Gatt Service get-data obtained.");
          // The queue is emptied at each discovery so descriptors from an earlier connection are
          // never written on this one.
          pendingDescriptors.clear();
          for (BluetoothGattCharacteristic chara : getDataService.getCharacteristics()) {
            getDataCharacteristic = chara;
            // This enables notifications only on the local side; the meter also needs the
            // descriptor writes queued below before it sends them.
            gatt.setCharacteristicNotification(chara, true);

            // Every descriptor of each characteristic is queued with ENABLE_NOTIFICATION_VALUE,
            // but only for meters whose isDataAvailable() is true.
            if (GlucoseLevelActivity.this.meter.isDataAvailable()) {
              for (BluetoothGattDescriptor descriptor : getDataCharacteristic
                  .getDescriptors()) {
                Logger2.info("Bluetooth Gatt Descriptor obtained. UUID: %s.", descriptor.getUuid());
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                pendingDescriptors.add(descriptor);
              }
            }
          }
          // Starts the write chain; onDescriptorWrite keeps it going until the queue is empty.
          writeNextDescriptor(gatt);
        } else {
          Logger2.warn("BT Gatt Service get-data not obtained.");
        }

        // Send-Command objects.
        sendCommandService = gatt.getService(meter.getServiceUuid());
        if (sendCommandService != null) {
          Logger2.info("BT Gatt Service send-command obtained.");
          sendCommandCharacteristic = sendCommandService.getCharacteristic(
              meter.getContextUuid());

          if (sendCommandCharacteristic != null) {
            Logger2.info("BT Gatt Characteristic send-command obtained. Obtaining Date.");

            // Meters without isDataAvailable() have no descriptor queue to wait for, so the date
            // request is sent at once; the others request it from onDescriptorWrite.
            if (!GlucoseLevelActivity.this.meter.isDataAvailable()) {
              requestDeviceDateTime(GlucoseLevelActivity.this);
            }
          }
        } else {
          Logger2.warn("BT Gatt Service send-command not obtained.");

        }
      } else {
        Logger2.warn("BLEGlucoseMeter not obtained.");
      }
    }
  };

  /**
   * Monitor bluetooth on/off state changes
   */
  public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only adapter state broadcasts are handled; EXTRA_STATE defaults to -1, which falls to the
      // default case and does nothing.
      final String action = intent.getAction();

      if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (state) {
        case BluetoothAdapter.STATE_OFF:
          Logger2.info("Bluetooth adapter is off");
          break;

        case BluetoothAdapter.STATE_TURNING_OFF:
          Logger2.info("Bluetooth adapter is turning off");
          // The link is torn down while the adapter is turning off; this path resets
          // meterCommunicating and the UI itself rather than waiting for a disconnect callback.
          if (gatt != null) {
            gatt.disconnect();
            gatt.close();
          }

          meterCommunicating = false;
          stopScanning();
          showIdleState();
          setConnectionIcon(R.drawable.bluetooth_disconnected);
          resetConnectionUi();
          break;

        // The scanner is fetched again here because the one obtained while Bluetooth was off is
        // null.
        case BluetoothAdapter.STATE_ON:
          Logger2.info("Bluetooth adapter is on");

          BluetoothManager bluetoothManager =
              (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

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
   * Kept in a field so onRangeSelected, setNextWeek and setPreviousWeek can detach and reattach
   * this same instance.
   */
  public Observer<List<GlucoseLevelMeasurement>> measurementObserver =
      new ResultDispatcher(GlucoseLevelActivity.this, 5);

  public Observer<List<Survey>> surveyObserver = new SurveyDataObserver(GlucoseLevelActivity.this, 1);

  public Observer<List<SurveyQuestion>> questionObserver = new GlucoseObserver(GlucoseLevelActivity.this, 1);

  /**
   * Observer for the person's survey fill-out count, built with a reference to this activity.
   */
  public Observer<PersonSurveyFillOutCount> fillOutCountObserver =
      new ScanStopListener(this, 7);

  // Restart the meter discovery once the location permission is granted.
  @Override public void onRequestPermissionsResult(final int requestCode,
      final String[] permissions, final int[] grantResults) {
    // A result for code 77 with an empty grantResults, as when the request is interrupted, matches
    // neither branch and does nothing.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only a grant for LOCATION_PERMISSION_CODE starts discovery. A result for another request
    // code goes to requestLocationPermission, which returns at once when the permission is
    // already held.
    if (requestCode == LOCATION_PERMISSION_CODE && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      startMeterDiscovery();
    } else if (requestCode != LOCATION_PERMISSION_CODE) {
      requestLocationPermission();
    }
  }

  //DateRangePickerDialog.OnRangeSelectedListener
  @Override
  public void onRangeSelected(Date startDate, Date endDate) {
    this.startDate = startDate;
    this.endDate = endDate;

    showStartDate(startDate);
    showEndDate(this.endDate);

    // The removal reads viewModel.measurements before loadMeasurements and the observe call reads
    // it afterwards, so the observer ends up on whatever LiveData the field holds once loading has
    // begun.
    viewModel.measurements.removeObserver(measurementObserver);

    viewModel.loadMeasurements(this.startDate, this.endDate);

    viewModel.measurements.observe(this, measurementObserver);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Result of ScanGlucoseMeterActivity started from the scan-device menu action.
    if (requestCode == MEASUREMENT_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null && data.hasExtra("btDevice")) {
          BluetoothDevice device = data.getParcelableExtra("btDevice");
          // For a meter other than UnsupportedMeter only the protocol object is stored here; no
          // connection is opened.
          meter = meterFactory.s(device);
          if (meter instanceof UnsupportedMeter) {
            // The RxAndroidBle client is created on first use, since startMeterDiscovery
            // subscribes through it.
            if (syncHelper == null) {
              syncHelper = RxBleClient.create(GlucoseLevelActivity.this);
            }

            startMeterDiscovery();
          }
        } else {
          showToast(R.string.msg_act_gl_ble_bind_failed, Toast.LENGTH_SHORT);
        }
      } else if (resultCode == Activity.RESULT_CANCELED) {
        // A cancelled scan shows the reason string sent back by ScanGlucoseMeterActivity when it
        // has one, or the generic connection canceled message otherwise.
        Toast.makeText(this,
            data != null && data.hasExtra("com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity.REPLY") ?
                data.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity.REPLY") :
                getString(R.string.msg_act_gl_connection_canceled), Toast.LENGTH_SHORT).show();
      }
    } else if (requestCode == LOCATION_REQUEST_CODE ||
        requestCode == SYNC_HELPER_REQUEST_CODE) {
      // After returning from the location or Bluetooth settings the adapter may have changed
      // state, so the adapter and scanner are fetched again.
      BluetoothManager bluetoothManager =
          (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

      bluetoothAdapter = bluetoothManager.getAdapter();

      if (bluetoothAdapter != null) {
        leScanner =
            bluetoothAdapter.getBluetoothLeScanner();
      }
    }
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    // Dialogs recreated by the fragment manager also pass through here, so the range listener is
    // set again on each attach.
    if (fragment instanceof DateRangePickerDialog) {
      DateRangePickerDialog dialog = (DateRangePickerDialog) fragment;
      dialog.rangeListener = this;
    }
  }

  /**
   * Handle the back button.
   */
  @Override
  public void onBackPressed() {
    // The scan is stopped even when navigation is then refused.
    stopScanning();

    if(!secondMeasurementRequired) {
      if(meterCommunicating) {
        showToast(R.string.msg_temporarily_disabled_function_during_communication_with_glucose_meter,Toast.LENGTH_LONG);
      }
      else {
        // Navigation goes to MainActivity with FLAG_ACTIVITY_CLEAR_TOP instead of
        // super.onBackPressed, which removes the activities above an existing MainActivity.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      }
    }
    else {
      showSecondMeasurementRequired();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_glucose_level);

    connStateIcon = findViewById(R.id.iv_act_gl_glucose_meter_conn_state);
    bindStateIcon = findViewById(R.id.iv_act_gl_glucose_meter_bind_state);
    loadingView = findViewById(R.id.shimmer_view_container_act_gl);
    startDateText = findViewById(R.id.tv_act_glucose_level_picked_date_start);
    endDateText = findViewById(R.id.tv_act_glucose_level_picked_date_end);
    boundMeterText = findViewById(R.id.tv_act_glucose_level_bound_glucose_meter);
    latestMeasurementText = findViewById(R.id.tv_act_glucose_level_latest_measurement_date);
    syncButton = findViewById(R.id.btn_act_glucose_level_synchronize_data);
    noDataText = findViewById(R.id.tv_act_glucose_level_no_data);
    noDataIcon = findViewById(R.id.iv_act_glucose_level_no_data);
    modificationLayout = findViewById(R.id.ll_act_glucose_level_measurement_modification);
    glucoseInput = findViewById(R.id.et_act_glucose_level_mod_glucose_level);

    // The person identifiers default to "1" and the limits to 70 and 161 when these keys are
    // missing.
    prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
    personUuid = prefs.getString("pref_currentPersonUUID", "1");
    personDocumentId = prefs.getString("pref_currentPersonDocumentId", "1");
    measuredValueEditable =  prefs.getBoolean("pref_testingEnableMeasuredValueModification", false);
    secondMeasurementRequired = prefs.getBoolean("pref_2ndGLMEnabled", false);
    minGlucoseLimit = prefs.getInt("pref_2ndGLMGlucoseLevelMinLimit",70);
    maxGlucoseLimit = prefs.getInt("pref_2ndGLMGlucoseLevelMaxLimit",161);

    // The filter fields start on the current week; onCreate also loads that same week into the
    // view model through its own locals start and end.
    startDate = DateUtils.getWeekStart();
    endDate = DateUtils.getWeekEnd();
    showStartDate(startDate);
    showEndDate(endDate);

    // Toolbar.
    Toolbar myToolbar = findViewById(R.id.toolbar_tittle);
    setSupportActionBar(myToolbar);
    getSupportActionBar().setTitle(R.string.ttl_act_glm);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    myToolbar.setNavigationOnClickListener(new NavigationClickListener3(GlucoseLevelActivity.this, 1));

    // Recycler view for the glucose level records with a vertical linearLayout.
    RecyclerView mRecyclerView = findViewById(R.id.rv_glucose_level);
    // setHasFixedSize tells the RecyclerView that content changes do not alter its own size, which
    // spares layout passes.
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(mLayoutManager);
    measurementAdapter = new GlucoseLevelAdapter(GlucoseLevelActivity.this);
    mRecyclerView.setAdapter(measurementAdapter);

    BluetoothManager bluetoothManager =
        (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

    // getAdapter() returns null on devices without Bluetooth; leScanner is then left unset and
    // startDataSync shows the turn-on-Bluetooth dialog instead.
    bluetoothAdapter = bluetoothManager.getAdapter();

    if (bluetoothAdapter != null) {
      leScanner = bluetoothAdapter.getBluetoothLeScanner();
    }

    // Obtain the view model from the store, creating it with the factory of the
    // application component when it is not there yet.
    ViewModelFactory factory =
        ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
    ViewModelStore viewModelStore = getViewModelStore();
    // The ViewModel comes from the activity's ViewModelStore, so the same GlucoseViewModel
    // instance survives configuration changes.
    this.viewModel = new ViewModelProvider(viewModelStore, factory).get(GlucoseViewModel.class);

    // Load the measurements of the current week and the survey data used to
    // store new records.
    Date start = DateUtils.getWeekStart();
    Date end = DateUtils.getWeekEnd();

    viewModel.loadMeasurements(start, end);
    // The observers are bound to this activity's lifecycle, so they stop receiving updates once it
    // is destroyed.
    viewModel.measurements.observe(this, measurementObserver);
    viewModel.lastDate.observe(this, new SurveyDataObserver(GlucoseLevelActivity.this, 0));
    viewModel.latestDate.observe(this, new GlucoseObserver(GlucoseLevelActivity.this, 0));

    // Get the glucose level survey data.
    viewModel.surveyRepository.refreshEndpoints();
    // getSurveys(false) returns LiveData whose updates go to surveyObserver.
    viewModel.surveyRepository.getSurveys(false)
        .observe(this, surveyObserver);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    // The menu comes from R.menu.oxygen_percentage; only action_start_device_scan is handled in
    // onOptionsItemSelected.
    inflater.inflate(R.menu.oxygen_percentage, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_start_device_scan) {
      // The same two guards as onBackPressed: a pending second measurement, then an ongoing meter
      // exchange, each blocks the action with a message.
      if(!secondMeasurementRequired) {
        if(meterCommunicating) {
          showToast(R.string.msg_temporarily_disabled_function_during_communication_with_glucose_meter,Toast.LENGTH_LONG);
        }
        else {
          Intent intent = new Intent(this, ScanGlucoseMeterActivity.class);
          // Force disconnection before starting the new search.
          if (gatt != null) {
            // disconnect followed by close drops the connection without waiting for
            // onConnectionStateChange, so no state-change callback resets the view; the calls
            // below do that instead.
            gatt.disconnect();
            gatt.close();
          }
          stopScanning();

          // Get a result when the activity finishes.
          setConnectionIcon(R.drawable.bluetooth_disconnected);
          resetConnectionUi();
          // The chosen device comes back in onActivityResult under MEASUREMENT_REQUEST_CODE.
          startActivityForResult(intent, MEASUREMENT_REQUEST_CODE);
        }
      }
      else {
        showSecondMeasurementRequired();
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroy() {
    // Only the RxAndroidBle scan subscription is disposed here.
    measurementDisposables.clear();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();

    stopScanning();
    // Registration in onResume and removal in onPause must stay paired, because unregisterReceiver
    // throws IllegalArgumentException for a receiver that is not registered.
    unregisterReceiver(bluetoothStateReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The bound state and meter name are read again on each resume, so changes made in another
    // activity show up here.
    if(prefs.getBoolean("pref_connectedGlucoseMeterIsBound", false)) {
      bindStateIcon.setImageResource(R.drawable.glucose_meter_bound);
    }
    else {
      bindStateIcon.setImageResource(R.drawable.glucose_meter_unbound);
    }

    boundMeterText.setText(getString(R.string.lbl_act_glm_bound_glucose_meter,
            prefs.getString("pref_connectedGlucoseMeterName", getString(R.string.lbl_not_available))));

    registerReceiver(bluetoothStateReceiver,
            new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

    // Refreshing the scanner covers Bluetooth having been switched on while the activity was
    // paused.
    if (bluetoothAdapter != null) {
      leScanner = bluetoothAdapter.getBluetoothLeScanner();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    if(prefs.getBoolean("pref_connectedGlucoseMeterIsBound", false)) {
      bindStateIcon.setImageResource(R.drawable.glucose_meter_bound);
    }
    else {
      bindStateIcon.setImageResource(R.drawable.glucose_meter_unbound);
    }

    boundMeterText.setText(getString(R.string.lbl_act_glm_bound_glucose_meter,
        prefs.getString("pref_connectedGlucoseMeterName", getString(R.string.lbl_not_available))));

    // Show the manual input in testing mode.
    if(measuredValueEditable) {
      modificationLayout.setVisibility(LinearLayout.VISIBLE);
    }

    // Each start puts the view back into its idle state through a posted runnable.
    showIdleState();
  }

  public void setNextWeek(View v) {
    Calendar sCalendar = Calendar.getInstance();
    Calendar eCalendar = Calendar.getInstance();

    sCalendar.setTime(startDate);
    eCalendar.setTime(endDate);
    // Calendar.add on DAY_OF_YEAR carries into month and year, so a week starting on the last
    // Monday of December moves into January of the next year.
    sCalendar.add(Calendar.DAY_OF_YEAR, 7);
    eCalendar.add(Calendar.DAY_OF_YEAR, 7);

    startDate = sCalendar.getTime();
    endDate = eCalendar.getTime();

    showStartDate(startDate);
    showEndDate(endDate);

    // Same detach, load and reattach order as onRangeSelected, so the observer follows the
    // LiveData that loadMeasurements leaves in the field.
    viewModel.measurements.removeObserver(measurementObserver);

    viewModel.loadMeasurements(startDate, endDate);

    viewModel.measurements.observe(this, measurementObserver);
  }

  public void setPreviousWeek(View v) {
    Calendar sCalendar = Calendar.getInstance();
    Calendar eCalendar = Calendar.getInstance();

    sCalendar.setTime(startDate);
    eCalendar.setTime(endDate);
    // Mirror of setNextWeek with -7 days on both ends, keeping the range length the same.
    sCalendar.add(Calendar.DAY_OF_YEAR, -7);
    eCalendar.add(Calendar.DAY_OF_YEAR, -7);

    startDate = sCalendar.getTime();
    endDate = eCalendar.getTime();

    showStartDate(startDate);
    showEndDate(endDate);

    viewModel.measurements.removeObserver(measurementObserver);

    viewModel.loadMeasurements(startDate, endDate);

    viewModel.measurements.observe(this, measurementObserver);
  }

  /**
   * Action for the synchronize button.
   *
   * @param v the ui view
   */
  public void startDataSync(View v) {
    //Check if glucose meter bound to person in preferences
    if(prefs.getBoolean("pref_connectedGlucoseMeterIsBound", false)) {
      // Fine location is requested because BLE scanning on these Android versions requires it.
      String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
      //Preconditions checks for glucose level synchronization
      boolean preconditionsMet = true;

      // The location permission is needed to scan for BLE devices.
      if (ContextCompat.checkSelfPermission(getApplicationContext(),
          android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        // After an earlier denial a dialog explains the need and offers the app settings;
        // otherwise the system prompt is shown with request code 3, whose result
        // onRequestPermissionsResult passes to requestLocationPermission.
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
          String message = getString(R.string.msg_access_location_explanation_dialog,
              getString(R.string.lbl_act_scan_device_glucose_meter));
          AlertDialog.Builder builder = new AlertDialog.Builder(GlucoseLevelActivity.this);
          builder.setTitle(R.string.ttl_access_location_explanation_dialog);
          builder.setMessage(message);
          builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsClickListener2(this, 3));
          builder.create().show();
        } else {
          ActivityCompat.requestPermissions(this, permissions, 3);
        }

        // Without the permission the sync stops here; it has to be started again by pressing the
        // button once the permission is granted.
        preconditionsMet = false;
      }

      if (preconditionsMet) {
        // If Bluetooth is not enabled, display a message requesting that.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
          // A missing adapter is treated like a disabled one, so devices without Bluetooth also
          // get this dialog.
          AlertDialog.Builder builder = new AlertDialog.Builder(GlucoseLevelActivity.this);
          builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
          builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
          builder.setPositiveButton(R.string.lbl_yes, new ActivityActionClickListener(this, 3));
          builder.setNegativeButton(R.string.lbl_no, DialogButtonListener.closeGlucoseNotAvailable);
          builder.create().show();

          preconditionsMet = false;
        }
        else {
          // If location service is not enabled, display a message requesting that.
          LocationManager locationManager = (LocationManager) getSystemService(
              Context.LOCATION_SERVICE);

          // Only the GPS provider is checked; network-only location counts as disabled and shows
          // the turn-on-location dialog.
          if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GlucoseLevelActivity.this);
            builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
            builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
            builder.setPositiveButton(R.string.lbl_yes, new ActivityDialogListener(this, 3));
            builder.setNegativeButton(R.string.lbl_no, ActivityDialogClickListener2.cancelGlucose);
            builder.create().show();

            preconditionsMet = false;
          }
        }
      }

      if (preconditionsMet) {
        // scanAttempts grows by one in each reportSurveyFillOut call; for example with
        // maxScanAttempts at 3, three completed syncs make the fourth press show the limit message
        // instead of scanning.
        if (scanAttempts < maxScanAttempts) {
          if(measuredValueEditable) {
            try {
              // An empty or non-numeric input gives an offset of 0, so readings are left
              // unchanged; "15" adds 15 to every reading of this sync.
              manualValue = Integer.parseInt(glucoseInput.getText().toString());
            }
            catch (NumberFormatException e) {
              manualValue = 0;
            }
          }

          runOnUiThread(new GlucoseViewRunnable(GlucoseLevelActivity.this, 0));

          // No filters are passed to startScan below and the report delay is 0, so each
          // advertisement is delivered at once to scanCallback, which then matches the stored
          // address.
          ScanSettings scanSettings =
              new ScanSettings.Builder().setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                  .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                  .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT).setReportDelay(0)
                  .setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

          setConnectionIcon(R.drawable.bluetooth_searching);
          // The timer starts before the scan, so scanning stops and the meter is reported
          // unavailable 20 seconds after the press if no connection has ended the search.
          scanTimer.start();
          leScanner.startScan(null, scanSettings, scanCallback);
          runOnUiThread(new DataReadyTask(GlucoseLevelActivity.this, 9));
        }
        else {
          // The message is built with maxScanAttempts filled into the string resource and shown
          // through a posted runnable.
          String errorMsg = getString(R.string.msg_measurement_limit_exceeded, maxScanAttempts);
          runOnUiThread(new ShowMessageRunnable(GlucoseLevelActivity.this,
              R.string.ttl_measurement_limit_exceeded, errorMsg, 1));
        }
      }
    }
    else {
      showMessage(R.string.ttl_act_gl_glucose_meter_not_bound,
          R.string.msg_act_gl_glucose_meter_not_bound);
    }
  }

  public void startSelectDateRange(View v) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Remove any fragments with the same tag.
    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

    // A dialog still under the "dialog" tag is removed in the same transaction, so only one picker
    // is shown at a time.
    if (prev != null) {
      ft.remove(prev);
    }

    // Adding to the back stack lets the back button dismiss the picker by popping this
    // transaction.
    ft.addToBackStack(null);

    Date pickerDate = pickedDate != null ? pickedDate : new Date();
    // Dates are passed as epoch milliseconds; the selection comes back through onRangeSelected,
    // whose listener onAttachFragment sets.
    DateRangePickerDialog dialogFragment = DateRangePickerDialog.newInstance(pickerDate.getTime(), startDate.getTime(), endDate.getTime());
    dialogFragment.show(ft, "dialog");
  }

  /**
   * Handle the BLE incoming messages. Here, we use the different responses that
   * the abstract interface offers to obtain the information from the device.
   *
   * @param response the response to the command message.
   */
  private void handleMessage(final byte[] response) {
    // Runs on the GATT callback thread for each notification; the code from
    // camera.EcgParamCodes.decode on meter.parseSequenceNumber(response) picks the branch, and
    // every UI effect goes through posted helpers.
    Logger2.info("BT data message obtained");

    // We need the implementation of the meter interface.
    if (meter != null) {
      int rc = camera.EcgParamCodes.decode(meter.parseSequenceNumber(response));
      switch (rc) {
      case 1:
        // These are the count of record in the device.
        Logger2.info("Number of records obtained.");
        if (this.meter != null) {
          int count = this.meter.parseRecordCount(response);
          Logger2.info("Number of records obtained: %d.", count);
          if (count > 0) {
            // More the 0 records, start obtaining them.
            Logger2.info("Starting measurement data retrieval. Sending new command.");
            // Records are numbered from 1 on the meter, so the transfer starts at 1 and
            // handleMeasurement asks for each following number.
            this.recordCount = count;
            this.processedCount = 1;
            this.requestMeasurement(1);
          } else {
            // If there are no records we inform the user.
            Logger2.info("No data to synchronize.");
            showMessage(R.string.ttl_ble_device_no_data,
                R.string.msg_act_gl_ble_glucose_meter_no_data);
            // With nothing to read the connection is closed right away and the meter is not asked
            // to delete anything.
            this.gatt.disconnect();
          }
        } else {
          Logger2.error("BLE glucose meter not available to process response.");
          showMeterUnavailable();
        }
        break;

      case 2:
        // handleMeasurement also requests the next record, or ends the transfer when the count is
        // reached.
        handleMeasurement(response);
        break;

      case 3:
        // The second part of a measurement is only logged.
        Logger2.info("Glucose level measurement part 2 obtained.");
        break;

      // Reached when the meter reports the end of its records, as in the all-records mode that
      // requestAllMeasurements starts.
      case 4:
        Logger2.info(
            "Processed all available measurements. Proceeding to delete them from the BLE device.");
        // On a valid packet, the limits are checked on latestMeasurement, when there is one, before
        // the delete command is sent. On an invalid one neither happens, but the counters below are
        // reset either way.
        if (this.meter.isValidPacket(response)) {
          if (latestMeasurement != null) {
            checkMeasurementLimits();
          }
          deleteDeviceData();
        } else {
          showCommError();
        }

        // This is the last message for the measurement process. We reset the
        // counters to start again.
        this.processedCount = 0;
        // Resetting both counters means a response that comes too late cannot continue this
        // transfer.
        this.recordCount = 0;
        break;

      case 5:
        // Confirmation response for the delete all records call.
        Logger2.info("All available measurements deleted them from the BLE device.");
        // Disconnecting fires onConnectionStateChange with STATE_DISCONNECTED, which closes the
        // GATT client and resets the UI.
        this.gatt.disconnect();
        break;

      case 6:
        Logger2.info("Date and time data obtained.");
        if (this.meter != null) {
          // java.time needs API 26; older devices take the Calendar branch below with the same
          // rules.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime currentTime = LocalDateTime.now();
            LocalDateTime deviceTime = this.meter.parseDateTime(response);

            DateTimeFormatter formatter =
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

            Logger2.info("Date and time in glucose meter: %s.",
                formatter.format(deviceTime));

            // Clocks are compared down to the minute and seconds are ignored: a phone at 10:15:59
            // and a meter at 10:15:02 match, while 10:16:00 against 10:15:59 do not and start the
            // set-date path.
            if (currentTime.getYear() == deviceTime.getYear() &&
                currentTime.getMonth() == deviceTime.getMonth() &&
                currentTime.getDayOfMonth() == deviceTime.getDayOfMonth() &&
                currentTime.getHour() == deviceTime.getHour() &&
                currentTime.getMinute() == deviceTime.getMinute()) {
              Logger2.info("No differences found between local and glucose " +
                  "meter's dates. Starting data sync process.");
              // isBusy() chooses the all-records request; otherwise isReadyToSync() chooses the
              // count-then-each-record request, and when both are false nothing is sent and the
              // connection stays open.
              if (meter.isBusy()) {
                requestAllMeasurements();
              } else {
                if (meter.isReadyToSync()) {
                  requestRecordCount();
                }
              }
            } else {
              LocalDateTime now = LocalDateTime.now();
              Logger2.info("Differences found between local and glucose " +
                  "meter's dates. Starting set date process.");
              Logger2.info("Current date and time in android device: %s.", formatter.format(now));

              if (this.meter != null) {
                // The time is read again right before writing so the time spent logging is not
                // sent to the meter; the meter's answer arrives as code 7.
                currentTime = LocalDateTime.now();
                if (this.meter
                    .writeDateTime(this.gatt, sendCommandCharacteristic, currentTime)) {
                  Logger2.info("Set device date time command successfully sent.");
                } else {
                  Logger2.warn("Set device date time command could not be sent.");
                  showCommError();
                  this.gatt.disconnect();
                }
              } else {
                showMeterUnavailable();
                this.gatt.disconnect();
              }
            }
          } else {
            // Same check as the java.time branch: Calendar.MONTH counts from 0 on both sides, so
            // the comparison stays consistent.
            Calendar currentTime = Calendar.getInstance();
            Calendar deviceTime = this.meter.parseCalendar(response);

            DateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Logger2.info("Date and time in glucose meter: %s.",
                formatter.format(deviceTime.getTime()));

            if (currentTime.get(Calendar.YEAR) == deviceTime.get(Calendar.YEAR) &&
                currentTime.get(Calendar.MONTH) == deviceTime.get(Calendar.MONTH) &&
                currentTime.get(Calendar.DAY_OF_MONTH) == deviceTime.get(Calendar.DAY_OF_MONTH) &&
                currentTime.get(Calendar.HOUR_OF_DAY) == deviceTime.get(Calendar.HOUR_OF_DAY) &&
                currentTime.get(Calendar.MINUTE) == deviceTime.get(Calendar.MINUTE)) {
              Logger2.info("No differences found between local and glucose " +
                  "meter's dates. Starting data sync process.");
              if (meter.isBusy()) {
                requestAllMeasurements();
              } else {
                if (meter.isReadyToSync()) {
                  requestRecordCount();
                }
              }
            } else {
              Calendar now = Calendar.getInstance();
              Logger2.info("Differences found between local and glucose " +
                  "meter's dates. Starting set date process.");
              Logger2.info("Current date and time in android device: %s.", formatter.format(now.getTime()));

              if (this.meter != null) {
                currentTime = Calendar.getInstance();
                if (this.meter
                    .writeCalendar(this.gatt, sendCommandCharacteristic, currentTime)) {
                  Logger2.info("Set device date time command successfully sent.");
                } else {
                  Logger2.warn("Set device date time command could not be sent.");
                  showCommError();
                  this.gatt.disconnect();
                }
              } else {
                showMeterUnavailable();
                this.gatt.disconnect();
              }
            }
          }
        } else {
          Logger2.error("BLE glucose meter not available to process response.");
          showMeterUnavailable();
        }
        break;

      // After the meter's clock is set, the transfer starts with the same mode choice as a
      // matching clock.
      case 7:
        Logger2.info("Date and time set in glucose meter.");
        if (this.meter != null) {
          Logger2.info("Date and time set: %s. Starting data sync process.", this.meter.parseManufacturer(response));
          if (meter.isBusy()) {
            requestAllMeasurements();
          } else {
            if (meter.isReadyToSync()) {
              requestRecordCount();
            }
          }
        } else {
          Logger2.error("BLE glucose meter not available to process response.");
          showMeterUnavailable();
        }
        break;

      case 8:
        Logger2.info("Glucose meter ID obtained.");
        if (meter != null) {
          // The serial number is only logged; nothing else in the exchange depends on this
          // response.
          Logger2.info("Glucose meter ID: %s.", meter.parseSerialNumber(response));
        } else {
          Logger2.error("BLE glucose meter not available to process response.");
          showMeterUnavailable();
        }
        break;

      default:
        Logger2.warn("Unknown response code obtained.");
        showMessage(R.string.ttl_ble_device_unknown_response,
            R.string.msg_act_gl_ble_glucose_meter_unknown_response);
        // An unknown response aborts the exchange: the counters go back to 0 and the connection is
        // closed.
        this.processedCount = 0;
        this.recordCount = 0;
        this.gatt.disconnect();
        break;
      }
    } else {
      showMeterUnavailable();
    }
  }

  /**
   * Handle the latest measurement the we get from the server.
   *
   * @param response the direct message that we get from the server.
   *
   */
  public final void handleMeasurement(final byte[] response) {
    // Runs on the GATT callback thread once per record, either from response code 2 or while all
    // records are being streamed.
    Logger2.info("Glucose level measurement obtained.");
    if (meter != null) {
      GlucoseLevelMeasurement measurement = meter
          .parseGlucoseMeasurement(response, personUuid, personDocumentId);

      if (this.measuredValueEditable) {
        // The testing offset is added before the newer check and before both stores, so the saved
        // value, the survey answer and the limit check all see the changed value.
        measurement.setGlucoseLevel(measurement.getGlucoseLevel() + this.manualValue);
      }

      // Compare if the current measurement is newer than the old one.
      boolean newer = true;
      // With no stored latest measurement the first parsed one is always kept.
      if (latestMeasurement != null) {
        Date now = new Date();
        Date previous = latestMeasurement.getTimestamp();
        Date current = measurement.getTimestamp();
        // A reading is newer only when it is strictly later than the stored one and strictly
        // earlier than now; a timestamp in the future, as from a meter clock set ahead, is never
        // kept as latest.
        if (previous.getTime() >= current.getTime() || current.getTime() >= now.getTime()) {
          newer = false;
        }
      }

      // Save the most recent measurement.
      if (newer) {
        latestMeasurement = measurement;
      }

      // Store the record in the local database.
      GlucoseLevelRepository glucoseRepository = viewModel.glucoseRepository;
      // The record is saved whether or not it became latestMeasurement.
      new GlucoseLevelRepository.GlucoseLevelSaveTask(glucoseRepository.repository).execute(measurement);

      // Store the measurement as answers of the glucose level survey.
      SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      // The answers are keyed by each header's name, so an answer sharing a name with an earlier
      // one replaces it.
      HashMap answers = new HashMap<>();
      // Timestamps are written in UTC with no zone suffix, in the yyyy-MM-dd'T'HH:mm:ss pattern.
      timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      // The survey id and timestamp answers go in with order 0, while the value and type answers
      // use valueAnswerId and typeAnswerOrder.
      SurveyEncounterAnswerHeader surveyHeader =
          new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
      answers.put(surveyHeader.name, surveyHeader);
      SurveyEncounterAnswerHeader timestampHeader =
          new SurveyEncounterAnswer("timestamp", timestampFormat.format(measurement.getTimestamp()), 0);
      answers.put(timestampHeader.name, timestampHeader);
      SurveyEncounterAnswerHeader valueHeader = new SurveyEncounterAnswer(
          String.valueOf(glucoseAnswerId), String.valueOf(measurement.getGlucoseLevel()), valueAnswerId);
      answers.put(valueHeader.name, valueHeader);
      String typeValue;
      switch (GlucoseLevelMeasurementTypes.fromId(measurement.getMeasurementType())) {
        case CONTROL:
          typeValue = GlucoseLevelMeasurementTypes.CONTROL.getLabel();
          break;
        case BEFORE_MEAL:
          typeValue = GlucoseLevelMeasurementTypes.BEFORE_MEAL.getLabel();
          break;
        case AFTER_MEAL:
          typeValue = GlucoseLevelMeasurementTypes.AFTER_MEAL.getLabel();
          break;
        case AFTER_MEDICATION:
          typeValue = GlucoseLevelMeasurementTypes.AFTER_MEDICATION.getLabel();
          break;
        case AFTER_SPORTS_ACTIVITY:
          typeValue = GlucoseLevelMeasurementTypes.AFTER_SPORTS_ACTIVITY.getLabel();
          break;
        // Any type id not listed above, including unknown ones, is stored with the GENERAL label.
        default:
          typeValue = GlucoseLevelMeasurementTypes.GENERAL.getLabel();
          break;
      }
      SurveyEncounterAnswerHeader typeHeader =
          new SurveyEncounterAnswer(String.valueOf(typeAnswerId), typeValue, typeAnswerOrder);
      answers.put(typeHeader.name, typeHeader);
      // These three flags mark the answer as coming from a device rather than typed input or OCR.
      SurveyEncounterAnswerHeader typedHeader = new SurveyEncounterAnswer("is_typed", "0", 0);
      answers.put(typedHeader.name, typedHeader);
      SurveyEncounterAnswerHeader deviceHeader = new SurveyEncounterAnswer("is_device", "1", 0);
      answers.put(deviceHeader.name, deviceHeader);
      SurveyEncounterAnswerHeader ocrHeader = new SurveyEncounterAnswer("is_ocr", "0", 0);
      answers.put(ocrHeader.name, ocrHeader);
      viewModel.catalogRepository.saveSurvey(answers, 4);

      // processedCount now names the next record to ask for: with recordCount 3, after records 1,
      // 2 and 3 it is 4, which fails the check below and ends the transfer.
      this.processedCount++;

      // Check if we are done here, or we need to process more records from the
      // glucose meter.
      if (this.meter.isReadyToSync()) {
        // Only the record-by-record mode is driven from here; in the all-records mode the meter
        // sends records on its own and the end arrives as response code 4 in handleMessage.
        if (this.processedCount <= this.recordCount) {
          requestMeasurement(this.processedCount);
        } else {
          Logger2.info("Processed all available measurements. "
              + "Proceeding to delete them from the BLE device.");

          runOnUiThread(new UiTaskRunnable(GlucoseLevelActivity.this, 6));

          // latestMeasurement is non-null here, because when it was null the measurement just
          // handled was stored in it above.
          checkMeasurementLimits();
          deleteDeviceData();

          // This is the last message for the measurement process. We reset the
          // counters to start again.
          this.processedCount = 0;
          this.recordCount = 0;
        }
      } else {
        // In the streaming mode each record is only counted and logged; nothing is requested.
        if(meter.isBusy()) {
          Logger2.info("Receiving all glucose level measurements. Current measurement: %d.", this.processedCount);
        }
      }
    } else {
      Logger2.error("BLE glucose meter not available to process response.");
      showMeterUnavailable();
    }
  }

  /**
   * Obtain the current date and time from the BLE device.
   */
  public static void requestDeviceDateTime(GlucoseLevelActivity activity) {
    // Sent through meter.readCharacteristic on the send-command characteristic; the answer arrives
    // as response code 6 in handleMessage, and a failed send closes the connection.
    if (activity.meter.readCharacteristic(activity.gatt, activity.sendCommandCharacteristic)) {
      Logger2.info("Get device date time command successfully sent.");
    } else {
      Logger2.warn("Get device date time command could not be sent.");
      activity.showCommError();
      activity.gatt.disconnect();
    }
  }

  /**
   * Remove the second measurement requirement from the preferences.
   */
  public final void clearSecondMeasurementRequirement() {
    // The field is cleared at once so the back and scan-menu guards unblock immediately, while
    // apply() writes the preference removal in the background.
    SharedPreferences.Editor editor = prefs.edit();
    secondMeasurementRequired = false;
    editor.remove("pref_2ndGLMEnabled");
    editor.remove("pref_2ndGLMEnabledDatetime");
    editor.apply();
  }

  /**
   * Delete all obtained measurements from the device so they are not obtained
   * again.
   */
  public final void deleteDeviceData() {
    // The delete command goes through meter.enableIndication; its confirmation comes back as
    // response code 5, which disconnects. A failed send disconnects without showing the
    // communication error.
    if (this.meter != null) {
        if (this.meter.enableIndication(this.gatt, sendCommandCharacteristic)) {
          Logger2.info("Delete all data in memory command successfully sent.");
        } else {
          Logger2.warn("Delete all data in memory command could not be sent.");
          this.gatt.disconnect();
        }
      } else {
        showMeterUnavailable();
        this.gatt.disconnect();
      }
  }

  /**
   * Request all the records available in the device.
   */
  public final void requestAllMeasurements() {
    // Issued through meter.enableNotification; the meter then sends its records without further
    // requests, and each one goes to handleMeasurement.
    if (this.meter != null) {
      if (this.meter.enableNotification(this.gatt, sendCommandCharacteristic)) {
        Logger2.info("Get all glucose level measurements command successfully sent.");
      } else {
        Logger2.warn("Get all glucose level measurements command could not be sent.");
        showCommError();
        this.gatt.disconnect();
      }
    } else {
      showMeterUnavailable();
      this.gatt.disconnect();
    }
  }

  /**
   * Request the number of records stored in the device. Afterward, the records
   * are requested one by one.
   */
  public final void requestRecordCount() {
    // Issued through meter.disableNotification; the count comes back as response code 1 in
    // handleMessage, which starts requesting records from number 1.
    if (this.meter != null) {
      if (this.meter.disableNotification(this.gatt, sendCommandCharacteristic)) {
        Logger2.info("Get device number of records command successfully sent.");
      } else {
        Logger2.warn("Get device number of records command could not be sent.");
        showCommError();
        this.gatt.disconnect();
      }
    } else {
      showMeterUnavailable();
      this.gatt.disconnect();
    }
  }

  /**
   * Get the glucose level measurement at the position specified in ref.
   *
   * @param ref the record number of the entry to return.
   */
  public final void requestMeasurement(final int ref) {
    // ref is a 1-based record number; handleMessage asks for 1 and handleMeasurement asks for each
    // later one up to recordCount.
    if (this.meter != null) {
      if (this.meter.requestRecord(this.gatt, sendCommandCharacteristic, ref)) {
        Logger2.info("Get glucose level measurement command successfully sent.");
      } else {
        Logger2.warn("Get glucose level measurement command could not be sent.");
        showCommError();
        this.gatt.disconnect();
      }
    } else {
      showMeterUnavailable();
      this.gatt.disconnect();
    }
  }

  /**
   * Removes the head of the queue and starts writing it; false means the queue was empty or the
   * write could not start, which onDescriptorWrite takes as the end of the descriptor phase.
   */
  private boolean writeNextDescriptor(BluetoothGatt gatt) {
    BluetoothGattDescriptor next = pendingDescriptors.poll();
    return next != null && gatt.writeDescriptor(next);
  }

  /**
   * Posted through runOnUiThread because it is also called from GATT and timer callbacks; on the
   * UI thread it runs at once.
   */
  public void resetConnectionUi() {
    Runnable runnable = new ActionTask(GlucoseLevelActivity.this, 9);
    runOnUiThread(runnable);
  }

  /**
   * Takes a drawable resource id and hands it to a posted runnable, so GATT callbacks can call it
   * too.
   */
  public void setConnectionIcon(int imageRessID) {
    runOnUiThread(new ImageResourceRunnable(this, imageRessID, 1));
  }

  /**
   * Writes straight to the TextView, so it must run on the UI thread; the date is formatted as
   * dd/MM/yyyy in the default time zone.
   */
  public final void showEndDate(Date endDate) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    endDateText.setText(dateFormat.format(endDate));
  }

  public final void showStartDate(Date startDate) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    startDateText.setText(dateFormat.format(startDate));
  }

  /**
   * Shown instead of navigating or rescanning while a second measurement is still required.
   */
  public final void showSecondMeasurementRequired() {
    showMessage(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_dialog_mandatory_2nd_measurement);
  }

  public final void resetMeterUi() {
    Runnable runnable = new ActivityUiRunnable(GlucoseLevelActivity.this, 5);
    runOnUiThread(runnable);
  }

  public final void showCommError() {
    showMessage(R.string.ttl_act_gl_ble_glucose_meter_comm_error,
        R.string.msg_act_gl_ble_glucose_meter_comm_error);
  }

  public final void showMeterUnavailable() {
    showMessage(R.string.ttl_act_gl_ble_glucose_meter_not_available,
        R.string.msg_act_gl_ble_glucose_meter_not_available);
  }

  /**
   * Posts the dialog so any thread, including the GATT callback thread, can report a message.
   */
  public final void showMessage(final int title, final int msg) {
    Runnable runnable = new AlertDialogTextRunnable(GlucoseLevelActivity.this, title, msg, 0);
    runOnUiThread(runnable);
  }

  /**
   * Calls Toast directly, so callers must be on the UI thread.
   */
  public final void showToast(int msg, int length) {
    Toast.makeText(this, msg, length).show();
  }

  /**
   * Start scanning BLE devices and process the scan response on a callback
   * function.
   */
  public final void startMeterDiscovery() {
    // Without the location permission the RxAndroidBle scan is not started; the permission request
    // is sent, and a grant comes back through onRequestPermissionsResult to call this method
    // again.
    boolean granted = ContextCompat
        .checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    if (!granted) {
      requestLocationPermission();
      return;
    }

    locationRequestPending = true;

    // Clearing first disposes any earlier scan subscription, so only one RxAndroidBle scan runs at
    // a time; results go to GlucoseScanConsumer and errors to ReportObserver.
    measurementDisposables.clear();
    measurementDisposables
        .add(syncHelper.scanBleDevices(
            new com.polidea.rxandroidble2.scan.ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build()).subscribe(new GlucoseScanConsumer(this, 0),
            new ReportObserver(this, 6)));
  }

  /**
   * Open a new activity to start the logical flow of a survey.
   *
   * @param id the server identifier of the survey document.
   * @param iconResId the type of the survey.
   * @param labelResId the name of the survey.
   */
  public final void openSurveyDetail(int id, int iconResId, String labelResId) {
    // The extras carry id as "surveyId", iconResId as "surveyType" and labelResId as "surveyName",
    // and the survey is opened with isCancellable false.
    Intent i =
        new Intent(GlucoseLevelActivity.this, SurveyDetailActivity.class);

    // To get a nice animation in the transition inside the application.
    Explode transition = new Explode();

    i.putExtra("surveyId", id);
    i.putExtra("surveyType", iconResId);
    i.putExtra("surveyName", labelResId);
    i.putExtra("isCancellable", false);

    // Change the transition timing and apply it.
    transition.setDuration(1000);
    // The Explode exit transition lasts 1000 ms and is set on this window before the new activity
    // starts.
    getWindow().setExitTransition(transition);

    // Finally, start the new activity.
    startActivity(i);
  }

  /**
   * Posted so the timer, the GATT callbacks and the broadcast receiver can all call it.
   */
  public void showIdleState() {
    Runnable runnable = new GlucoseViewRunnable(GlucoseLevelActivity.this, 3);
    runOnUiThread(runnable);
  }

  public final void stopScanning() {
    // Update the view that the search is stopped.
    Runnable runnable = new GlucoseLevelRunnable(GlucoseLevelActivity.this, 0);
    // Both view updates are posted, so this method can be called from the timer and the GATT
    // callbacks.
    runOnUiThread(runnable);

    runOnUiThread(new PipelineTask(GlucoseLevelActivity.this, 8));

    // Only stop the scan while the adapter is on.
    if (leScanner != null) {
      // stopScan is only called while the adapter is on, because the platform scanner rejects
      // stopScan when Bluetooth is off.
      if ( bluetoothAdapter != null &&     bluetoothAdapter.isEnabled() &&
              bluetoothAdapter.getState()
              == BluetoothAdapter.STATE_ON) {
        leScanner.stopScan(scanCallback);
      }
    }
  }

  /**
   * Requires latestMeasurement to be non-null. With the default limits, 65 takes the low branch,
   * 170 the high branch, and anything from 70 to 161 shows the success message.
   */
  public void checkMeasurementLimits() {
    //Check last glucose level measurement against user defined limits
    if(latestMeasurement.getGlucoseLevel() < minGlucoseLimit) {
      // Every branch reports a fill-out; in the two out-of-range branches a follow-up task is
      // posted on the main looper to run 3 seconds later.
      reportSurveyFillOut();
      new Handler(Looper.getMainLooper()).postDelayed(new GlucoseLevelRefreshTask(
          GlucoseLevelActivity.this), 3000);
    }
    else if(latestMeasurement.getGlucoseLevel() > maxGlucoseLimit) {
      reportSurveyFillOut();
      new Handler(Looper.getMainLooper()).postDelayed(new GlucoseLevelRefreshRunnable(
          GlucoseLevelActivity.this), 3000);
    }
    else {
      //no limits crossed, display success message
      reportSurveyFillOut();
      showMessage(R.string.ttl_ble_device_sync_success,
          R.string.msg_act_gl_ble_glucose_meter_sync_success);
    }
  }

  /**
   * Each call counts one more completed sync in scanAttempts, which startDataSync compares with
   * maxScanAttempts.
   */
  public final void reportSurveyFillOut () {
    //report fill out
    PersonSurveyFillOutCount count = new PersonSurveyFillOutCount();
    // The counter grows before it is copied into the count, so the first report sends a fill-out
    // count of 1.
    scanAttempts++;
    count.setPersonUUID(personUuid);
    count.setPersonDocumentId(personDocumentId);
    ConversionUtils.fillSurveyCount(count, surveyId);
    count.setFillOutCount(scanAttempts);

    PersonSurveyFillOutRepository fillOutRepository = viewModel.fillOutRepository;
    // The count is handed to MeterUtils.submitTask with the repository's own executor.
    MeterUtils.submitTask(fillOutRepository, count, 3, fillOutRepository.executor);
  }

  public final void requestLocationPermission() {
    boolean granted = ContextCompat
        .checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    // Returns early when the permission is already held, so a result for request code 3 in
    // onRequestPermissionsResult sends no new prompt.
    if (granted) return;
    ActivityCompat.requestPermissions(this,
        new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_PERMISSION_CODE);
  }
}
