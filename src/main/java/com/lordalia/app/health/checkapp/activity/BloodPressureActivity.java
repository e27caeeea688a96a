/*
 * Runs a blood-pressure measurement through a bracelet service, lists the stored measurements for
 * one day, and uses the result to show it, ask for a second measurement or open a survey. Bracelet
 * callbacks become Messages on uiHandler, which updates the current readings. A 30-second
 * CountDownTimer started by startMeasurement refreshes the display each second; when it finishes
 * it saves and submits the reading, reloads today's list and applies the limit checks. onCreate
 * reads the limits, age, testing flags and the pending second-measurement flag from shared
 * preferences, and it must run before any measurement because the timer callbacks use the views,
 * prefs and view model it sets up.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.health.listeners.ActivityDialogClickListener2;
import app.health.listeners.DateSetListener2;
import app.health.listeners.DialogButtonListener;
import app.health.listeners.BloodPressureRefreshTask;
import app.health.listeners.BloodPressureStartRunnable;
import app.health.listeners.BloodPressureStartTask;
import app.health.listeners.Link;
import actions.LowValuesRunnable;
import app.health.listeners.NavigationClickListener2;
import app.health.listeners.SetImageOrTextRunnable;

import app.adapter.MeasurementAdapter;

import base.BaseActivity;

import bluetooth.BluetoothSupport;

import bracelet2.BraceletActivity;

import listener.BraceletConnectionListener;
import listener.DataListener;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.receiver.DismissNotificationReceiver;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import model.BloodPressureData;

import app.util4.DateUtils;

import bracelet.BraceletServiceHolder;

import app.component.AppComponent;

import app.helpers.EnumHelper;

import callbacks.ScanStopListener;

import logging.Logger2;

import app.survey.data.PersonSurveyFillOutRepository;

import app.device.ConversionUtils;
import app.device.MeterUtils;

import app.viewmodel.BloodPressureEntryViewModel;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Most state is held in public fields that the nested handler, the countdown timer and the
 * listener objects built in the constructor read and write directly.
 */
public class BloodPressureActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Built during field initialisation, so it runs messages on the looper of the thread that
     * constructs the activity. The activity is held only weakly, so a queued message does not keep
     * a destroyed activity alive, and every case checks for null before touching it.
     */
    public static class BloodPressureUiHandler extends Handler {
        public final WeakReference<BloodPressureActivity> activityRef;

        public BloodPressureUiHandler(BloodPressureActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BloodPressureActivity activity = activityRef.get();

            // Codes 17, 18 and 20 are sent by the connection and data listeners built in the
            // constructor: 17 on connect, 18 on disconnect, and 20 with a BloodPressureData in
            // obj.
            switch (msg.what) {
                case 17: {
                    if (activity != null) {
                        activity.showBraceletStateIcon(R.drawable.bluetooth_connected);
                    }
                    break;
                }
                case 18: {
                    // An idle disconnect is ignored here. During a measurement, cancelling the
                    // timer means onFinish never runs, so the partial reading is shown but neither
                    // saved nor checked, and the start button is re-enabled.
                    if (activity != null && activity.isMeasuring) {
                        activity.countdownTimer.cancel();

                        if (activity.braceletService != null) {
                            activity.braceletService.stopMeasurement();
                        }

                        activity.countdownText.setText(activity.getString(R.string.lbl_countdown, 0));
                        activity.currentBpText.setText(activity.getString(R.string.lbl_act_blood_pressure_current_bpm, activity.currentSys, activity.currentDia));
                        activity.currentHrText.setText(String.valueOf(activity.currentHr));
                        activity.startButton.setEnabled(true);

                        activity.showBraceletStateIcon(R.drawable.bluetooth_disconnected);
                        activity.isMeasuring = false;
                    }
                    break;
                }
                case 19: {
                    if (activity != null) {
                        activity.showBraceletStateIcon(R.drawable.bluetooth_disconnected);
                    }
                    break;
                }
                case 20: {
                    // obj is cast before the null check on the activity, so every code-20 message
                    // must carry a BloodPressureData.
                    BloodPressureData measurementData = (BloodPressureData) msg.obj;

                    if (activity != null) {
                        int systolic = measurementData.systolic;
                        int diastolic = measurementData.diastolic;
                        int heartRate = measurementData.heartRate;

                        // Each new reading overwrites the previous one, so only the last reading
                        // before the timer ends counts. With offsets of 10, -5 and 0, a bracelet
                        // reading of 120/80 at 70 bpm is stored as 130/75 at 70.
                        if (!activity.measuredValueModificationEnabled) {
                            activity.currentSys = systolic;
                            activity.currentDia = diastolic;
                            activity.currentHr = heartRate;
                        } else {
                            // Testing mode: apply the offsets entered by the user
                            activity.currentSys = systolic + activity.systolicOffset;
                            activity.currentDia = diastolic + activity.diastolicOffset;
                            activity.currentHr = heartRate + activity.heartRateOffset;
                        }
                    }
                    break;
                }
                default:
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Field initialisers run before the constructor body, so the handler exists before the
     * listeners that send to it are created.
     */
    public final BloodPressureUiHandler uiHandler = new BloodPressureUiHandler(this);

    /**
     * Incremented by recordFillOut and compared with measurementLimit in startBPM. It restarts at
     * zero with each new activity instance.
     */
    public int measurementCount = 0;

    /**
     * personUuid and personDocumentId come from preferences in onCreate and default to "1" when
     * absent.
     */
    public String personUuid, personDocumentId, fallbackSurveyName, followUpSurveyName;

    public SharedPreferences prefs;

    public TextView pickedDateView, currentBpText, currentHrText, countdownText, latestMeasurementDateView, noDataText;

    public ImageView noDataImage, braceletStateIcon;

    public Button startButton;

    public EditText systolicEdit, diastolicEdit, heartRateEdit;

    public LinearLayout currentMeasurementLayout, modificationLayout;

    public Date currentDate, currentDateEnd;

    /**
     * isMeasuring is set by startMeasurement and cleared by onFinish, by a disconnect and by
     * onStart. It blocks going back and makes onDestroy stop the bracelet.
     */
    public boolean isMeasuring, measuredValueModificationEnabled, secondMeasurementPending, surveyFillOutsLimitEnabled;

    /**
     * The limit fields are loaded from preferences in onCreate. The three offsets are parsed from
     * the edit fields at each start when modification is enabled.
     */
    public int currentSys, currentDia, currentHr, measurementTimeoutMs = 20000, fallbackSurveyId, followUpSurveyId, age, secondMeasurementAgeThreshold,
            targetSysLow, sysMinLimit, diaMinLimit,
            sysUnderThresholdMaxLimit, sysOverThresholdMaxLimit, diaMaxLimit, systolicOffset, diastolicOffset, heartRateOffset, measurementLimit;

    public MeasurementAdapter measurementAdapter;

    public ZhBraceletService braceletService;

    public ViewModelProvider.Factory viewModelFactory;

    public BloodPressureEntryViewModel bloodPressureViewModel;

    public CountDownTimer countdownTimer;

    public Observer<List<BloodPressureMeasurement>> measurementsObserver;

    public Observer<List<Survey>> surveysObserver;

    public Observer<List<SurveyQuestion>> surveyQuestionsObserver;

    public Observer<PersonSurveyFillOutCount> fillOutCountObserver;

    public BraceletConnectionListener braceletConnectionListener;

    public DataListener braceletDataListener;

    /**
     * The views are still unbound while the constructor runs, so the timer and the listeners built
     * here must not fire before onCreate. The timer does not start until startMeasurement calls
     * it.
     */
    public BloodPressureActivity() {
        new CountDownTimer(measurementTimeoutMs, 1000L) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };

        // Ticks every second for 30 seconds. onTick shows the whole seconds left (about 29999 ms
        // left shows 29) together with the latest values set by the handler.
        countdownTimer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(getString(R.string.lbl_countdown, millisUntilFinished / 1000L));
                currentBpText.setText(getString(R.string.lbl_act_blood_pressure_current_bpm, currentSys, currentDia));
                currentHrText.setText(String.valueOf(currentHr));
            }

            @Override
            public void onFinish() {
                // All saving, list reloading, checks and the re-enabling of the start button take
                // place inside this null check on the service.
                if (braceletService != null) {
                    braceletService.stopMeasurement();

                    countdownText.setText(getString(R.string.lbl_countdown, 0));
                    currentHrText.setText(String.valueOf(currentHr));
                    currentBpText.setText(getString(R.string.lbl_act_blood_pressure_current_bpm, currentSys, currentDia));

                    // startMeasurement resets both pressures to zero, so a zero here means the
                    // bracelet sent no usable reading. That case leads to the bad-results dialog
                    // and not to a stored measurement.
                    if (currentSys != 0 && currentDia != 0) {

                        final Date measurementTime = new Date();
                        // A snapshot of the current values is stored, so later handler messages
                        // cannot change the saved measurement.
                        final int finalSys = currentSys, finalDia = currentDia, finalHr = currentHr;

                        final BloodPressureMeasurement bloodMeasurement = new BloodPressureMeasurement();
                        bloodMeasurement.setPersonUuid(personUuid);
                        bloodMeasurement.setPersonDocumentId(personDocumentId);
                        bloodMeasurement.setTimestamp(measurementTime);
                        bloodMeasurement.setSystolicPressure(finalSys);
                        bloodMeasurement.setDiastolicPressure(finalDia);
                        bloodMeasurement.setHeartbeatRate(finalHr);
                        // The measurement is inserted and submitted with the survey's question ids
                        // and orders. Today's list is then reloaded and the date label reset to today,
                        // so the new entry is visible even if another day was being viewed.
                        bloodPressureViewModel.bloodPressureRepository.saveMeasurement(bloodMeasurement);

                        bloodPressureViewModel.submitMeasurement(bloodMeasurement, targetSysLow, sqOptionFirst, sqOptionSecond, sqOptionThird, sqInputFirst, sqInputSecond, sqInputThird);

                        final Date startBpmList, endBpmList;

                        // The reload always covers today, whatever day the list showed before.
                        startBpmList = DateUtils.getStartOfDay();
                        endBpmList = DateUtils.getEndOfDay();

                        setTodayDate(pickedDateView);

                        // The observer is removed before the load and added back afterwards, the
                        // same sequence used by setNextDay and setPreviousDay.
                        bloodPressureViewModel.measurements.removeObserver(measurementsObserver);
                        bloodPressureViewModel.loadMeasurements(startBpmList, endBpmList);
                        bloodPressureViewModel.measurements.observe(BloodPressureActivity.this, measurementsObserver);

                        // The checks run in a fixed order: low values first, then diastolic, then
                        // the age-dependent systolic limit, then the general one. A reading high
                        // in both values therefore always takes the diastolic path. With the
                        // default limits, age 65 and 145/85 pass the minimums. 85 is not above 90
                        // and 145 is not above 150; the 140 limit applies only at or below the
                        // age threshold, so the results are shown.
                        if (!secondMeasurementPending) {
                            // The minimums are inclusive. With the defaults, 80/60 passes, while
                            // 79/60 or 80/59 posts LowValuesRunnable instead.
                            if (currentSys >= sysMinLimit && currentDia >= diaMinLimit) {
                                if (currentDia > diaMaxLimit) {
                                    // Each abnormal first result posts its runnable through a new
                                    // main-looper Handler, so it runs on the UI thread three
                                    // seconds after this point. No fill-out is recorded on these
                                    // paths.
                                    new Handler(Looper.getMainLooper()).postDelayed(new BloodPressureStartRunnable(BloodPressureActivity.this), 3000L);
                                } else {
                                    // Failing the over-age test falls through to the
                                    // under-threshold limit. For a person over the age threshold,
                                    // a systolic between the two limits counts as normal. Age
                                    // stays 0 when no birthday is stored or it cannot be parsed,
                                    // so this branch is taken only if the threshold is negative.
                                    if (age > secondMeasurementAgeThreshold && currentSys > sysOverThresholdMaxLimit) {
                                        new Handler(Looper.getMainLooper()).postDelayed(new BloodPressureStartTask(BloodPressureActivity.this), 3000L);
                                    } else {
                                        if (age <= secondMeasurementAgeThreshold && currentSys > sysUnderThresholdMaxLimit) {
                                            // Example with the default limits: age 40 and 145/85
                                            // pass the diastolic test and the over-age test, then
                                            // 145 is above 140, so BloodPressureRefreshTask is
                                            // posted.
                                            new Handler(Looper.getMainLooper()).postDelayed(new BloodPressureRefreshTask(BloodPressureActivity.this), 3000L);
                                        } else {
                                            // Only a normal first result is counted as a fill-out
                                            // and shown straight away.
                                            recordFillOut();
                                            showMeasurementResults(currentSys, currentDia, currentHr);
                                        }
                                    }
                                }
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(new LowValuesRunnable(BloodPressureActivity.this), 3000L);
                            }
                        } else {
                            // The same limits decide a second measurement, but an abnormal result
                            // opens the follow-up survey at once instead of posting a runnable.
                            // Every path here records a fill-out and ends the pending state,
                            // either directly or through openFollowUpSurvey.
                            if (currentSys >= sysMinLimit && currentDia >= diaMinLimit) {
                                if (currentDia > diaMaxLimit) {
                                    recordFillOut();
                                    openFollowUpSurvey();
                                } else {
                                    if (age > secondMeasurementAgeThreshold && currentSys > sysOverThresholdMaxLimit) {
                                        recordFillOut();
                                        openFollowUpSurvey();
                                    } else {
                                        if (age <= secondMeasurementAgeThreshold && currentSys > sysUnderThresholdMaxLimit) {
                                            recordFillOut();
                                            openFollowUpSurvey();
                                        } else {
                                            recordFillOut();
                                            clearSecondMeasurementPending();
                                            showMeasurementResults(currentSys, currentDia, currentHr);
                                        }
                                    }
                                }
                            } else {
                                // Values below the minimums on the second measurement open the
                                // fallback survey with survey type 16, while the follow-up survey
                                // uses 17.
                                recordFillOut();
                                clearSecondMeasurementPending();
                                openSurveyDetail(fallbackSurveyId, 16, fallbackSurveyName);
                            }
                        }

                    } else {
                        showErrorDialog(R.string.ttl_dialog_bad_measurement_results, R.string.msg_dialog_bad_measurement_results);
                    }

                    // Reached after any finished measurement, good or bad, so the user can start
                    // again.
                    startButton.setEnabled(true);
                    isMeasuring = false;
                }
            }
        };

        new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (result != null) {
                    final BluetoothDevice device = result.getDevice();

                    if (device != null && device.getAddress() != null
                            && device.getAddress().equals(prefs.getString("pref_connectedGlucoseMeterMAC", ""))) {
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

        // The observers are created once, so the same instances can be removed and added back when
        // the list is reloaded.
        measurementsObserver = new app.crashreport.ResultDispatcher(this, 2);
        surveysObserver = new app.crashreport.CallbackDispatcher(this, 2);
        surveyQuestionsObserver = new callbacks.ResultDispatcher(this, 3);
        fillOutCountObserver = new ScanStopListener(this, 4);

        // Connection events are turned into messages instead of touching views, so the view
        // updates run on the handler's looper whatever thread calls back.
        braceletConnectionListener = new BraceletConnectionListener() {
            @Override
            public void onConnected() {
                final Message message = new Message();
                message.what = 17;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onDisconnected() {
                final Message message = new Message();
                message.what = 18;
                uiHandler.sendMessage(message);
            }
        };

        // The reading travels in obj, which code 20 of the handler casts back to
        // BloodPressureData.
        braceletDataListener = new DataListener() {
            @Override
            public void onBloodPressure(BloodPressureData data) {
                final Message message = new Message();
                message.what = 20;
                message.obj = data;
                uiHandler.sendMessage(message);
            }
        };
    }

    /**
     * Persists the pending flag through setSecondMeasurementPending before showing the
     * mandatory-measurement dialog, so the requirement holds even if the activity is recreated.
     */
    public static void requestSecondMeasurementForHypertension(BloodPressureActivity activity) {
        activity.setSecondMeasurementPending();
        activity.showErrorDialog(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_act_bpm_2nd_measurement_requested_hypertension);
    }

    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        super.onActivityResult(requestId, resultCode, data);
    }

    /**
     * A pending second measurement takes priority over a running one. super.onBackPressed is never
     * called; leaving goes through an intent to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * removes activities stacked above an existing MainActivity in the task.
     */
    @Override
    public void onBackPressed() {
        if (secondMeasurementPending) {
            showErrorDialog(R.string.ttl_dialog_mandatory_2nd_measurement, R.string.msg_dialog_mandatory_2nd_measurement);
        } else {
            if (isMeasuring) {
                showToast(R.string.msg_temporarily_disabled_function_during_communication_with_bracelet, Toast.LENGTH_LONG);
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

        setContentView(R.layout.activity_blood_pressure);

        pickedDateView = findViewById(R.id.tv_act_blood_pressure_picked_date);
        braceletStateIcon = findViewById(R.id.iv_act_blood_pressure_bracelet_ck_conn_state);
        currentMeasurementLayout = findViewById(R.id.ll_act_blood_pressure_current_measurement);
        currentBpText = findViewById(R.id.tv_act_blood_pressure_current_measure);
        currentHrText = findViewById(R.id.tv_act_blood_pressure_current_hr_measure);
        latestMeasurementDateView = findViewById(R.id.tv_act_blood_pressure_latest_measurement_date);
        countdownText = findViewById(R.id.tv_act_blood_pressure_countdown);
        startButton = findViewById(R.id.btn_act_blood_pressure_start_bpm);
        noDataText = findViewById(R.id.tv_act_blood_pressure_no_data);
        noDataImage = findViewById(R.id.iv_act_blood_pressure_no_data);
        modificationLayout = findViewById(R.id.ll_act_blood_pressure_measurement_modification);
        systolicEdit = findViewById(R.id.et_act_blood_pressure_mod_systolic_pressure);
        diastolicEdit = findViewById(R.id.et_act_blood_pressure_mod_diastolic_pressure);
        heartRateEdit = findViewById(R.id.et_act_blood_pressure_mod_heartbeat_rate);

        // Every setting and the pending second-measurement state come from this private
        // preferences file, so the state survives a restart of the activity.
        prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        personUuid = prefs.getString("pref_currentPersonUUID", "1");
        personDocumentId = prefs.getString("pref_currentPersonDocumentId", "1");
        measuredValueModificationEnabled = prefs.getBoolean("pref_testingEnableMeasuredValueModification", false);
        surveyFillOutsLimitEnabled = prefs.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);
        // Loading the pending flag here means a restarted activity still treats the next result as
        // the mandatory second measurement.
        secondMeasurementPending = prefs.getBoolean("pref_2ndBPMBraceletCKEnabled", false);

        final String currentPersonBirthday = prefs.getString("pref_currentPersonBirthday", "");

        if (!currentPersonBirthday.equals("")) {
            try {
                final Date personBirthday = DateUtils.parseDate(currentPersonBirthday);
                age = DateUtils.calculateAge(new Date(), personBirthday);
            } catch (ParseException e) {
                Logger2.error(e, "An error occurred while trying to parse the birth date.");
                age = 0;
            }
        }

        // The over-threshold test is strictly greater, so a person aged exactly 60 with the
        // default threshold is judged against the under-threshold systolic limit of 140.
        secondMeasurementAgeThreshold = prefs.getInt("pref_2ndBPMAgeThreshold", 60);
        sysMinLimit = prefs.getInt("pref_2ndBPMSysMinLimit", 80);
        diaMinLimit = prefs.getInt("pref_2ndBPMDiaMinLimit", 60);
        sysUnderThresholdMaxLimit = prefs.getInt("pref_2ndBPMSysUnderThresholdMaxLimit", 140);
        sysOverThresholdMaxLimit = prefs.getInt("pref_2ndBPMSysOverThresholdMaxLimit", 150);
        diaMaxLimit = prefs.getInt("pref_2ndBPMDiaMaxLimit", 90);

        setTodayDate(pickedDateView);

        final Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.ttl_act_bpm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new NavigationClickListener2(this, 0));

        final RecyclerView recyclerView = findViewById(R.id.rv_blood_pressure);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        measurementAdapter = new MeasurementAdapter(this);
        recyclerView.setAdapter(measurementAdapter);

        // The factory comes from the application's component and is passed to ViewModelProvider
        // below.
        viewModelFactory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();

        // When the holder has no service yet, a bind is requested and no listeners are added here.
        // onStart reads the holder again and registers the listeners if a service is found then.
        final ZhBraceletService service = BraceletServiceHolder.service;
        braceletService = service;

        if (service == null) {
            ((BraceletActivity) getApplication()).bindBraceletService();
        } else {
            service.addStateListener(braceletConnectionListener);
            braceletService.addDataListener(braceletDataListener);
        }

        // Obtain the view model from the store, creating it with the factory if needed
        final ViewModelProvider.Factory factory = viewModelFactory;
        final ViewModelStore viewModelStore = getViewModelStore();
        bloodPressureViewModel = new ViewModelProvider(viewModelStore, factory).get(BloodPressureEntryViewModel.class);

        currentDate = DateUtils.getStartOfDay();
        currentDateEnd = DateUtils.getEndOfDay();

        // currentDate and currentDateEnd bound the day on display, and setNextDay and
        // setPreviousDay step both of them from these values.
        bloodPressureViewModel.loadMeasurements(currentDate, currentDateEnd);

        bloodPressureViewModel.measurements.observe(this, measurementsObserver);

        braceletStateIcon.setVisibility(View.INVISIBLE);
        currentMeasurementLayout.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);

        // The last-date LiveData is observed through a Link helper built with this activity.
        bloodPressureViewModel.lastDate.observe(this, new Link(this, 1));

        // The endpoints are refreshed before the survey list is requested and observed.
        bloodPressureViewModel.surveyRepository.refreshEndpoints();
        bloodPressureViewModel.surveyRepository.getSurveys(false).observe(this, surveysObserver);

        final Intent intent = getIntent();

        if (intent != null) {
            // An id of 0 means the activity was not opened from a notification, so nothing is
            // dismissed.
            final int notificationId = intent.getIntExtra("notificationId", 0);

            if (notificationId != 0) {
                final Intent dismissIntent;

                // From API 26, implicit broadcasts no longer reach receivers declared in the
                // manifest, so the intent names the receiver class directly. Older versions use
                // the action string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dismissIntent = new Intent(this, DismissNotificationReceiver.class);
                } else {
                    dismissIntent = new Intent("com.lordalia.app.health.checkapp.DISMISS_NOTIFICATION");
                }

                dismissIntent.putExtra("notificationId", notificationId);
                sendBroadcast(dismissIntent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer keeps onFinish from touching a destroyed activity. Removing the
        // listeners stops bracelet callbacks to this instance, and a running measurement is
        // stopped on the bracelet.
        super.onDestroy();

        countdownTimer.cancel();

        if (braceletService != null) {
            braceletService.removeStateListener(braceletConnectionListener);
            braceletService.removeDataListener(braceletDataListener);

            if (isMeasuring) {
                braceletService.stopMeasurement();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, although no items are inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestId, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestId, permissions, results);
        // Code 1 reports a missing camera permission and code 2 a missing storage permission. Only
        // the first result is checked, and an empty result array counts as denied.
        switch (requestId) {
            case 1:
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger2.info("Permission %s was granted.", permissions[0]);
                } else {
                    showToast(R.string.msg_act_bpm_request_camera_permission_not_granted, Toast.LENGTH_LONG);
                }
                break;
            case 2:
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger2.info("Permission %s was granted.", permissions[0]);
                } else {
                    showToast(R.string.msg_act_bpm_request_storage_permission_not_granted, Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The display goes back to 0/0, 0 bpm and a 30-second countdown each time the activity
        // becomes visible.
        currentBpText.setText(getString(R.string.lbl_act_blood_pressure_current_bpm, 0, 0));
        currentHrText.setText("0");
        countdownText.setText(getString(R.string.lbl_countdown, 30));

        // Listeners and scanning happen only when Bluetooth is on. An unconnected service starts a
        // scan; a connected one just shows the connected icon.
        final boolean btAvailable = BluetoothSupport.isBluetoothEnabled(getApplicationContext());

        if (braceletService == null) {
            braceletService = BraceletServiceHolder.service;
        }
        if (btAvailable) {
            if (braceletService != null) {
                braceletService.addStateListener(braceletConnectionListener);
                braceletService.addDataListener(braceletDataListener);

                if (!braceletService.connected) {
                    braceletService.startScan();
                } else {
                    braceletStateIcon.setImageResource(R.drawable.bluetooth_connected);
                }
            }
        }

        if (measuredValueModificationEnabled) {
            modificationLayout.setVisibility(View.VISIBLE);
        }

        // Any measurement state left from before is cleared, so back navigation and onDestroy
        // treat the activity as idle.
        isMeasuring = false;
    }

    /**
     * Formats today with the default locale and a day/month/year pattern: day and month padded to
     * two digits and a four-digit year.
     */
    public void setTodayDate(TextView v) {
        final String pattern = "dd/MM/yyyy";
        final Date date = Calendar.getInstance().getTime();
        final SimpleDateFormat df = new SimpleDateFormat(pattern);
        final String dateText = df.format(date);

        v.setText(dateText);
    }

    /**
     * The picker always opens on today, not on the day shown. The chosen date is handled by
     * DateSetListener2.
     */
    public void openDatePickerDialog(View v) {
        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSetListener2(this, 1), year, month, day);

        datePickerDialog.show();
    }

    /**
     * Both bounds move by one calendar day, so the range keeps its length, and adding to
     * DAY_OF_YEAR rolls over into the next year at year end. The label and the list are then
     * reloaded for the new range.
     */
    public void setNextDay(View view) {
        final String pattern = "dd/MM/yyyy";
        final SimpleDateFormat df = new SimpleDateFormat(pattern);
        final Calendar currentDateTemp = Calendar.getInstance();
        final Calendar currentDateEndTemp = Calendar.getInstance();
        currentDateTemp.setTime(currentDate);
        currentDateEndTemp.setTime(currentDateEnd);
        currentDateTemp.add(Calendar.DAY_OF_YEAR, 1);
        currentDateEndTemp.add(Calendar.DAY_OF_YEAR, 1);
        currentDate = currentDateTemp.getTime();
        currentDateEnd = currentDateEndTemp.getTime();

        EnumHelper.formatDateInto(currentDateTemp, df, pickedDateView);

        bloodPressureViewModel.measurements.removeObserver(measurementsObserver);
        bloodPressureViewModel.loadMeasurements(currentDateTemp.getTime(), currentDateEndTemp.getTime());
        bloodPressureViewModel.measurements.observe(BloodPressureActivity.this, measurementsObserver);

    }

    /**
     * Same as setNextDay, but moving both bounds one day back, rolling into the previous year when
     * needed.
     */
    public void setPreviousDay(View view) {
        final String pattern = "dd/MM/yyyy";
        final SimpleDateFormat df = new SimpleDateFormat(pattern);
        final Calendar currentDateTemp = Calendar.getInstance();
        final Calendar currentDateEndTemp = Calendar.getInstance();
        currentDateTemp.setTime(currentDate);
        currentDateEndTemp.setTime(currentDateEnd);
        currentDateTemp.add(Calendar.DAY_OF_YEAR, -1);
        currentDateEndTemp.add(Calendar.DAY_OF_YEAR, -1);
        currentDate = currentDateTemp.getTime();
        currentDateEnd = currentDateEndTemp.getTime();

        EnumHelper.formatDateInto(currentDateTemp, df, pickedDateView);

        bloodPressureViewModel.measurements.removeObserver(measurementsObserver);
        bloodPressureViewModel.loadMeasurements(currentDateTemp.getTime(), currentDateEndTemp.getTime());
        bloodPressureViewModel.measurements.observe(BloodPressureActivity.this, measurementsObserver);
    }

    /**
     * The limit applies only when the testing flag is on. measurementCount grows only in
     * recordFillOut, so it counts completed measurements that were recorded, not starts.
     */
    public void startBPM(View view) {

        currentBpText.setText(getString(R.string.lbl_act_blood_pressure_current_bpm, 0, 0));
        countdownText.setText(getString(R.string.lbl_countdown, 30));

        if (surveyFillOutsLimitEnabled) {
            if (measurementCount < measurementLimit) {
                startMeasurement();
            } else {
                showMessageDialog(R.string.ttl_measurement_limit_exceeded,
                        getString(R.string.msg_measurement_limit_exceeded, measurementLimit));
            }
        } else {
            startMeasurement();
        }
    }

    /**
     * Requires a service that is connected; otherwise a dialog or a toast explains and nothing
     * starts. The values are reset so a stale reading cannot pass the zero check in onFinish.
     */
    public final void startMeasurement() {
        if (braceletService != null) {
            if (braceletService.connected) {
                currentSys = 0;
                currentDia = 0;
                currentHr = 0;

                if (measuredValueModificationEnabled) {
                    try {
                        // An empty or non-numeric field gives an offset of 0, while "-5" gives -5.
                        systolicOffset = Integer.parseInt(systolicEdit.getText().toString());
                    } catch (final NumberFormatException ignored) {
                        systolicOffset = 0;
                    }

                    try {
                        diastolicOffset = Integer.parseInt(diastolicEdit.getText().toString());
                    } catch (final NumberFormatException ignored) {
                        diastolicOffset = 0;
                    }

                    try {
                        heartRateOffset = Integer.parseInt(heartRateEdit.getText().toString());
                    } catch (final NumberFormatException ignored) {
                        heartRateOffset = 0;
                    }
                }

                // The button is disabled and isMeasuring set before the timer starts, so a second
                // tap or a back press cannot interrupt the sequence.
                startButton.setEnabled(false);
                braceletService.startMeasurement();
                isMeasuring = true;
                countdownTimer.start();
            } else {
                showToast(R.string.msg_check_bracelet_connection_state_before_execution, Toast.LENGTH_LONG);
            }

        } else {
            showErrorDialog(R.string.ttl_bracelet_service_not_available, R.string.msg_bracelet_service_not_available);
        }
    }

    /**
     * The flag and the time it was set are written together. apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public final void setSecondMeasurementPending() {
        final SharedPreferences.Editor editor = prefs.edit();
        final Date currentDateTime = new Date();
        secondMeasurementPending = true;

        editor.putBoolean("pref_2ndBPMBraceletCKEnabled", true);
        editor.putString("pref_2ndBPMEnabledDatetime", DateUtils.formatDateTime(currentDateTime));
        editor.apply();
    }

    /**
     * The keys are removed rather than set to false, so a later read in onCreate gets the default
     * of false.
     */
    public final void clearSecondMeasurementPending() {
        final SharedPreferences.Editor editor = prefs.edit();
        secondMeasurementPending = false;
        editor.remove("pref_2ndBPMBraceletCKEnabled");
        editor.remove("pref_2ndBPMEnabledDatetime");
        editor.apply();
    }

    /**
     * The pending state is cleared before the follow-up survey opens with survey type 17.
     */
    public final void openFollowUpSurvey() {
        clearSecondMeasurementPending();
        openSurveyDetail(followUpSurveyId, 17, followUpSurveyName);
    }

    /**
     * The count is incremented first, so the first recorded fill-out reports 1. The record is
     * handed to MeterUtils.submitTask with the repository and its executor.
     */
    public final void recordFillOut() {
        final PersonSurveyFillOutCount fillOutCount = new PersonSurveyFillOutCount();
        measurementCount++;

        fillOutCount.setPersonUUID(personUuid);
        fillOutCount.setPersonDocumentId(personDocumentId);
        ConversionUtils.fillSurveyCount(fillOutCount, targetSysLow);
        fillOutCount.setFillOutCount(measurementCount);
        final PersonSurveyFillOutRepository fillOutRepository = bloodPressureViewModel.fillOutRepository;
        MeterUtils.submitTask(fillOutRepository, fillOutCount, 3, fillOutRepository.executor);
    }

    /**
     * runOnUiThread runs the update at once when called on the UI thread and posts it otherwise,
     * so the handler can call it from any path.
     */
    public void showBraceletStateIcon(int resId) {
        runOnUiThread(new SetImageOrTextRunnable(this, resId, 1));
    }

    public final void showMeasurementResults(int systolic, int diastolic, int heartRate) {
        showMessageDialog(R.string.ttl_dialog_measurement_results,
                getString(R.string.msg_dialog_measurement_results_blood_pressure, systolic, diastolic, heartRate));
    }

    /**
     * Errors use a different OK listener from showMessageDialog, which closes with its own
     * listener.
     */
    public final void showErrorDialog(int titleId, int messageId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener.closeBloodPressureNotAvailable);
        builder.create().show();
    }

    public final void showMessageDialog(int titleId, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.lbl_ok, ActivityDialogClickListener2.closeBloodPressure);
        builder.create().show();
    }

    public final void showToast(int messageId, int duration) {
        Toast.makeText(this, messageId, duration).show();
    }

    /**
     * The survey cannot be cancelled. The 1-second explode exit transition is set on the window
     * before the activity starts, so it applies to this launch.
     */
    public final void openSurveyDetail(int surveyId, int surveyType, String surveyName) {
        final Intent intent = new Intent(this, SurveyDetailActivity.class);
        final Explode explode = new Explode();
        intent.putExtra("surveyId", surveyId);
        intent.putExtra("surveyType", surveyType);
        intent.putExtra("surveyName", surveyName);
        intent.putExtra("isCancellable", false);
        explode.setDuration(1000L);
        getWindow().setExitTransition(explode);
        startActivity(intent);
    }

    /**
     * Question ids (option) and answer types (input) of the systolic, diastolic and heart-rate
     * questions (concepts 29, 30 and 31).
     */
    public int sqOptionFirst, sqInputFirst, sqOptionSecond, sqInputSecond, sqOptionThird, sqInputThird;
}
