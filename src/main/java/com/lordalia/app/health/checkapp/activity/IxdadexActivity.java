/*
 * Holds views for the latest weight, BMI and body-fat values and connects to a Bluetooth scale in
 * two ways. goScanDevices opens ScanIxdadexActivity. When that screen returns a device,
 * onActivityResult saves its address in the shared preferences, marks the scale unregistered and
 * starts a registration session. Once the scale is registered, syncDataScale starts a sync session
 * that carries the person's height, birthday and gender. Both paths fill measurementConfig first
 * and then call startScaleSession, which does nothing if sessionHelper already holds a session
 * address. onResume attaches a scanner listener, onPause removes it and posts a GATT disconnect,
 * and the remaining listener callbacks only log state changes.
 */
package com.lordalia.app.health.checkapp.activity;

import callbacks.CallbackDispatcher;
import callbacks.ResultDispatcher;

import app.viewmodel.WeightViewModel;
import app.viewmodel.ViewModelFactory;

import app.ixdadex.BluetoothStateMonitor;
import app.ixdadex.ConnectionCallback;
import app.ixdadex.DisconnectTask;
import ixdadex.GattHelper;
import app.ixdadex.SessionCallbackHandler;
import app.ixdadex.SessionCheckTask;

import app.bluetooth2.BluetoothScanner;
import scanner.SetListenerTask;

import app.component.AppComponent;

import app.threading.BooleanLatch;
import app.threading.MainThreadHandler;

import ble.BleStates;

import app.health.listeners.ActivityAlertRunnable;
import app.health.listeners.CallbackAdapter;
import app.health.listeners.IxdadexScaleAlertRunnable;
import app.health.listeners.ResultClickListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;
import com.lordalia.app.health.checkapp.model.system.LoggingManager;

import enums.DetailedState;
import enums.Gender;
import ixdadex.IxdadexOptionKey;
import enums.UserDataKey;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ixdadex scale screen. Shows the latest weight data, picks a scale through ScanIxdadexActivity, and
 * starts sessions that either register the scale or sync its records.
 */
public class IxdadexActivity extends BluetoothActivity
        implements GattHelper.GattListener, BluetoothStateMonitor.StateListener, SessionCallbackHandler.ResultHost, BluetoothScanner.ScanListener,
        BluetoothScanner.ScaleEventListener {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * All three helpers are created in onCreate with this activity passed in. onPause posts to
     * gattHelper's handler and startScaleSession reads sessionHelper's session state, so neither
     * of those may run before onCreate.
     */
    public GattHelper gattHelper;
    public BluetoothStateMonitor stateHelper;
    public SessionCallbackHandler sessionHelper;

    public TextView latestMeasurementDateView, previousMeasurementDateView;
    public TextView latestWeightDeltaView, latestBmiDeltaView, latestBodyFatDeltaView;
    public TextView latestWeightView, latestBmiView, latestBodyFatView;

    public ImageView weightDeltaStateIcon, bmiDeltaStateIcon, bodyFatDeltaStateIcon;

    public WeightViewModel viewModel;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public ProgressDialog progressDialog;
    public Button syncButton;

    /**
     * Both ids are loaded in onCreate with "1" as the default when the key is missing, and both
     * are passed to WeightDetailActivity.
     */
    public String personUUID, personDocumentId;
    /**
     * An empty address means no scale has been picked yet. onCreate loads it from
     * pref_addressIxdadexScale with an empty default and leaves the sync button hidden in that
     * case. onActivityResult replaces it with the address of the newly picked device.
     */
    public String weightUnit, scaleAddress = "";

    /**
     * Mirrors pref_isRegisterIxdadexScale. onActivityResult sets both back to false for a newly
     * picked scale, and while it is false syncDataScale shows the registration alert instead of
     * starting a session.
     */
    public boolean scaleRegistered = false;

    /**
     * Stays null until a measurement is assigned. While it is null, startWeightDetailActivity
     * shows a no-data alert instead of opening the detail screen.
     */
    public WeightMeasurement latestMeasurement;

    public int pendingCountA;
    public int pendingCountP;
    public int pendingCountQ;
    public int pendingCountR;
    public int pendingCountJ;
    public int pendingCountK;
    public int pendingCountL;
    public int pendingCountS;
    public int pendingCountT;
    public int pendingCountU;
    public int pendingCountV;
    public int pendingCountW;
    public int pendingCountX;
    public int pendingCountY;
    public int pendingCountZ;

    public LoggingManager loggingManager = new LoggingManager();
    /**
     * Holds the options for the next scale session. onActivityResult and syncDataScale each
     * replace it with a new map before calling startScaleSession, so no option from an earlier
     * session carries over.
     */
    public Map<IxdadexOptionKey, Object> measurementConfig = new HashMap<>();

    public int retryCount = 0;
    public int personHeight;
    public String personBirthday;
    public String personGender;

    /**
     * personObserver, weightListObserver and surveyListObserver are attached in onCreate with this
     * activity as lifecycle owner. They only get updates while the activity is started and are
     * removed when it is destroyed.
     */
    public Observer<Person> personObserver = new CallbackAdapter(this, 8);
    public Observer<List<WeightMeasurement>> weightListObserver = new CallbackDispatcher(this, 10);
    public Observer<List<Survey>> surveyListObserver = new app.crashreport.ResultDispatcher(this, 8);
    public Observer<List<SurveyQuestion>> surveyQuestionObserver = new app.crashreport.CallbackDispatcher(this, 8);
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new ResultDispatcher(this, 5);

    // ***********************
    // **** Funciones
    // ***********************

    public final void requestLocationPermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        boolean adquired = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0;

        // Si el permiso ya fue otorgado no hacer nada, de lo contrario, solicitar el permiso.
        if (adquired) {
            return;
        }

        // Request code 77 is the one onRequestPermissionsResult checks, so a denial there can lead
        // back into this method.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 77);
    }

    /**
     * Starts a scale session for the given address unless sessionHelper already has one.
     * measurementConfig must already hold the options, and both callers build it first. The
     * address reaches the rest of the flow only through the ReportListener created below.
     */
    public final void startScaleSession(String address) {
        SessionCallbackHandler helper = this.sessionHelper;

        boolean starting;

        // On sessionHelper's own handler thread the session address is read directly. A non-null
        // address means a session was already started.
        if (helper.handler.isCurrentThread()) {
            starting = (helper.sessionAddress != null);
        } else {
            // From any other thread the same check is posted as a SessionCheckTask, and this
            // thread waits on the latch for its answer.
            BooleanLatch callback = new BooleanLatch();

            helper.handler.post(new SessionCheckTask(helper, callback));

            callback.await();

            starting = ((Boolean)callback.result);
        }

        // A second sync tap or a second picked device while a session exists only logs and
        // returns, so the new measurementConfig is not used.
        if (starting) {
            Log.d("IxdadexActivity", "Already started session.");
            return;
        }

        MainThreadHandler handler = new MainThreadHandler();

        // Sets up loggingManager and passes it a ReportListener that carries this activity and the
        // address. Inside the anonymous class, this refers to that listener, so DeviceInfoReporter
        // receives the listener and, through it, both values.
        this.loggingManager.initialize(new ReportListener(this, address) {

            @Override
            public void onFailure() {
                // A failed setup posts the same DeviceInfoReporter as a successful one, so the
                // follow-up on the main-thread handler is the same whichever way initialize ends.
                handler.post(new DeviceInfoReporter(this));
            }

            @Override
            public void onSuccess() {
                handler.post(new DeviceInfoReporter(this));
            }
        });
    }

    public void goScanDevices(View view) {
        Intent intent = new Intent(this, ScanIxdadexActivity.class);
        // Request code 101 is the value onActivityResult checks before it reads the picked device.
        this.startActivityForResult(intent, 101);
    }

    @Override
    public void onStateChanged() {
        Log.d("IxdadexActivity", "onDetailedStateChanged");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked device is read from the btDevice extra, and only its address is kept.
                BluetoothDevice device = data.getParcelableExtra("btDevice");

                Log.e("IxdadexActivity", "Address " + device.getAddress());

                String address = device.getAddress();
                this.scaleAddress = address;

                String scale_address = address;

                // Options for a newly picked scale: read measurement records, a connection wait of
                // 60000, delete user data and user index 1. Unlike the sync path, these options
                // carry no person data.
                this.measurementConfig = new HashMap<>();
                this.measurementConfig.put(IxdadexOptionKey.ReadMeasurementRecordsKey, Boolean.TRUE);
                this.measurementConfig.put(IxdadexOptionKey.ConnectionWaitTimeKey, Long.valueOf(60000L));
                this.measurementConfig.put(IxdadexOptionKey.DeleteUserDataKey, Boolean.TRUE);
                this.measurementConfig.put(IxdadexOptionKey.UserIndexKey, Integer.valueOf(1));

                // The address is saved and the registered flag is cleared in both the preferences
                // and the field. A later onCreate therefore shows the sync button but still treats
                // the scale as unregistered.
                this.preferencesEditor.putString("pref_addressIxdadexScale", scale_address);
                this.preferencesEditor.putBoolean("pref_isRegisterIxdadexScale", false);

                this.scaleRegistered = false;

                // apply() writes in the background. The fields already hold the new values, so
                // nothing here waits for the write.
                this.preferencesEditor.apply();

                // The dialog was made non-cancelable in onCreate, so it stays up until other code
                // dismisses it.
                this.progressDialog.setMessage(this.getString(R.string.connect_scale));

                this.progressDialog.show();

                this.startScaleSession(scale_address);
            }
            else {
                // 0 is Activity.RESULT_CANCELED. Any other non-OK result is ignored without a log.
                if (resultCode ==  0){
                    Log.e("IxdadexActivity", "Error al obtener el dipsoitivo seleccionado");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_weight_ixdadex);

        Toolbar toolbar = this.findViewById(R.id.toolbar_tittle);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setTitle(R.string.ttl_act_weight_ixdadex);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ResultClickListener(this, 3));

        this.latestMeasurementDateView = this.findViewById(R.id.tv_act_weight_latest_measurement_date);
        this.previousMeasurementDateView = this.findViewById(R.id.tv_previous_measurement_date);
        this.latestWeightDeltaView = this.findViewById(R.id.tv_act_weight_latest_weight_delta);
        this.latestBmiDeltaView = this.findViewById(R.id.tv_act_weight_latest_body_mass_index_delta);
        this.latestBodyFatDeltaView = this.findViewById(R.id.tv_act_weight_latest_body_fat_rate_delta);
        this.latestWeightView = this.findViewById(R.id.tv_act_weight_latest_weight);
        this.latestBmiView = this.findViewById(R.id.tv_act_weight_latest_body_mass_index);
        this.latestBodyFatView = this.findViewById(R.id.tv_act_weight_latest_body_fat_percentage);
        this.weightDeltaStateIcon = this.findViewById(R.id.iv_act_weight_latest_weight_delta_state);
        this.bmiDeltaStateIcon = this.findViewById(R.id.iv_act_weight_latest_body_mass_index_delta_state);
        this.bodyFatDeltaStateIcon = this.findViewById(R.id.iv_act_weight_latest_body_fat_rate_delta_state);
        this.syncButton = this.findViewById(R.id.btnSyncData);
        this.weightUnit = "kg";

        // LoginActivity and LegalInformationActivity use the same preferences file name and write
        // the person and session keys read here.
        this.preferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        // Missing keys fall back to defaults: height 170, gender "Femenino" and birthday
        // "2001-01-01". These defaults then flow into the user data that syncDataScale builds.
        this.personUUID = this.preferences.getString("pref_currentPersonUUID", "1");
        this.personDocumentId = this.preferences.getString("pref_currentPersonDocumentId", "1");
        this.personHeight=this.preferences.getInt("pref_currentPersonHeight",170);
        this.personGender=this.preferences.getString("pref_currentPersonGender","Femenino");
        this.personBirthday=this.preferences.getString("pref_currentPersonBirthday","2001-01-01");
        this.scaleRegistered=this.preferences.getBoolean("pref_isRegisterIxdadexScale",false);
        this.scaleAddress=this.preferences.getString("pref_addressIxdadexScale","");

        this.preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);

        // One editor is kept for the life of the activity and reused by onActivityResult.
        this.preferencesEditor = this.preferences.edit();

        MyApplication application = (MyApplication)getApplication();
        ViewModelFactory viewModelFactory = ((AppComponent) application.appComponent).getViewModelFactory();
        ViewModelStore store = this.getViewModelStore();
        // ViewModelProvider returns the same WeightViewModel from this store across configuration
        // changes, so its repositories and LiveData survive a rotation.
        this.viewModel = new ViewModelProvider(store, viewModelFactory).get(WeightViewModel.class);
        this.viewModel.personRepository.getCurrentPerson().observe(this, this.personObserver);
        this.viewModel.weightMeasurements.observe(this, this.weightListObserver);
        this.viewModel.surveyRepository.refreshEndpoints();
        this.viewModel.surveyRepository.getSurveys(false).observe(this, this.surveyListObserver);

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            this.requestLocationPermission();
        }

        // The helpers are built on every onCreate, so a recreated activity gets new helpers rather
        // than those of the previous instance.
        this.gattHelper = new GattHelper(this);
        this.stateHelper = new BluetoothStateMonitor(this);
        this.sessionHelper = new SessionCallbackHandler(this, this);

        // A stored address makes the sync button visible. A registered scale also changes the
        // label to the sync text, so an unregistered scale keeps the layout's own label.
        if (!this.scaleAddress.isEmpty()) {
            this.syncButton.setVisibility(View.VISIBLE);
        }

        if (this.scaleRegistered) {
            this.syncButton.setText(R.string.sync);
        }

        // Created once here and reused for both the connect and the sync messages.
        // setCancelable(false) keeps a back press from closing it while a session is being set up.
        this.progressDialog = new ProgressDialog(this);

        this.progressDialog.setCancelable(false);
        this.progressDialog.setTitle(R.string.ixdadex_scale);
    }

    @Override
    public void onPause() {
        super.onPause();

        BluetoothScanner scanner = BluetoothScanner.getInstance();

        // Posts SetListenerTask with a null listener, the counterpart of the ConnectionCallback
        // that onResume installs. The disconnect below is also posted to gattHelper's handler
        // rather than run on the main thread.
        scanner.handler.post(new SetListenerTask(scanner, null));

        GattHelper gattHelper = this.gattHelper;
        gattHelper.handler.post(new DisconnectTask(gattHelper));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int code = 77;
        // A denial of this request leads to a new request, unless the system no longer allows asking.
        if (requestCode == code && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            this.requestLocationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BluetoothStateMonitor stateHelper = this.stateHelper;
        // enabled is recomputed from the scanner's current Bluetooth state, so it starts from the
        // state Bluetooth is in now, not the state seen before the pause.
        stateHelper.enabled = stateHelper.isActiveState(BluetoothScanner.getInstance().getBluetoothState());

        BluetoothScanner scanner = BluetoothScanner.getInstance();

        ConnectionCallback callback = new ConnectionCallback(stateHelper);

        // The ConnectionCallback wraps stateHelper, and onPause replaces it with null.
        scanner.handler.post(new SetListenerTask(scanner, callback));
    }

    @Override
    public void onBondStateChanged(BleStates.BondState state) {
        Log.d("IxdadexActivity", "onBondStateChanged state=" + state.name());
    }

    public void startWeightDetailActivity(View view) {
        if (this.latestMeasurement != null) {
            Intent intent = new Intent(this, WeightDetailActivity.class);
            intent.putExtra("timestamp", this.latestMeasurement.getTimestamp().getTime());
            intent.putExtra("personUUID", this.personUUID);
            intent.putExtra("personDocumentId", this.personDocumentId);
            intent.putExtra("isWeightMeasurement", true);

            this.startActivity(intent);
        }
        else {
            // runOnUiThread runs the alert at once when this method is already on the UI thread,
            // as a click handler is.
            this.runOnUiThread(
                    new IxdadexScaleAlertRunnable
                            (
                                    this,
                                    R.string.ttl_act_weight_no_weight_data_available,
                                    R.string.msg_act_weight_no_weight_data_available
                            )
            );
        }
    }

    public void startWeightHistoryActivity(View view) {
        Intent intent = new Intent(this, WeightHistoryActivity.class);

        this.startActivity(intent);
    }

    public void startWeightReportActivity(View view) {
        Intent intent = new Intent(this, WeightReportActivity.class);

        this.startActivity(intent);
    }

    public void syncDataScale(View view) {
        if (this.scaleRegistered) {
            this.progressDialog.setMessage(this.getString(R.string.sync_data_scale));
            this.progressDialog.show();

            UserDataKey genderKey = UserDataKey.GenderKey;

            // Guarda los datos de usuario.
            HashMap<UserDataKey, Object> userData = new HashMap();
            // Height becomes a BigDecimal of the stored integer, so the default 170 becomes 170.
            // The birthday is sent as the stored string, such as 2001-01-01.
            userData.put(UserDataKey.HeightKey, new BigDecimal(this.personHeight));
            userData.put(UserDataKey.DateOfBirthKey, this.personBirthday);

            // The match is exact and case-sensitive. Only "Masculino" gives Male, and every other
            // value, including the default "Femenino", gives Female.
            if (this.personGender.equals("Masculino")) {
                userData.put(genderKey, Gender.Male);
            } else {
                userData.put(genderKey, Gender.Female);
            }

            // Unlike the registration options, this set has no delete-user-data entry. It adds the
            // user data, extended-record access, control of the reading position, a first sequence
            // number of 1 and the consent code 526.
            this.measurementConfig = new HashMap<>();
            this.measurementConfig.put(IxdadexOptionKey.ReadMeasurementRecordsKey, Boolean.TRUE);
            this.measurementConfig.put(IxdadexOptionKey.ConnectionWaitTimeKey, 60000L);
            this.measurementConfig.put(IxdadexOptionKey.UserDataKey, userData);
            this.measurementConfig.put(IxdadexOptionKey.UserIndexKey, 1);
            this.measurementConfig.put(IxdadexOptionKey.AllowAccessToIxdadexExtendedMeasurementRecordsKey, true);
            this.measurementConfig.put(IxdadexOptionKey.AllowControlOfReadingPositionToMeasurementRecordsKey, true);
            this.measurementConfig.put(IxdadexOptionKey.SequenceNumberOfFirstRecordToReadKey, 1);
            this.measurementConfig.put(IxdadexOptionKey.ConsentCodeKey, 526);

            // Uses the address loaded in onCreate or set by the last onActivityResult.
            this.startScaleSession(this.scaleAddress);
        }
        else {

            this.runOnUiThread(
                    new ActivityAlertRunnable(
                            this,
                            R.string.ttl_register_user_ixdadex_scale,
                            R.string.msg_register_user_ixdadex_scale,
                            1
                    )
            );
        }
    }

    @Override
    public void onAclConnectionStateChanged(BleStates.AclConnectionState state) {
        Log.d("IxdadexActivity", "onAclConnectionStateChanged state=" + state.name());
    }

    @Override
    public void onDetailedStateChanged(DetailedState state) {
        Log.d("IxdadexActivity", "onDetailedStateChanged state=" + state.name());
    }

    @Override
    public void onGattConnectionStateChanged(BleStates.GattConnectionState state) {
        Log.d("IxdadexActivity", "gattConnectionState state=" + state.name());
    }

    /**
     * Starts the session with the scale at value once the session log is set up.
     */
    public abstract static class ReportListener implements LoggingManager.ActionListener {
        /**
         * Both are fixed at construction, and startScaleSession passes the scale address as value.
         */
        public final IxdadexActivity activity;
        public final String value;

        public ReportListener(IxdadexActivity activity, String value) {
            this.activity = activity;
            this.value = value;
        }
    }

    /**
     * Today's fill-out count of the weight survey for the current person.
     */
    public int fillOutCount;
}
