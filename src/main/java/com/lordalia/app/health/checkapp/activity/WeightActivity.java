package com.lordalia.app.health.checkapp.activity;

import callbacks.CallbackDispatcher;
import callbacks.DeviceCallbacks;
import callbacks.ResultDispatcher;

import app.viewmodel.ViewModelFactory;
import app.viewmodel.WeightDashboardViewModel;

import app.math.MiscUtils;

import app.survey.data.PersonSurveyFillOutRepository;

import app.transport.BoundScaleAddCallback;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import app.device.ConversionUtils;
import app.device.MeterUtils;

import logging.Logger2;

import scale.ResultScaleAddCallback;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.ICDeviceManagerDelegate;
import cn.galvilio.icdevicemanager.model.data.ICCoordData;
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData;
import cn.galvilio.icdevicemanager.model.data.ICRulerData;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.component.AppComponent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.health.listeners.ButtonClickListener;
import app.health.listeners.ActivityAlertRunnable2;
import app.health.listeners.WeightToMainClickListener;
import app.health.listeners.SettingsDialogClickListener;
import app.health.listeners.GalvilioSettingCallbackLogger;
import app.health.listeners.MessageDialogRunnable2;
import app.health.listeners.ClickActionSelector;
import app.health.listeners.DialogActionListener;
import app.health.listeners.ActivityNavigationClickListener;

import v4.ScannedScaleAddCallback;

import callbacks.ScanStopListener;

/**
 * A screen where we perform weight measurements using provided bluetooth-enabled weighing machine.
 */
public class WeightActivity extends BluetoothActivity implements ICDeviceManagerDelegate {

    public static final int DEFAULT_ZERO = 0;
    /**
     * Weight progress bar.
     */
    public ProgressBar weightProgress;

    /**
     * Weight progress textView.
     */
    public TextView currentWeightText;

    /**
     * Bluetooth connection state image view.
     */
    public ImageView connectionStateIcon;

    /**
     * Latest measurement date TextView.
     */
    public TextView latestMeasurementDateText;

    /**
     * Previous measurement date TextView.
     */
    public TextView previousMeasurementDateText;

    /**
     * Weight delta TextView view.
     */
    public TextView latestWeightDeltaText;

    /**
     * Latest body mass index delta TextView.
     */
    public TextView latestBodyMassIndexDeltaText;

    /**
     * Latest body fat rate TextView.
     */
    public TextView latestBodyFatRateDeltaText;

    /**
     * Latest weight TextView.
     */
    public TextView latestWeightText;

    /**
     * Latest body mass index TextView.
     */
    public TextView latestBodyMassIndexText;

    /**
     * Latest body fat percentage TextView.
     */
    public TextView latestBodyFatPercentageText;

    /**
     * Weight delta ImageView.
     */
    public ImageView weightDeltaStateIcon;

    /**
     * Body mass index delta ImageView.
     */
    public ImageView bodyMassIndexDeltaStateIcon;

    /**
     * Body fat rate delta ImageView.
     */
    public ImageView bodyFatRateDeltaStateIcon;

    /**
     * Weight unit that the weighing machine uses to display.
     */
    public String weightUnit;

    /**
     * For accessing Bluetooth adapter.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * Shared Preferences.
     */
    public SharedPreferences preferences;

    /**
     * The {@link ICDevice} of the bound weighing machine.
     */
    public ICDevice scaleDevice;

    /**
     * Indicates whether a device has been added to GALVILIO SDK.
     */
    public boolean deviceAdded;

    /**
     * Current person UUID.
     */
    public String personUuid;

    /**
     * Current person document id.
     */
    public String personDocumentId;

    /**
     * Current person height in cm.
     */
    public int personHeight;

    /**
     * Weight dashboard view model.
     */
    public WeightDashboardViewModel weightViewModel;

    /**
     * Person observer.
     */
    public Observer<Person> personObserver = new CallbackDispatcher(this, 12);

    /**
     * Weight measurements observer.
     */
    public Observer<List<WeightMeasurement>> weightMeasurementsObserver = new app.crashreport.ResultDispatcher(this, 10);

    /**
     * Surveys observer.
     */
    public Observer<List<Survey>> surveysObserver = new app.crashreport.CallbackDispatcher(this, 10);

    /**
     * Survey questions observer.
     */
    public Observer<List<SurveyQuestion>> surveyQuestionsObserver = new ResultDispatcher(this, 8);

    /**
     * Person survey fill-out count observer.
     */
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new ScanStopListener(this, 9);

    /**
     * Latest recorded weight measurement.
     */
    public WeightMeasurement latestMeasurement;

    /**
     * Identifies the weight measurement survey.
     */
    public int surveyId;

    /**
     * Weight measurement survey weight question identifier.
     */
    public int weightQuestionId;

    /**
     * Body mass index question identifier.
     */
    public int bodyMassIndexQuestionId;

    /**
     * Body fat question identifier ID.
     */
    public int bodyFatQuestionId;

    /**
     * Weight question option identifier.
     */
    public int weightQuestionOption;

    /**
     * Body mass index question option identifier.
     */
    public int bodyMassIndexQuestionOption;

    /**
     * Body fat question option identifier.
     */
    public int bodyFatQuestionOption;

    /**
     * Whether the number of fill-outs must be capped.
     */
    public boolean surveyFillOutsLimitEnabled;

    /**
     * The maximum number of fill-outs.
     */
    public int measurementLimit;

    /**
     * The number of fill-outs completed by the user.
     */
    public int measurementCount = 0;

    public int spareInt;

    /**
     * Setup order matters: the layout is set before any view lookup, preferences are read before
     * the views show text, and the ViewModel exists before its observers are registered. Missing
     * preferences fall back to person "1", document "1", 170 cm height and no fill-out limit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show us a screen.
        setContentView(R.layout.activity_weight);

        // Set up a toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        // The toolbar must become the support action bar before the getSupportActionBar() calls
        // below, which work on it.
        setSupportActionBar(toolbar);

        // Set up a title.
        getSupportActionBar().setTitle(R.string.ttl_act_weight);

        // Show up button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Navigate back to the main menu when navigation/up button is clicked
        toolbar.setNavigationOnClickListener(new WeightToMainClickListener(this));

        // Initialize dashboard widgets.
        connectionStateIcon = (ImageView) findViewById(R.id.iv_act_weight_weighing_machine_conn_state);
        // These lookups must stay after setContentView, since they resolve against the
        // activity_weight layout.
        weightProgress = (ProgressBar) findViewById(R.id.pb_act_weight_current_weight);
        currentWeightText = (TextView) findViewById(R.id.tv_act_weight_current_weight);
        latestMeasurementDateText = (TextView) findViewById(R.id.tv_act_weight_latest_measurement_date);
        previousMeasurementDateText = (TextView) findViewById(R.id.tv_previous_measurement_date);
        latestWeightDeltaText = (TextView) findViewById(R.id.tv_act_weight_latest_weight_delta);
        latestBodyMassIndexDeltaText = (TextView) findViewById(R.id.tv_act_weight_latest_body_mass_index_delta);
        latestBodyFatRateDeltaText = (TextView) findViewById(R.id.tv_act_weight_latest_body_fat_rate_delta);
        latestWeightText = (TextView) findViewById(R.id.tv_act_weight_latest_weight);
        latestBodyMassIndexText = (TextView) findViewById(R.id.tv_act_weight_latest_body_mass_index);
        latestBodyFatPercentageText = (TextView) findViewById(R.id.tv_act_weight_latest_body_fat_percentage);
        weightDeltaStateIcon = (ImageView) findViewById(R.id.iv_act_weight_latest_weight_delta_state);
        bodyMassIndexDeltaStateIcon = (ImageView) findViewById(R.id.iv_act_weight_latest_body_mass_index_delta_state);
        bodyFatRateDeltaStateIcon = (ImageView) findViewById(R.id.iv_act_weight_latest_body_fat_rate_delta_state);

        // Get shared preference.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        // Get current person UUID.
        personUuid = preferences.getString("pref_currentPersonUUID", "1");

        // Get current person document Id.
        personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");

        // Get current person height in CM.
        personHeight = preferences.getInt("pref_currentPersonHeight", 170);

        // Has a limit on weight measurements been set up?
        surveyFillOutsLimitEnabled = preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);

        // Set up the weight unit.
        weightUnit = "kg";

        // Just to let the user know what the unit is.
        currentWeightText.setText(getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(0.0F), weightUnit));

        // Initialize bluetooth settings.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth yields a null adapter; onResume treats null the same as
        // Bluetooth being off.
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Get access to the dashboard  ViewModel.
        ViewModelFactory weightViewModelFactory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        // The provider is scoped to this activity, so the same WeightDashboardViewModel is
        // returned while the activity lives, including across configuration changes.
        weightViewModel = new ViewModelProvider(this, weightViewModelFactory).get(WeightDashboardViewModel.class);

        // Observe person data.
        weightViewModel.weightStatsRepository.getCurrentPerson().observe(this, personObserver);

        // Get weight measurements data.
        weightViewModel.weights.observe(this, weightMeasurementsObserver);

        // Load the surveys and observe them.
        weightViewModel.surveyRepository.refreshEndpoints();
        // The fetch is started before observing so the observer gets the loaded surveys.
        weightViewModel.surveyRepository.getSurveys(false).observe(this, surveysObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.measurement, menu);
        return true;
    }

    /**
     * The result is only logged and does not gate connecting; connectBoundScale runs from onResume
     * whether or not initialization succeeded.
     */
    @Override
    public void onInitFinish(boolean b) {
        // SDK initialization completed and inform us of the completion result.
        Logger2.log("GALVILIO SDK initialization result: %b", b);
    }

    /**
     * Bluetooth state changes are not handled here; onResume re-checks the adapter each time the
     * screen returns.
     */
    @Override
    public void onBleState(ICConstant.ICBleState icBleState) {
        // Method for monitoring the status of Bluetooth.
    }

    /**
     * This and the other empty handlers below are required by ICDeviceManagerDelegate; this screen
     * only acts on weight data and connection changes.
     */
    @Override
    public void onReceiveCoordData(ICDevice icDevice, ICCoordData icCoordData) {
    }

    /**
     * Readings that are not yet stable only update the live weight text. Each stabilized reading
     * hides the progress bar and persists four things in order: a WeightMeasurement row, survey
     * answers, a fill-out count record and the weight preference. The live text is not refreshed
     * on the stabilized reading, so it keeps the last interim value.
     */
    @Override
    public void onReceiveWeightData(ICDevice device, ICWeightData data) {
        // Log the received data.
        Logger2.log("Galvilio device MAC address: %s. Weight in kg: %f. Weight in lb: %f.", device.getMacAddr(), data.getWeight_kg(), data.getWeight_lb());

        // Is the measurement complete?
        if (data.isStabilized()) {
            // Get the time since January 1, 1970, 00:00:00 GMT.
            Date timeStamp = new Date();

            // Body mass index measured in kg/m^2.
            float bodyMassIndex = MiscUtils.roundFloat((float) data.bmi, 2);

            // Body fat percent measured as a percentage.
            float bodyFatRate = MiscUtils.roundFloat((float) data.bodyFatPercent, 2);

            // Body water percent measured as a percentage.
            float bodyWaterRate = MiscUtils.roundFloat((float) data.moisturePercent, 2);

            // Visceral fat rate.
            float visceralFatRate = MiscUtils.roundFloat((float) data.visceralFat, 2);

            // Body muscle percent/rate measured as a percentage.
            float bodyMuscleRate = MiscUtils.roundFloat((float) data.musclePercent, 2);

            // Body protein percent measured as a percentage.
            float bodyProteinRate = MiscUtils.roundFloat((float) data.proteinPercent, 2);

            // Physical age of the body in years.
            float physiologicalAge = MiscUtils.roundFloat((float) data.physicalAge, 2);

            // Subcutaneous fat ratio measure as a percentage.
            float subcutaneousFatRate = MiscUtils.roundFloat((float) data.subcutaneousFatPercent, 2);

            // Skeletal muscle percentage.
            float muscleWeight = MiscUtils.roundFloat((float) data.smPercent, 2);

            // Bone mass measured in kg.
            float boneWeight = MiscUtils.roundFloat((float) data.boneMass, 2);

            // Body age measured in years.
            int bodyAge = Math.round(physiologicalAge);

            // Basal metabolic rate in kcal.
            int Bmr = data.getBmr();

            // Weight measured in kg.
            float weightKg = MiscUtils.roundFloat((float) data.getWeight_kg(), 2);

            // Hide the progress bar because we have a complete measurement.
            weightProgress.setVisibility(View.INVISIBLE);

            // Create a measurement object. Besides weight taken from the machine we also save
            // other kinds of weight data too.
            WeightMeasurement measurement = new WeightMeasurement();
            measurement.setPersonUUID(personUuid);
            measurement.setPersonDocumentId(personDocumentId);
            // The same Date is later formatted into the "timestamp" survey answer, so the row and
            // the answers share one instant.
            measurement.setTimestamp(timeStamp);
            // Height comes from preferences in cm, not from the scale.
            measurement.setHeight(personHeight);
            measurement.setWeight(weightKg);
            measurement.setBodyMassIndex(bodyMassIndex);
            // Each mass is weight times its percentage, rounded to 2 decimals. Example: 70.0 kg
            // with 20.5% body fat gives 70.0 * 20.5 / 100 = 14.35 kg.
            measurement.setBodyFatMass(MiscUtils.roundFloat((weightKg * bodyFatRate / 100), 2));
            measurement.setBodyFatRate(bodyFatRate);
            measurement.setVisceralFatRate(visceralFatRate);
            measurement.setSubcutaneousFatRate(subcutaneousFatRate);
            measurement.setBoneMass(boneWeight);
            measurement.setMuscleMass(MiscUtils.roundFloat((weightKg * bodyMuscleRate / 100), 2));
            measurement.setMuscleRate(bodyMuscleRate);
            measurement.setBodyWaterMass(MiscUtils.roundFloat((weightKg * bodyWaterRate / 100), 2));
            measurement.setBodyWaterRate(bodyWaterRate);
            measurement.setProteinMass(MiscUtils.roundFloat((weightKg * bodyProteinRate / 100), 2));
            measurement.setProteinRate(bodyProteinRate);
            // BMR is stored as the SDK's integer value, without rounding.
            measurement.setBasalMetabolicRate(Bmr);
            // Body age is the physical age rounded to a whole number, e.g. 34.5 becomes 35 and
            // 34.49 becomes 34.
            measurement.setBodyAge(bodyAge);
            // muscleWeight holds the skeletal muscle percentage, not a mass. Example: 70.0 kg at
            // 40% gives 28.0 kg.
            measurement.setSkeletalMuscleMass(MiscUtils.roundFloat((weightKg * muscleWeight / 100), 2));

            // Save the weight measurement.
            weightViewModel.weightRepository.saveWeight(measurement);

            // Save weight data as survey answers.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Answers are keyed by their name, so two answers with the same name keep only the
            // last one put.
            HashMap answers = new HashMap<>();
            // This must run before the format call below; the pattern has no zone suffix, so
            // readers of the timestamp must assume UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Metadata answers such as survey_id, timestamp and the is_* flags always carry option
            // 0.
            SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
            answers.put(surveyIdAnswer.name, surveyIdAnswer);
            SurveyEncounterAnswerHeader timestampAnswer = new SurveyEncounterAnswer("timestamp", dateFormat.format(measurement.getTimestamp()), 0);
            answers.put(timestampAnswer.name, timestampAnswer);
            // Values are stored as float text, e.g. 72.35f becomes "72.35".
            SurveyEncounterAnswerHeader weightAnswer = new SurveyEncounterAnswer(String.valueOf(weightQuestionId), String.valueOf(measurement.getWeight()), weightQuestionOption);
            answers.put(weightAnswer.name, weightAnswer);
            SurveyEncounterAnswerHeader bodyMassIndexAnswer = new SurveyEncounterAnswer(String.valueOf(bodyMassIndexQuestionId), String.valueOf(measurement.getBodyMassIndex()), bodyMassIndexQuestionOption);
            answers.put(bodyMassIndexAnswer.name, bodyMassIndexAnswer);
            SurveyEncounterAnswerHeader bodyFatAnswer = new SurveyEncounterAnswer(String.valueOf(bodyFatQuestionId), String.valueOf(measurement.getBodyFatRate()), bodyFatQuestionOption);
            answers.put(bodyFatAnswer.name, bodyFatAnswer);
            // These three flags mark the answer set as scale-measured: is_device is "1", while
            // is_typed and is_ocr are "0".
            SurveyEncounterAnswerHeader isTypedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
            answers.put(isTypedAnswer.name, isTypedAnswer);
            SurveyEncounterAnswerHeader isDeviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
            answers.put(isDeviceAnswer.name, isDeviceAnswer);
            SurveyEncounterAnswerHeader isOcrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
            answers.put(isOcrAnswer.name, isOcrAnswer);
            weightViewModel.catalogRepository.saveSurvey(answers, 5);

            // Save a person survey fill out count record.
            PersonSurveyFillOutCount personSurveyFillOutCount = new PersonSurveyFillOutCount();
            // The count is bumped before it is stored, so the record holds the total including
            // this measurement. onResume compares this same field against measurementLimit.
            measurementCount += 1;
            personSurveyFillOutCount.setPersonUUID(personUuid);
            personSurveyFillOutCount.setPersonDocumentId(personDocumentId);
            ConversionUtils.fillSurveyCount(personSurveyFillOutCount, surveyId);
            personSurveyFillOutCount.setFillOutCount(measurementCount);
            PersonSurveyFillOutRepository fillOutRepository = weightViewModel.fillOutRepository;
            MeterUtils.submitTask(fillOutRepository, personSurveyFillOutCount, 3, fillOutRepository.executor);

            // Save the user's current weight.
            SharedPreferences.Editor preferenceEditor = preferences.edit();
            // The comparison is exact float equality. With the default of 0, a missing preference
            // is always written unless the weight is exactly 0.
            try {
                // If the previously stored weight is not the same as the new weight, save the
                // current weight measurement.
                if (preferences.getFloat("pref_currentPersonWeight", 0) != measurement.getWeight()) {
                    preferenceEditor.putFloat("pref_currentPersonWeight", measurement.getWeight());
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    preferenceEditor.apply();
                }
            } catch (ClassCastException e) {
                // In case the previously stored weight was previously saved as an integer value,
                // remove it and save the current weight measurement as a float value.
                Logger2.warn(e, "Current person weight was previously saved as an int value. Proceeding to save it as a float value.");
                // getFloat throws ClassCastException when the key holds an int. The put after the
                // remove in the same editor leaves the float as the stored value.
                preferenceEditor.remove("pref_currentPersonWeight");
                preferenceEditor.putFloat("pref_currentPersonWeight", measurement.getWeight());
                preferenceEditor.apply();
            }
        } else {
            // Measurement is incomplete.

            // Weight measured in kg.
            float weightKg = MiscUtils.roundFloat((float) data.getWeight_kg(), 2);

            // Display the weight progress bar.
            weightProgress.setVisibility(View.VISIBLE);

            // Display current weight.
            currentWeightText.setText(getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(weightKg), weightUnit));
        }
    }

    @Override
    public void onReceiveWeightCenterData(ICDevice icDevice, ICWeightCenterData icWeightCenterData) {
    }

    @Override
    public void onReceiveKitchenScaleData(ICDevice icDevice, ICKitchenScaleData icKitchenScaleData) {
    }

    @Override
    public void onReceiveKitchenScaleUnitChanged(ICDevice icDevice, ICConstant.ICKitchenScaleUnit icKitchenScaleUnit) {
    }

    @Override
    public void onReceiveRulerData(ICDevice icDevice, ICRulerData icRulerData) {
    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice icDevice, ICConstant.ICRulerUnit icRulerUnit) {
    }

    /**
     * A unit change made on the scale is ignored, so weightUnit keeps the value set in onCreate.
     */
    @Override
    public void onReceiveWeightUnitChanged(ICDevice icDevice, ICConstant.ICWeightUnit icWeightUnit) {
    }

    /**
     * Method checks whether the user granted us access to phone storage.
     *
     * @return True if we already have the permission, otherwise false.
     */
    public final boolean hasStoragePermission() {
        // The request code 0 used here is the same value that onActivityResult handles by
        // re-checking this permission.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int requestCode = 0;

        // Do we have access to phone storage?
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // All clear, we can proceed.
            return true;
        }

        // Do we need to explain to the user why we need access to phone storage?
        if (shouldShowRequestPermissionRationale(permission)) {
            // Yes. Explain to the user why we need access to phone storage.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog only offers a route to app settings. This call returns false, so the SDK
            // is not initialized until a later check passes.
            builder.setTitle(R.string.ttl_storage_explanation_dialog);
            builder.setMessage(R.string.msg_act_weight_storage_explanation_dialog);
            builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsDialogClickListener(this, 6));
            builder.create().show();
        } else {
            // No. Proceed to ask the user for permission to access phone storage.
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

        // Oops, the user hasn't given us permission.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Initialize GALVILIO SDK.
            initGalvilioSdk();
        }
    }

    /**
     * Method initializes GALVILIO SDK.
     */
    public final void initGalvilioSdk() {
        // Initialize GALVILIO SDK init configuration.
        ICDeviceManagerConfig initialConfig = new ICDeviceManagerConfig();
        // The SDK receives the application context, which outlives this activity. The delegate is
        // set before initMgrWithConfig so onInitFinish and later callbacks reach this activity.
        initialConfig.setContext(getApplicationContext());

        // Bind to the GALVILIO SDK.
        ICDeviceManager.shared().setDelegate(this);

        // Initialize the GALVILIO SDK.
        ICDeviceManager.shared().initMgrWithConfig(initialConfig);
    }

    /**
     * Method connects to bound scale.
     */
    public final void connectBoundScale() {
        // Get the bluetooth MAC address of the scale that the user bound to the application.
        String boundScaleAddr = preferences.getString("pref_connectedWeighingMachineMAC", null);
        // The bound flag checked in onResume and this address are separate preferences. A null
        // address shows the not-bound alert even when the flag is true.
        if (boundScaleAddr != null) {
            // An existing ICDevice is reused and only its MAC address is replaced, so a changed
            // binding targets the new address.
            if (scaleDevice == null) {
                // The 'scaleDevice' representation of the bound scale does not exist. Simply
                // create a new Galvilio device then.
                scaleDevice = new ICDevice();
            }
            scaleDevice.setMacAddr(boundScaleAddr);

            // Register the interested device with the GALVILIO SDK.
            ICDeviceManager.shared().addDevice(scaleDevice, BoundScaleAddCallback.instance);
            // This flag tells onPause to remove the device. It is set only here, not when devices
            // are added in onActivityResult.
            deviceAdded = true;
        } else {
            runOnUiThread(new ActivityAlertRunnable2(this, R.string.ttl_act_weight_weighing_machine_not_bound, R.string.msg_act_weight_weighing_machine_not_bound, 1));
        }
    }

    /**
     * Method opens system app settings page.
     */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds "package:<this package name>", which opens this app's own details page.
        Uri uriPackage = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uriPackage);
        startActivity(intent);
    }

    /**
     * The SDK is initialized only when storage permission is already granted. Otherwise
     * hasStoragePermission shows a rationale or a request, and initialization waits for a later
     * onStart, a granted permission result, or request code 0 in onActivityResult.
     */
    @Override
    public void onStart() {
        super.onStart();

        // By default, the progress bar is not visible.
        weightProgress.setVisibility(View.INVISIBLE);

        // Do we have permission to access phone storage?
        if (hasStoragePermission()) {
            // Yes, initialize GALVILIO SDK.
            initGalvilioSdk();
        }

        // By default, the progress bar is not visible.
        weightProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * The checks run in a fixed order: location permission, then Bluetooth, then GPS, then the
     * fill-out limit, and only then the connection. Each failed step shows one prompt and returns,
     * and all steps run again on the next onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Does the user have a bound bluetooth-enabled weighing machine?
        if (preferences.getBoolean("pref_connectedWeighingMachineIsBound", false)) {
            // Yes, we have a bound weighing machine. Connect to it.

            String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
            // Request code 3 is also handled in onActivityResult, where it re-adds the bound
            // scale.
            int requestCode = 3;

            // Do we have access to the location?
            boolean enforceLocation = ContextCompat.checkSelfPermission(getApplicationContext(), locationPermission) != PackageManager.PERMISSION_GRANTED;
            // The early return below comes after the dialog or request, so the user is always
            // prompted before the method stops.
            if (enforceLocation) {
                // No, do we need to explain to the user why we need access to the location?
                if (shouldShowRequestPermissionRationale(locationPermission)) {
                    // Yes, explain to the user why we need access to the location.
                    String message = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_weighing_machine));

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.lbl_go_to_app_settings, new SettingsDialogClickListener(this, 6));
                    builder.create().show();
                } else {
                    // No, proceed to ask the user for permission to access the location.
                    ActivityCompat.requestPermissions(this, new String[]{locationPermission}, requestCode);
                }
            }

            // Do we lack permission to access the location?
            if (enforceLocation) {
                // Yes, nothing more to do until the user grants it.
                return;
            }

            // Ask the user to enable bluetooth in case it isn't enabled or accessible.
            boolean bluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
            // A null adapter counts as disabled.
            if (!bluetoothEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
                builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
                builder.setPositiveButton(R.string.lbl_yes, new DialogActionListener(this, 3));
                builder.setNegativeButton(R.string.lbl_no, ClickActionSelector.weightCancelAction);
                builder.create().show();
            }

            // Has the user enabled bluetooth?
            if (!bluetoothEnabled) {
                // No. Oops, nothing to do here.
                return;
            }

            // Ask the user to enable location services in case it isn't enabled.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked; network location alone does not pass this step.
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
                builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
                builder.setPositiveButton(R.string.lbl_yes, new ActivityNavigationClickListener(this, 5));
                builder.setNegativeButton(R.string.lbl_no, ButtonClickListener.dismissWeightListener);
                builder.create().show();
            }

            // Have the user enabled location services?
            if (!gpsEnabled) {
                // No. Oops, nothing to do here.
                return;
            }

            // Has the user set limited weight measurements?
            if (surveyFillOutsLimitEnabled) {
                // Yes, the weight measurements are limited. Has the user exceeded/reached the measurement limit?
                if (measurementCount >= measurementLimit) {
                    // Yes, the user has exceeded/reached the measurement limit. Notify the user of this and leave.
                    String message = getString(R.string.msg_measurement_limit_exceeded, measurementLimit);
                    // This is reached when measurementCount >= measurementLimit, e.g. 3 of 3.
                    // Returning skips connectBoundScale, so no new reading is saved from this
                    // screen.
                    runOnUiThread(new MessageDialogRunnable2(this, R.string.ttl_measurement_limit_exceeded, message));

                    // No more weight measurements.
                    return;
                }
            }

            // All checks out. Connect to the bound weighing machine.
            connectBoundScale();
        } else {
            // No, we do not have a bound weighing machine. Ask the user to bind one.
            runOnUiThread(new ActivityAlertRunnable2(this, R.string.ttl_act_weight_weighing_machine_not_bound, R.string.msg_act_weight_weighing_machine_not_bound, 1));
        }
    }

    /**
     * Removal happens only for a device added through connectBoundScale. The flag is cleared every
     * time so a later pause does not remove it twice.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Remove the bound scale from the GALVILIO SDK.
        if (deviceAdded && scaleDevice != null) {
            ICDeviceManager.shared().removeDevice(scaleDevice, DeviceCallbacks.removeListener);
        }

        // We have no device to un-add.
        deviceAdded = false;
    }

    /**
     * Request codes 2 and 3 re-add the bound scale from preferences, 1 handles the scan screen
     * started from the menu, and 0 re-checks storage permission. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 2: // Fallthrough
            case 3: {
                // Have we connected a bound weighing machine?
                if (preferences.getBoolean("pref_connectedWeighingMachineIsBound", false)) {
                    // Yes, we have a bound weighing machine. Get the bluetooth address of the scale.
                    String macAddress = preferences.getString("pref_connectedWeighingMachineMAC", null);
                    if (macAddress != null) {
                        if (scaleDevice == null) {
                            // The 'scaleDevice' representation of the bound scale does not exist.
                            // Simply create a new Galvilio device then.
                            scaleDevice = new ICDevice();
                        }
                        scaleDevice.setMacAddr(macAddress);

                        // Register the interested device with the GALVILIO SDK.
                        ICDeviceManager.shared().addDevice(scaleDevice, ResultScaleAddCallback.instance);
                    }
                }
                return;
            }
            // Only device names containing "galvilio" or "MY_SCALE" (case-sensitive) are added;
            // other devices are ignored with no message. The scanned address is not written to
            // preferences here.
            case 1: {
                // Is the result code valid?
                if (resultCode == RESULT_OK) {
                    // Yes, it's valid. Has the caller sent us the bluetooth device's description?
                    if (intent != null && intent.hasExtra("btDevice")) {
                        // Yes, get the bluetooth device description.
                        BluetoothDevice btDevice = intent.getParcelableExtra("btDevice");

                        // Get the device name.
                        String deviceName = btDevice.getName();

                        // Is this a device actually supported by Galvilio?
                        if (deviceName != null && (deviceName.contains("galvilio") || deviceName.contains("MY_SCALE"))) {
                            // Device is a bluetooth-enabled weighing machine.
                            if (scaleDevice == null) {
                                // The 'scaleDevice' representation of the bound scale does not exist.
                                // Simply create a new Galvilio device then.
                                scaleDevice = new ICDevice();
                            }
                            scaleDevice.setMacAddr(btDevice.getAddress());

                            // Register the interested device with the GALVILIO SDK.
                            ICDeviceManager.shared().addDevice(scaleDevice, ScannedScaleAddCallback.instance);
                        }
                    } else {
                        // No, the caller has not sent us the bluetooth device's description.
                        String message = getString(R.string.msg_act_weight_ble_bind_failed);
                        // A result of OK without a "btDevice" extra is reported as a failed bind.
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // In case we encountered an error, display the associated error message.
                    // Otherwise, display a generic connection canceled error message.
                    String message;
                    // A reply from the scan screen takes precedence over the generic canceled
                    // message.
                    if (intent != null && intent.hasExtra("com.lordalia.app.health.checkapp.activity.ScanWeighingMachineActivity.REPLY")) {
                        message = intent.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanWeighingMachineActivity.REPLY");
                    } else {
                        message = getString(R.string.msg_act_weight_connection_canceled);
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 0: {
                if (hasStoragePermission()) {
                    // Initialize GALVILIO SDK.
                    initGalvilioSdk();
                }
                return;
            }
        }
    }

    /**
     * On connect, the scale is told which unit to use. Any other state is treated as disconnected
     * and resets the live reading to 0.
     */
    @Override
    public void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state) {
        // Log the connection state.
        Logger2.log("Galvilio device MAC address: %s. Connection state: %s", device.getMacAddr(), state);

        // Is the device connected to the phone?
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            // Yes, the device is connected. Show the connected icon.
            connectionStateIcon.setImageResource(R.drawable.bluetooth_connected);

            // Set the unit of weight on start up. By default, use Jin.
            ICConstant.ICWeightUnit currentWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitJin;
            // weightUnit is set to "kg" in onCreate, so this branch is the one taken. Jin is used
            // only when the unit is neither kg nor lb.
            if (weightUnit.equalsIgnoreCase("kg")) {
                currentWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
            } else if (weightUnit.equalsIgnoreCase("lb")) {
                currentWeightUnit = ICConstant.ICWeightUnit.ICWeightUnitLb;
            }
            // The unit is sent on every connection, not just the first.
            ICDeviceManager.shared().getSettingManager().setScaleUnit(device, currentWeightUnit, new GalvilioSettingCallbackLogger(device));
        } else {
            // Device is disconnected. Show the disconnected icon.
            connectionStateIcon.setImageResource(R.drawable.bluetooth_disconnected);

            // Reset the message shown on the screen.
            currentWeightText.setText(getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(0.0F), weightUnit));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_start_device_scan: {
                Intent scanIntent = new Intent(this, ScanWeighingMachineActivity.class);
                // Request code 1 matches the scan-result branch in onActivityResult.
                startActivityForResult(scanIntent, 1);
                return true;
            }
            default: {
                // Not implemented, let the superclass handle it.
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Method immediately takes the user to the body weight detail screen.
     *
     * @param view View on which this method has been called.
     */
    public void startWeightDetailActivity(View view) {
        // Do we have a latest measurement object?
        if (latestMeasurement != null) {
            // Yes, we have a latest measurement object. Launch the weight detail activity.
            Intent intent = new Intent(this, WeightDetailActivity.class);
            // The timestamp is passed as epoch milliseconds from Date.getTime().
            intent.putExtra("timestamp", latestMeasurement.getTimestamp().getTime());
            intent.putExtra("personUUID", personUuid);
            intent.putExtra("personDocumentId", personDocumentId);
            intent.putExtra("isWeightMeasurement", true);
            startActivity(intent);
        } else {
            // No, we have no latest measurement object.
            runOnUiThread(new ActivityAlertRunnable2(this, R.string.ttl_act_weight_no_weight_data_available, R.string.msg_act_weight_no_weight_data_available, 1));
        }
    }

    /**
     * Method immediately takes the user to the weight history screen.
     *
     * @param view View on which this method has been called.
     */
    public void startWeightHistoryActivity(View view) {
        // Launch the weight history activity.
        Intent intent = new Intent(this, WeightHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Method immediately takes the user to the weight report screen.
     *
     * @param view View on which this method has been called.
     */
    public void startWeightReportActivity(View view) {
        // Launch the weight report activity.
        Intent intent = new Intent(this, WeightReportActivity.class);
        startActivity(intent);
    }
}
