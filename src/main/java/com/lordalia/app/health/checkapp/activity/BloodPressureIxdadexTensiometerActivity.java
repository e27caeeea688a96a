package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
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

import app.adapter.MeasurementAdapter;
import ble.BlePeripheral;
import ble.BondOptions;
import app.bluetooth2.BluetoothScanner;
import callbacks.CallbackDispatcher;
import app.component.AppComponent;
import app.core.AppUtils;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import app.helpers.EnumHelper;
import app.health.listeners.ActivityClickListener;
import app.health.listeners.ActivityDataObserver;
import app.health.listeners.BraceletDisconnectDialogListener;
import app.health.listeners.CallbackAdapter;
import app.health.listeners.ConfirmDialogRunnable;
import app.health.listeners.DateSetListener;
import app.health.listeners.DialogButtonListener2;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.DialogCancelListener3;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.NoOpCancelListener;
import app.health.listeners.IxdadexTensiometerAlertRunnable;
import app.health.listeners.IxdadexImageRunnable;
import app.health.listeners.IxdadexPinDialogRunnable;
import app.health.listeners.PermissionDialogClickHandler;
import app.health.listeners.Link;
import app.health.listeners.SaveMeasurementRunnable;
import app.health.listeners.SettingsClickListener;
import app.health.listeners.UiTaskRunnable;
import logging.Logger2;
import ixdadex.DetailedState;
import ixdadex.DeviceType;
import ixdadex.IxdadexOptionKey;
import ixdadex.UserInfoKey;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.pipeline.ActionTask;
import app.pipeline.ActivityActionTask;
import app.pipeline.MessageUpdateRunnable;
import app.report.ReportObserver;
import app.survey.data.PersonSurveyFillOutRepository;
import app.transport.MultiModeHandler;
import app.util4.DateUtils;
import app.viewmodel.BloodPressureHistoryViewModel;
import app.viewmodel.ViewModelFactory;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.IxdadexComTypes;
import com.lordalia.app.health.checkapp.model.IxdadexHistoryData;
import com.lordalia.app.health.checkapp.model.IxdadexProtocols;
import com.lordalia.app.health.checkapp.model.IxdadexSessionData;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Screen that lists the blood-pressure readings for one day, syncs new readings from a bound Ixdadex
 * tensiometer and enforces the second-measurement rule. While a second measurement is pending or a
 * sync is running, the pairing menu, the PIN menu and back navigation are all blocked.
 */
public class BloodPressureIxdadexTensiometerActivity extends BluetoothActivity {

    public static final int DEFAULT_VALUE = 0;

    public ImageView connectionStateImage;

    public int surveyFillOutCount = 0;
    public ShimmerFrameLayout shimmerLayout;

    // Vistas necesarias para el manejo de la interfaz
    public TextView pickedDateText;
    public TextView latestMeasurementDateText;
    public Button startSyncButton;
    public TextView noDataText;
    public ImageView noDataImage;
    public LinearLayout measurementModificationLayout;
    public EditText systolicEditText,
            diastolicEditText,
            heartRateEditText;

    public boolean measuredValueEditable,
            syncInProgress,
            secondMeasurementEnabled;

    public SharedPreferences preferences;

    public String personUuid,
            personDocumentId,
            personGender,
            surveyName,
            personBirthday;

    public int personAge,
            syncStep,
            lastStatus,
            pendingCount,
            syncProgress,
            syncTotal,
            personHeight,
            surveyId,
            fillOutSurveyId,
            retryCount,
            pendingFlagCount,
            systolicValue,
            diastolicValue,
            heartRateValue,
            secondMeasurementAgeThreshold,
            secondMeasurementSysMinLimit,
            secondMeasurementDiaMinLimit,
            secondMeasurementSysUnderMaxLimit,
            secondMeasurementSysOverMaxLimit,
            secondMeasurementDiaMaxLimit;

    public Date startDate, endDate;

    public String latestMeasurementDate;

    public BloodPressureMeasurement currentMeasurement;

    // Elementos que se necesitan para el manejo del listado
    public MeasurementAdapter adapter;

    public BloodPressureHistoryViewModel viewModel;

    // Elementos propios de la comunicación con el tensiometro
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothScanner ixdadexConnector;
    public IxdadexSessionData sessionData;
    public IxdadexHistoryData historyData;

    // Observador de los cambios de estado del adaptador bluetooth
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        // Actualiza el adaptador y el conector al encenderse el bluetooth, y el estado de conexion al apagarse
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver is registered in onResume and unregistered in onPause, so Bluetooth
            // state changes are only seen while the screen is in the foreground.
            String action = intent.getAction();

            if(Objects.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)){
                // A missing extra yields -1, which matches no case, so the broadcast is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch(state){
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.debug("Bluetooth adapter is off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger2.debug("Bluetooth adapter is on");
                        // The adapter and the connector are fetched again when Bluetooth comes
                        // back on, because the earlier references were taken while it was off.
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter=bluetoothManager.getAdapter();
                        ixdadexConnector = BluetoothScanner.getInstance();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger2.debug("Bluetooth adapter is turning on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger2.debug("Bluetooth adapter is turning off");

                        // Cierra la conexion
                        syncInProgress = false; // Final de la sincronizacion de datos
                        // syncInProgress is cleared above before any UI work, so the menu and back
                        // actions stop refusing as soon as Bluetooth starts turning off.
                        runOnUiThread(new UiTaskRunnable(BloodPressureIxdadexTensiometerActivity.this, 3));
                        setConnectionStateIcon(R.drawable.bluetooth_disconnected); // Edita el icono a bluetooth desconectado
                        updateDisconnectedState();
                        break;
                }
            }
        }
    };

    // Observador de la lista de resultados del historial de mediciones del tensiometro
    public Observer<List<BloodPressureMeasurement>> measurementsObserver = new ReportObserver(this, 2);
    // Obtiene la encuesta asociada a la medicion de presion arterial
    public Observer<List<Survey>> surveysObserver = new ActivityDataObserver(this, 1);


    // Obtiene la lista de preguntas asociadas a la encuesta de presion arterial
    public Observer<List<SurveyQuestion>> surveyQuestionsObserver = new MultiModeHandler(this, 4);


    // Obtiene el conteo de encuestas rellenadas por la persona
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new ReportObserver(this, 33);

    // Listener que recibe los datos del tensiometro: bateria, hora y registros de medicion
    public BluetoothScanner.DataListener dataListener = new Link( this, 2);

    // Listener que proporciona informacion y eventos sobre la conexión con el tensiometro
    public BluetoothScanner.ConnectionListener connectionListener = new CallbackAdapter( this, 2);

    // Listener que proporciona informacion sobre la sesion con el tensiometro
    public BluetoothScanner.IxdadexSessionListener discoveryListener = new CallbackDispatcher( this, 5);

    // Listener que proporciona el estado del tipo de sistema de funcionamiento, conectado, desconectado, etc
    public BluetoothScanner.DeviceStateListener deviceStateListener = new BluetoothScanner.DeviceStateListener() {
        ///
        /// Se llama cuando se solicita el emparejamiento del dispositivo.
        ///
        @Override
        public void onPairingRequested() {
            Logger2.debug("Device pairing has been requested.");
        }

        ///
        /// Se llama cuando el estado de emparejamiento del dispositivo ha cambiado.
        ///
        @Override
        public void onBondStateChanged(BlePeripheral.BondState newState) {
            Logger2.debug("Bonded state changed. New state: %s.", newState.name());
        }

        ///
        /// Se llama cuando el estado de conexión del dispositivo ha cambiado.
        ///
        @Override
        public void onLinkStateChanged(BlePeripheral.LinkState newState) {
            Logger2.debug("Connection state changed. New state: %s.", newState.name());
        }

        ///
        /// Se llama cuando el estado de conexión del dispositivo ha cambiado.
        ///
        @Override
        public void onConnectionStateChanged(BlePeripheral.ConnectionState newState) {
            Logger2.debug("Connection state changed. New state: %s.", newState.name());
        }

        ///
        /// Se llama cuando el estado detallado del dispositivo ha cambiado.
        ///
        @Override
        public void onDetailedStateChanged(DetailedState newState) {
            Logger2.debug("Detailed state changed. New state: %s.", newState.name());
        }
    };

    /**
     * Order matters in onCreate: preferences are read before views and the ViewModel are wired,
     * and measurements are loaded before the observers are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_ixdadex_tensiometer);

        // Obtenemos las vistas
        connectionStateImage = (ImageView) findViewById(R.id.iv_act_bpot_tensiometer_conn_state);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.sfl_act_bpot);
        pickedDateText = (TextView) findViewById(R.id.tv_act_bpot_picked_date);
        latestMeasurementDateText = (TextView) findViewById(R.id.tv_act_bpot_latest_measurement_date);
        startSyncButton = (Button) findViewById(R.id.btn_act_bpot_start_data_sync);
        noDataText = (TextView) findViewById(R.id.tv_act_bpot_no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_act_bpot_no_data);
        measurementModificationLayout = (LinearLayout) findViewById(R.id.ll_act_bpot_measurement_modification);
        systolicEditText = (EditText) findViewById(R.id.et_act_bpot_mod_systolic_pressure);
        diastolicEditText = (EditText) findViewById(R.id.et_act_bpot_mod_diastolic_pressure);
        heartRateEditText = (EditText) findViewById(R.id.et_act_bpot_mod_heartbeat_rate);

        // Obtención del objeto del tipo SharedPreferences
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        // Obtencion del UUID e informacion para la creacion del objeto PersonSurveyFillOut
        personUuid = preferences.getString("pref_currentPersonUUID", "1");
        personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
        personGender = preferences.getString("pref_currentPersonGender", "Femenino");
        personHeight = preferences.getInt("pref_currentPersonHeight", 170);

        // Preferencia con un valor booleano que se encarga de manejar si un usuario puede o no, editar las medidas del dispositivo
        measuredValueEditable = preferences.getBoolean("pref_testingEnableMeasuredValueModification", false);

        preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);

        // Obtención del valor del boolean de acorde a si se debe realizar una segunda medicción
        secondMeasurementEnabled = preferences.getBoolean("pref_2ndBPMIxdadexTensiometerEnabled", false);

        // Fecha de nacimiento del paciente, para el calculo de edad
        personBirthday = preferences.getString("pref_currentPersonBirthday", "");
        // With no stored birthday, or one that fails to parse, personAge stays 0.
        if (!personBirthday.equals("")) {
            try {
                Date todayDate = new Date();
                Date birthDate = DateUtils.parseDate(personBirthday);
                personAge = DateUtils.yearsBetween(todayDate, birthDate);
            } catch (ParseException e) {
                Logger2.error(e, "An error occurred while trying to parse the birth date.");
                personAge = 0;
            }
        }

        // Numero de edad para el criterio de medicion
        secondMeasurementAgeThreshold = preferences.getInt("pref_2ndBPMAgeThreshold", 60);

        // Número minimo para la validación para la toma de la medición de presión arterial sistólica
        secondMeasurementSysMinLimit = preferences.getInt("pref_2ndBPMSysMinLimit", 80);
        // Número minimo para la validación para la toma de la medición de presión arterial diastólica
        secondMeasurementDiaMinLimit = preferences.getInt("pref_2ndBPMDiaMinLimit", 60);

        // Máximos según el criterio de edad
        secondMeasurementSysUnderMaxLimit = preferences.getInt("pref_2ndBPMSysUnderThresholdMaxLimit", 140);
        // These limits and the age threshold default to 60 years, 80 and 60 for the systolic and
        // diastolic minimums, 140 and 150 for the systolic maximum below and above the age
        // threshold, and 90 for the diastolic maximum.
        secondMeasurementSysOverMaxLimit = preferences.getInt("pref_2ndBPMSysOverThresholdMaxLimit", 150);
        secondMeasurementDiaMaxLimit = preferences.getInt("pref_2ndBPMDiaMaxLimit", 90);

        // Obtener la fecha actual con el formato dd/MM/yyyy
        Date date = Calendar.getInstance().getTime();
        // The pattern is day, month, four-digit year, with zero-padded day and month. It is the
        // same format setNextDay and setPreviousDay use, so the label looks the same after paging.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String fecPartsToday = dateFormat.format(date);

        // Colocamos la fecha del dia de hoy
        pickedDateText.setText(fecPartsToday);

        // Toolbar, barra ubicada en la parte superior de la pantalla
        Toolbar myToolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_bpot);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationOnClickListener(new ActivityClickListener(this, 1));

        // Obtenemos la vista para la lista de mediciones
        RecyclerView mRecyclerView = findViewById(R.id.rv_bpot);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Creación del adapter
        adapter = new MeasurementAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // Obtenemos el adaptador del bluetooth
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        // Obtenemos la instancia de la clase que se encarga de la comunicacion con dispositivos Ixdadex
        ixdadexConnector = BluetoothScanner.getInstance();

        // Obtencion del ViewModelFactory que crea clases del tipo BloodPressureHistoryViewModel
        ViewModelFactory viewModelFactory =
                ((AppComponent) ((MyApplication) getApplication()).appComponent)
                        .getViewModelFactory();

        // Se reutiliza el ViewModel guardado bajo la llave por defecto, o se crea uno nuevo con el factory
        ViewModelStore viewModelStore = getViewModelStore();
        viewModel = new ViewModelProvider(viewModelStore, viewModelFactory).get(BloodPressureHistoryViewModel.class);

        // Obtener la fecha inicial
        startDate = DateUtils.getStartDate();
        // Obtenemos la fecha máxima a mostrar cuando creamos el activity
        endDate = DateUtils.getEndDate();

        // Cargamos las mediciones del rango de fechas
        viewModel.loadMeasurements(startDate, endDate);

        // The initial window is the one set above from DateUtils. Paging later moves both ends
        // together.
        viewModel.measurements.observe(this, measurementsObserver);
        viewModel.lastDate.observe(this, new app.crashreport.CallbackDispatcher(this, 4));

        // Se obtiene la información sobre la encuesta asociada a la medicion de presion arterial
        viewModel.surveyRepository.refreshEndpoints();
        // The survey repository is refreshed before its list is observed.
        viewModel.surveyRepository.getSurveys(false).observe(this, surveysObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blood_pressure_ixdadex_tensiometer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu actions check in the same order: a pending second measurement wins over a
        // running sync, and only then does the action proceed. Pairing opens the scan screen with
        // request code 1.
        if (id == R.id.action_pair_ixdadex_tensiometer) {

            // Si la segunda medicion es requerida se muestra el aviso de que es obligatoria
            if (secondMeasurementEnabled) {
                showMandatorySecondMeasurementDialog();
            } else if (syncInProgress) { // checamos si la sincronización esta en proceso de ser ejecutada
                // Muestra el mensaje de que la función esta deshabilitada durante la conexión con el tensiometro
                showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG);
            } else {
                // Inicia la búsqueda y vinculación del tensiometro con el dispositivo movil
                startActivityForResult(new Intent(this, ScanIxdadexTensiometerActivity.class), 1);
            }

            return true;
        } else if (id == R.id.action_edit_pin_code) {
            // Edición del pin del tensiometro
            // Si la segunda medicion es requerida se muestra el aviso de que es obligatoria
            if (secondMeasurementEnabled) {
                showMandatorySecondMeasurementDialog();
            } else if (syncInProgress) {
                showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG);
            } else if (preferences.getBoolean("pref_connectedIxdadexTensiometerIsBound", false) == false) { // sino se encuentra previamente vinculado muestra el mensaje de que no se encuentra vinculado
                // The stored bound flag alone decides this. A MAC or PIN is not checked here.
                showTensiometerNotBoundDialog();
            } else {
                showTensiometerBound();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the scan screen result. Codes 2 and 3 both re-run the location permission,
        // Bluetooth and GPS checks. Code 3 is also the code passed when location permission is
        // requested below.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // verificacion sobre si se cuentan con los datos necesarios del tensiometro vinculado
                if (data != null && data.hasExtra("btDeviceName") && data.hasExtra("btDeviceMacAddress")) {
                    // Both the name extra and the MAC extra must be present. Missing either one,
                    // or a null intent, counts as a failed bind even with RESULT_OK.
                    Logger2.debug("Tensiometer bound successfully.");

                    showTensiometerBound();
                } else {
                    showToast(R.string.msg_act_bpt_tensiometer_ble_bind_failed, Toast.LENGTH_SHORT);
                }
            } else if (resultCode == RESULT_CANCELED) { // Si se cancela la conexion del bluetooth, emite un mensaje informativo
                // On cancel, a reply message sent back under the key below is shown as is. With no
                // intent or no reply, the generic cancel text is shown.
                if (data != null) {
                    if (data.hasExtra("com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity.REPLY")) {
                        String message = data.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity.REPLY");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.msg_act_bpt_tensiometer_connection_canceled), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_act_bpt_tensiometer_connection_canceled), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 3 || requestCode == 2) {
            // Actualiza el adaptador del bluetooth
            bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

            // Solo si el tensiometro esta vinculado se validan los permisos y servicios necesarios
            if (preferences.getBoolean("pref_connectedIxdadexTensiometerIsBound", false)) {
                // Nothing is checked unless a tensiometer is already bound.
                String[] permissionsNeeded = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

                boolean accessLocationGranted = true;

                //  validacion del permiso de acceso a la ubicación del dispositivo
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    int requesterFlags = android.os.Build.VERSION.SDK_INT;
                    // When the system says a rationale should be shown, a dialog pointing to app
                    // settings is shown instead of asking directly. Otherwise the permission is
                    // requested with code 3.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        String explanationBluetoothMessage =
                                getString (R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_tensiometer));

                        // Es la mejor practica mostrar explicación al usuario
                        AlertDialog.Builder builder = new AlertDialog.Builder(BloodPressureIxdadexTensiometerActivity.this);
                        builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                        builder.setMessage(explanationBluetoothMessage);
                        builder.setPositiveButton(R.string.lbl_go_to_app_settings, new PermissionDialogClickHandler( BloodPressureIxdadexTensiometerActivity.this, 1));
                        builder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                permissionsNeeded,
                                3);
                    }

                    // Either way this pass stops here. The Bluetooth and GPS checks only run on a
                    // later pass once the permission is granted.
                    accessLocationGranted = false;
                }

                // Si el permiso fue concedido se valida que el bluetooth este encendido
                if (accessLocationGranted) {
                    // A null adapter is treated the same as Bluetooth being off.
                    boolean bluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

                    // Si el bluetooth no esta encendido se muestra una alerta para solicitar su activación
                    if (!bluetoothEnabled) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BloodPressureIxdadexTensiometerActivity.this);
                        builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
                        builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
                        builder.setPositiveButton(R.string.lbl_yes, new BraceletDisconnectDialogListener( BloodPressureIxdadexTensiometerActivity.this, 0));
                        builder.setNegativeButton(R.string.lbl_no, DialogCancelListener3.IXDADEX_CANCEL);
                        builder.create().show();
                    } else {
                        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        // Only the GPS provider counts; network location being on is not enough.
                        boolean isGpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                        // Valida si el GPS se encuentra habilitado entonces sigue con el proceso, de lo contrario muestra una alerta para su activación
                        if (!isGpsOn) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BloodPressureIxdadexTensiometerActivity.this);
                            builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
                            builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
                            builder.setPositiveButton(R.string.lbl_yes, new DialogClickHandler( BloodPressureIxdadexTensiometerActivity.this, 2));
                            builder.setNegativeButton(R.string.lbl_no, DialogCancelListener2.IXDADEX_TENSIOMETER_CANCEL);
                            builder.create().show();
                        } else {
                            Logger2.info("Everything ready to start connection with tensiometer.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every return to the screen. It hides the loading placeholder and shows the
     * manual-entry fields only when the testing preference allows editing.
     */
    @Override
    public void onStart() {

        super.onStart();

        // Ocultamos el layout de carga del listado
        shimmerLayout.setVisibility(View.GONE);

        // Layout que sirve para poder editar los datos del tensiometro, para los casos de demostración o pruebas
        if (measuredValueEditable) {
            measurementModificationLayout.setVisibility(View.VISIBLE);
        }

        // A sync flag left over from before the screen was hidden is dropped here, so menu and
        // back actions are not blocked forever.
        syncInProgress = false;
    }

    // Es llamado al presionar el botón de regresar
    @Override
    public void onBackPressed() {
        // Redirige al MainActivity
        if (secondMeasurementEnabled) {
            // Back never just finishes this screen. It is refused while a second measurement is
            // pending or a sync is running, and otherwise MainActivity is started.
            showMandatorySecondMeasurementDialog();
        } else if (syncInProgress) {
            showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG);
        }
        else {  Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP brings back an existing MainActivity and removes the screens above it
            // instead of stacking a new one.
            mainActivityIntent.setFlags(mainActivityIntent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);

        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // This pairs with the registration in onResume. Unregistering a receiver that was never
        // registered throws, so the two must stay in these callbacks.
        unregisterReceiver(stateReceiver);
    }

    @Override
    public void onResume(){
        super.onResume();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Only adapter state changes are delivered, matching the single action checked in the
        // receiver.
        registerReceiver(stateReceiver, filter);
    }

    // Abre el dialogo para cambio de fecha
    public void openDatePickerDialog(View v) {
        // The picker always opens on today, not on the day currently shown.
        Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(myCalendar.YEAR);
        int month = myCalendar.get(myCalendar.MONTH);
        int day = myCalendar.get(myCalendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSetListener( this, 2), year, month, day);
        datePickerDialog.show();
    }

    // Modifica la fecha del listado avanzando un dia
    public void setNextDay(View v) {
        // Both ends of the window move by one day, so its length is kept. The fields are updated
        // before reloading, so repeated taps add up, for example three taps move both ends three
        // days ahead.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar myCurrentDate = Calendar.getInstance();
        Calendar myEndCalendarDate = Calendar.getInstance();

        myCurrentDate.setTime(startDate);
        myEndCalendarDate.setTime(endDate);

        // Sumar 1 dia a la fecha proporcionada
        myCurrentDate.add(Calendar.DAY_OF_YEAR, 1);
        myEndCalendarDate.add(Calendar.DAY_OF_YEAR, 1);

        // Actualización de las fechas de inicio y fin para recuperar los datos
        startDate = myCurrentDate.getTime();
        // startDate and endDate must be stored before the reload, since the next paging step
        // starts from them.
        endDate = myEndCalendarDate.getTime();

        // Seteamos la fecha en la vista
        EnumHelper.formatDateInto(myCurrentDate, dateFormat, pickedDateText);

        // Actualizamos el listado con las entradas para la nueva fecha
        viewModel.measurements.removeObserver(measurementsObserver);
        // The observer is taken off before the reload and put back after it.
        viewModel.loadMeasurements(myCurrentDate.getTime(), myEndCalendarDate.getTime());
        viewModel.measurements.observe(this, measurementsObserver);
    }

    // Modifica la fecha del listado retrocediendo un dia
    public void setPreviousDay(View v) {

        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar myCurrentDate = Calendar.getInstance();
        Calendar myEndCalendarDate = Calendar.getInstance();

        myCurrentDate.setTime(startDate);
        myEndCalendarDate.setTime(endDate);

        // Restar 1 día a la fecha proporcionada
        myCurrentDate.add(Calendar.DAY_OF_YEAR, -1);
        // This is the same as setNextDay with a step of -1, so the window length is kept here too.
        myEndCalendarDate.add(Calendar.DAY_OF_YEAR , -1);

        // Actualización de las fechas de inicio y fin para recuperar los datos
        startDate = myCurrentDate.getTime();
        endDate = myEndCalendarDate.getTime();

        // Seteamos la fecha en la vista
        EnumHelper.formatDateInto(myCurrentDate, dateFormat, pickedDateText);

        // Actualizamos el listado con las entradas para la nueva fecha
        viewModel.measurements.removeObserver(measurementsObserver);
        viewModel.loadMeasurements(myCurrentDate.getTime(), myEndCalendarDate.getTime());
        viewModel.measurements.observe(this, measurementsObserver);

    }

    /**
     * A sync needs all of these: the bound flag, a stored PIN key, a non-empty MAC and a non-empty
     * PIN. A missing PIN key opens the PIN flow. A missing bound flag or an empty MAC or PIN shows
     * the not-bound dialog.
     */
    public void startDataSync(View v) {
        if (preferences.getBoolean("pref_connectedIxdadexTensiometerIsBound", false) == true) {
            if(preferences.contains("pref_connectedIxdadexTensiometerBondPin"))
            {
                String deviceAddress = preferences.getString("pref_connectedIxdadexTensiometerMAC", null);
                String devicePIN = preferences.getString("pref_connectedIxdadexTensiometerBondPin", null);

                if(deviceAddress != null && !deviceAddress.equals("") && !devicePIN.equals("")){
                    // This UI task runs before the manual values are read and the session options
                    // are built.
                    runOnUiThread(new ActivityActionTask(this, 3));

                    if (measuredValueEditable) {
                        try {
                            // Manual values are only read when editing is enabled. Empty or
                            // non-numeric input becomes 0 rather than failing the sync.
                            systolicValue = Integer.parseInt(systolicEditText.getText().toString());
                        } catch (NumberFormatException e) {
                            systolicValue = 0;
                        }

                        try {
                            diastolicValue = Integer.parseInt(diastolicEditText.getText().toString());
                        } catch (NumberFormatException e) {
                            diastolicValue = 0;
                        }

                        try {
                            heartRateValue = Integer.parseInt(heartRateEditText.getText().toString());
                        } catch (NumberFormatException e) {
                            heartRateValue = 0;
                        }
                    }

                    runOnUiThread(new MessageUpdateRunnable(this, 2));

                    UserInfoKey personGenderKey = UserInfoKey.GenderKey;
                    // Only the exact text "Femenino", which is also the preference default, maps
                    // to "Female". Any other stored value maps to "Male".
                    String personGenderValue = "Female";

                    // Asignar el sexo de la persona
                    if (personGender.equals("Femenino")) {
                        personGenderValue = "Female";
                    } else {
                        personGenderValue = "Male";
                    }

                    // Opciones para realizar la sincronización
                    HashMap<IxdadexOptionKey, Object> sessionOptions = new HashMap<>();
                    // Session options and history options are kept in separate maps because they
                    // are keyed by different enums.
                    HashMap<UserInfoKey, Object> historyOptions = new HashMap<>();

                    // Opciones para el tensiometro
                    BondOptions.CreateBondOption createBondOption = BondOptions.CreateBondOption.UsedBeforeGattConnection;
                    BondOptions.RemoveBondOption removeBondOption = BondOptions.RemoveBondOption.NotUse;
                    Boolean assistPairingDialogEnabled = false; // No mostrar la alerta
                    Boolean autoPairingEnabled = false; // Emparejamiento automatico desactivado
                    Boolean autoEnterThePinCodeEnabled = true;
                    Boolean stableConnectionEnabled = true;
                    // Times are in milliseconds: wait 1500 ms for a stable link, and wait 1000 ms
                    // between retries. A retry count of 0 is passed with retry enabled.
                    long stableConnectionWaitTime = 1500;
                    Boolean connectionRetryEnabled = true;
                    long connectionRetryDelayTime = 1000;
                    int connectionRetryCount = 0;
                    Boolean useRefreshWhenDisconnect = true; // Refrescar cuando se desconecta el tensiometro
                    String pinCode = devicePIN;


                    // Asignación de valores a la variable Bundle
                    Bundle paramValues = AppUtils.toBundle("CreateBondOption", createBondOption,
                            "RemoveBondOption", removeBondOption,
                            "AssistPairingDialogEnabled", assistPairingDialogEnabled,
                            "AutoPairingEnabled", autoPairingEnabled,
                            "AutoEnterThePinCodeEnabled", autoEnterThePinCodeEnabled,
                            "PinCode", pinCode, // PIN guardado al vincular el tensiometro
                            "StableConnectionEnabled", stableConnectionEnabled,
                            "StableConnectionWaitTime", stableConnectionWaitTime,
                            "ConnectionRetryEnabled", connectionRetryEnabled,
                            "ConnectionRetryDelayTime", connectionRetryDelayTime,
                            "ConnectionRetryCount", connectionRetryCount,
                            "UseRefreshWhenDisconnect", useRefreshWhenDisconnect);

                    // Obtención de los elementos
                    sessionData = new IxdadexSessionData();
                    historyData = new IxdadexHistoryData();

                    // Asignación de las opciones del historial de datos
                    historyOptions.put(UserInfoKey.DateOfBirthKey, personBirthday);
                    // The height is stored as an int but sent as a float, for example 170 becomes
                    // 170.0f.
                    historyOptions.put(UserInfoKey.HeightKey, 1.0f * personHeight);
                    historyOptions.put(personGenderKey, personGenderValue); // Obtener el sexo del usuario

                    // Asignación de las opciones de la sesión
                    sessionOptions.put(IxdadexOptionKey.ReadMeasurementRecordsKey, true);
                    // The L suffix matters. The map holds Object values, so a plain literal would
                    // be boxed as an Integer instead of a Long. 20000 ms is 20 seconds.
                    sessionOptions.put(IxdadexOptionKey.ConnectionWaitTimeKey, 20000L); // Definición en milisegundos

                    sessionData.setOptions(sessionOptions);

                    // The history request is set up as a transfer from a standard-protocol
                    // Bluetooth blood pressure monitor at the stored MAC.
                    historyData.setComType(IxdadexComTypes.Transfer);
                    historyData.setDeviceAddress(deviceAddress);
                    historyData.setDeviceType(DeviceType.BloodPressureMonitor);
                    historyData.setProtocol(IxdadexProtocols.BluetoothStandard);

                    // Options are applied to the connector before the save task is posted, so the
                    // task sees the PIN and the retry settings.
                    ixdadexConnector.applyOptions(paramValues);
                    // The handler is tied to the current thread's looper. The task therefore runs
                    // after this click handler returns, not inside it.
                    Handler handler = new Handler();
                    handler.post(new SaveMeasurementRunnable(BloodPressureIxdadexTensiometerActivity.this, deviceAddress, sessionOptions));

                }else { // Se mostrara un alert solicitando vincular el tensiometro
                    showTensiometerNotBoundDialog();}
            }else{
                showTensiometerBound();
            }
        }else { // Se mostrara un alert solicitando vincular el tensiometro
            showTensiometerNotBoundDialog();
        }
    }

    /**
     * This can be called from Bluetooth callbacks off the main thread. The icon change is always
     * posted to the UI thread.
     */
    public void setConnectionStateIcon (int iconRes) {
        runOnUiThread(new IxdadexImageRunnable(this, iconRes));
    }

    /**
     * Like setConnectionStateIcon, this posts its work to the UI thread, so any thread may call
     * it.
     */
    public void updateDisconnectedState () {
        runOnUiThread(new ActionTask(this, 3));
    }

    /**
     * Unlike its neighbours this is not posted to the UI thread, so it must be called from the
     * main thread.
     */
    public final void showToast (int strResId, int duration) {

        Toast.makeText(this, strResId, duration).show();
    }

    // muestra el pop up en el caso de que el tensiometro no este vinculado
    public final void showTensiometerNotBoundDialog () {
        // Goes through showTitleAndMessageDialog, so it is safe to call off the main thread.
        showTitleAndMessageDialog(R.string.ttl_act_bpt_tensiometer_not_bound, R.string.msg_act_bpt_tensiometer_not_bound);
    }

    // muestra el pop up en el caso de que el tensiometro si se encuentre vinculado
    public final void showTensiometerBound() {
        // Used both after a successful bind and when a bound device has no stored PIN, to start
        // the PIN flow.
        runOnUiThread(new IxdadexPinDialogRunnable(this, 0));
    }

    /**
     * The confirm dialog gets a settings action, a fixed second button and a cancel that does
     * nothing, and is posted to the UI thread.
     */
    public final void showPinCodeWarningDialog () {
        SettingsClickListener runnableClickListener = new SettingsClickListener( BloodPressureIxdadexTensiometerActivity.this, 2);
        DialogButtonListener2 runnableButtonClickListener = DialogButtonListener2.IXDADEX_TENSIOMETER_IGNORE;
        NoOpCancelListener cancelActionOnDialogClose = NoOpCancelListener.INSTANCE;

        runOnUiThread(new ConfirmDialogRunnable(this, R.string.ttl_act_bopt_tensiometer_pin_code_warning, R.string.msg_act_bopt_tensiometer_pin_code_warning,
                runnableClickListener, runnableButtonClickListener, cancelActionOnDialogClose));
    }

    /**
     * Every title and message alert here goes through this method, so it always runs on the UI
     * thread.
     */
    public final void showTitleAndMessageDialog (int strResIdTitle, int strResIdMessage) {
        runOnUiThread(new IxdadexTensiometerAlertRunnable(this, strResIdTitle, strResIdMessage));
    }

    // avisa que la segunda medicion de presion arterial es obligatoria
    public final void showMandatorySecondMeasurementDialog () {
        // Shown whenever pairing, PIN editing or back is tried while a second measurement is still
        // pending.
        showTitleAndMessageDialog(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_dialog_mandatory_2nd_measurement);
    }

    // Registra un nuevo llenado de la encuesta para la persona actual
    public final void submitSurveyFillOut () {
        // Builds a new count record for the current person and sends it to the fill-out
        // repository's executor.
        PersonSurveyFillOutCount personSurveyFillOutCount = new PersonSurveyFillOutCount();

        // Agregamos el UUID de la persona a cargo
        personSurveyFillOutCount.setPersonUUID(personUuid);
        personSurveyFillOutCount.setPersonDocumentId(personDocumentId);

        // Asignacion del ID de la encuesta
        ConversionUtils.fillSurveyCount(personSurveyFillOutCount, fillOutSurveyId);

        // Incrementamos el contador de llenados
        surveyFillOutCount = surveyFillOutCount + 1;

        // The in-memory count goes up by one before sending. For example, when it holds 2 the
        // record goes out with 3. It starts at 0 when the screen is created.
        personSurveyFillOutCount.setFillOutCount(surveyFillOutCount); // Asignación de los datos de contador de llenado

        // Se envía el conteo al repositorio de llenados
        PersonSurveyFillOutRepository fillOutRepository = viewModel.fillOutRepository;
        MeterUtils.submitTask(fillOutRepository, personSurveyFillOutCount, 3, fillOutRepository.executor);
    }

    /**
     * The survey opens as not cancellable, with a 1000 ms explode exit transition on this window.
     */
    public final void openSurveyDetail(int surveyId, int surveyType, String surveyNameStr) {
        Intent intent = new Intent(this, SurveyDetailActivity.class);
        Explode explode = new Explode();
        intent.putExtra("surveyId", surveyId);
        intent.putExtra("surveyType", surveyType);
        intent.putExtra("surveyName", surveyNameStr);
        intent.putExtra("isCancellable", false);
        explode.setDuration(1000);
        getWindow().setExitTransition(explode);
        startActivity(intent);
    }

    /**
     * Static entry point: the flag is saved first, then the notice is shown.
     */
    public static void notifySecondMeasurementRequested (BloodPressureIxdadexTensiometerActivity activity) {
        activity.enableSecondMeasurement(); // Guarda los valores que indican que se requiere la segunda medicion

        activity.showTitleAndMessageDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bpm_2nd_measurement_requested_hypertension);
    }

    // se agrega/modifica el valor de secondMeasurementEnabled con el datetime actual, y el boolean que indica que se tiene que realizar una segunda medicion
    public final void enableSecondMeasurement () {
        // The current time is saved with the flag under its own key.
        SharedPreferences.Editor editor = preferences.edit();
        Date parsedDate = new Date();

        // The field and the preference are set together. The field blocks actions now, and the
        // preference is what onCreate reads, so the block survives a restart.
        secondMeasurementEnabled = true;
        editor.putBoolean("pref_2ndBPMIxdadexTensiometerEnabled", true);
        editor.putString("pref_2ndBPMEnabledDatetime", DateUtils.formatDateTime(parsedDate));

        // apply() writes in the background. The field above already reflects the change for the
        // running screen.
        editor.apply();
    }

    // se eliminan los valores que indican que se tiene que realizar una segunda medicion
    public final void disableSecondMeasurement () {
        // Removing the keys, rather than writing false, makes onCreate fall back to its default of
        // false.
        SharedPreferences.Editor editor = preferences.edit();

        secondMeasurementEnabled = false;
        editor.remove("pref_2ndBPMIxdadexTensiometerEnabled");
        editor.remove("pref_2ndBPMEnabledDatetime");

        editor.apply();
    }

    public final void disableSecondMeasurementAndOpenSurvey () {
        // The flag is cleared before the survey opens, so returning to this screen no longer
        // blocks pairing, PIN editing or back.
        disableSecondMeasurement();
        openSurveyDetail(surveyId, 17, surveyName);
    }


}
