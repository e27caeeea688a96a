/*
 * Runs the home screen: it hosts fragments under a bottom navigation bar and links the signed-in
 * person's data to a wrist bracelet service. onCreate wipes the main preferences and exits on
 * rooted devices. Otherwise it seeds default thresholds and alarms, builds the view model and
 * takes the bracelet service from BraceletServiceHolder. onResume attaches the connection and data
 * listeners that onPause removes, asks for missing height or oxygen use, and may leave at once for
 * a pending follow-up measurement or survey whose window is still open. Connection events reach
 * the UI through MainHandler messages, and bracelet step data is saved through the view model's
 * repository.
 */
package com.lordalia.app.health.checkapp.activity;

import bracelet.DeviceSettings;

import app.component.AppComponent;
import app.device.EnumNames;
import app.device.MeterRootHelper;
import app.device.BleUtils;
import app.health.listeners.ActivityActionClickListener;
import app.health.listeners.ActivityDialogListener;
import app.health.listeners.CallbackAdapter;
import app.health.listeners.DialogClickListener;
import app.health.listeners.HeightCancelListener;
import app.health.listeners.HeightSaveListener;
import app.health.listeners.MeasurementUpdateRunnable;
import app.health.listeners.PermissionDialogClickHandler;
import app.health.listeners.Link;
import app.health.listeners.SettingsDialogClickListener;
import app.math.MiscUtils;
import app.pipeline.ActivityUiTask;
import app.survey.data.StepCountRepository;
import app.util4.BackgroundSyncScheduler;
import app.util4.BraceletSettingsWriter;
import app.util4.DateUtils;
import app.util4.NetworkUtils;
import app.util4.NotificationChannels;
import app.viewmodel.StepCountViewModel2;
import app.viewmodel.ViewModelFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjection;

import callbacks.CallbackDispatcher;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.health.listeners.BottomNavigationListener;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import bracelet.BraceletCommands;

import bluetooth.BluetoothSupport;

import bracelet.BraceletServiceHolder;

import model.SleepData;

import listener.BraceletConnectionListener;
import listener.DataListener;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import dagger.android.HasAndroidInjector;

import timber.log.Timber;

import com.google.gson.Gson;

import session.SessionHelper;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends BluetoothActivity implements HasAndroidInjector {
    /**
     * Read in onCreate with "1" as fallback; every record built by stepDataListener is stamped
     * with it, and onCreate copies it into the static cachedDocumentId.
     */
    public String currentPersonDocumentId;
    /**
     * When false, onBackPressed only jumps to the home tab; when true, the app closes on the
     * second counted press.
     */
    public boolean backPressEnabled;
    /**
     * Editor of the per-person alarm file; onCreate commits it right after putting the default HRM
     * alarms.
     */
    public SharedPreferences.Editor alarmPrefsEditor;
    public BottomNavigationView bottomNavigation;
    public TextView titleTextView;
    /**
     * Both connection callbacks set this false; onResume runs ActivityUiTask only while it is true
     * and the bracelet is not connected.
     */
    public boolean connectionPending;
    public Person currentPerson;
    /**
     * Read once from BraceletServiceHolder in onCreate and may be null; with no service,
     * applyBraceletPreferences uses fixed defaults and onResume attaches no listeners.
     */
    public ZhBraceletService braceletService;
    /**
     * Also from the holder; BraceletSettingsWriter gets it instead of the service for the call and
     * SMS notification settings.
     */
    public DeviceSettings braceletListener;
    /**
     * Its hasVitalSigns result hides the bottom navigation in onCreate and skips the height and
     * oxygen prompts in onResume.
     */
    public SessionHelper rootDetector;
    /**
     * Assigned only after the root check passes. onResume stores this activity as the
     * application's currentActivity, and onPause and onDestroy clear it only while it still points
     * here.
     */
    public MyApplication app;
    public ProgressBar statusProgressBar;
    /**
     * Main preferences file; an endpoint and an active person session must both be present here,
     * or onResume stops at a blocking dialog.
     */
    public SharedPreferences prefs;
    /**
     * File name ends with the current person's document ID, so each person keeps separate alarm
     * settings.
     */
    public SharedPreferences alarmPrefs;
    /**
     * Shared editor: onCreate stages its defaults on it, and applyBraceletPreferences passes it to
     * every BraceletSettingsWriter call.
     */
    public SharedPreferences.Editor prefsEditor;
    public StepCountMeasurement stepCountMeasurement;
    /**
     * onResume resets it to 0, and so does a press made while backPressEnabled is false; with
     * backPressEnabled true, the press that finds it at 1 or more closes the task.
     */
    public int backPressCount;
    /** The device survey (type 10) whose questions surveyQuestionsObserver receives. */
    public int deviceSurveyId;
    public int stepsCount;
    public int caloriesCount;
    public int distanceCount;

    /**
     * Built in onCreate from the application component's injector map and an empty map;
     * androidInjector hands it to fragments that inject themselves.
     */
    public DispatchingAndroidInjector<Object> fragmentRegistry;
    /** Stands for MainActivity's companion, which the listeners read (and the countdown null-checks): it always exists. */
    public static String currentTag = MainActivity.TAG;
    public static String cachedLabel = "";
    public static String lastTag = "";
    public static String cachedTag = "";
    public static String cachedKey = "";
    /**
     * onCreate sets it to currentPersonDocumentId once the defaults are seeded.
     */
    public static String cachedDocumentId = "";
    public static String cachedUuid = "";
    public static final String TAG = "MainActivity";
    public static String cachedName = "";
    public static String cachedSex = "";
    public static String cachedAge = "";
    public static String defaultCount = "0";
    /** Vital-signs profile and licence, set by VitalSignsConfigActivity ("male"/"female", "0"/"type1"/"type2"). */
    public static String gender = "male";
    public static String diabetesType = "0";
    /** Token of the face-scan licence; null until the licence is registered. */
    public static String deviceToken;
    public static String cachedFirstTag = "";
    public static String cachedGender = "";
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so messages from the connection callbacks are handled there.
     */
    public final MainHandler uiHandler = new MainHandler(this);
    public StepCountViewModel2 viewModel;
    /**
     * Attached to viewModel.person in onCreate only when an endpoint is selected and the person's
     * session is on.
     */
    public Observer<Person> personObserver = new Link(this, 5);
    public Observer<List<Survey>> surveysObserver = new CallbackAdapter(this, 7);
    public Observer<List<SurveyQuestion>> surveyQuestionsObserver = new CallbackDispatcher(this, 9);
    public Observer<StepCountMeasurement> stepMeasurementObserver = new app.crashreport.ResultDispatcher(this, 7);
    public Observer<List<StepCountMeasurement>> stepMeasurementsObserver = new app.crashreport.CallbackDispatcher(this, 7);
    /**
     * Updated from the service in onResume and by the connection callbacks. It is still false when
     * onCreate reads it, because no listener is registered yet, so the toolbar starts out showing
     * the connecting title.
     */
    public boolean braceletConnected;

    /**
     * Registered on the service in onResume and removed in onPause. Each callback updates both
     * flags, then posts a message so the UI work runs on the handler's thread rather than the
     * service's.
     */
    public BraceletConnectionListener connectionListener = new BraceletConnectionListener() {
        @Override
        public void onConnected() {
            MainActivity.this.braceletConnected = true;
            MainActivity.this.connectionPending = false;
            Message msg = new Message();
            // MainHandler answers 17 with the connected title, re-applies bracelet preferences and
            // sends the init command.
            msg.what = 17;
            MainActivity.this.uiHandler.sendMessage(msg);
        }

        @Override
        public void onDisconnected() {
            MainActivity.this.braceletConnected = false;
            MainActivity.this.connectionPending = false;
            Message msg = new Message();
            // MainHandler gives 18 the same disconnected branch as 19.
            msg.what = 18;
            MainActivity.this.uiHandler.sendMessage(msg);
        }
    };
    /**
     * Turns each daily activity record the bracelet reports into an unsynchronised
     * StepCountMeasurement for the current person, saved through the view model's repository.
     */
    public DataListener stepDataListener = new DataListener() {
        @Override
        public void onSleepData(SleepData sleepDayData) {
            // These two-decimal copies feed only the log line; the saved record keeps the
            // unrounded calories and distance.
            float calories = MiscUtils.roundFloat(sleepDayData.calories, 2);
            float distance = MiscUtils.roundFloat(sleepDayData.distance, 2);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            StepCountMeasurement stepCount = new StepCountMeasurement();
            Calendar calendar = Calendar.getInstance();
            ArrayList<Integer> motionData = new ArrayList<>();
            Timber.i("Obtained step data: { steps: %d, calories: %s, distance: %s km, date: %s }.", sleepDayData.steps, MiscUtils.formatFloat(calories), MiscUtils.formatFloat(distance), sleepDayData.date);
            // Each hourly value is converted through its text, so any element whose toString is an
            // integer is accepted.
            for (Object number : sleepDayData.motionData) {
                Timber.i("Motion data: %s.", number.toString());
                int numberInt = Integer.parseInt(number.toString());
                motionData.add(Integer.valueOf(numberInt));
            }
            try {
                // A day string that does not match yyyy-MM-dd lands in the catch below, and
                // nothing is saved.
                Date date = sdf.parse(sleepDayData.date);
                calendar.setTime(date);
                // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
                // Zeroing them sets the timestamp to local midnight of the reported day, so two
                // reports for the same day carry equal timestamps.
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 0);
                calendar.set(14, 0);
                stepCount.setPersonUUID(MainActivity.this.currentPersonUuid);
                stepCount.setPersonDocumentId(MainActivity.this.currentPersonDocumentId);
                stepCount.setTimestamp(calendar.getTime());
                stepCount.setSteps(sleepDayData.steps);
                stepCount.setCalories(sleepDayData.calories);
                stepCount.setDistance(sleepDayData.distance);
                stepCount.setStepsByHour(motionData);
                stepCount.setIsSynchronized(false);
                StepCountRepository repository = MainActivity.this.viewModel.repository;
                // Insertion goes through the repository's StepCountSaveTask rather than calling the DAO
                // on this thread.
                new StepCountRepository.StepCountSaveTask(repository.repository).execute(new StepCountMeasurement[]{stepCount});
            } catch (ParseException e) {
                Timber.e(e, "An error occurred while trying to parse the obtained date. Discarding data saving.");
            }
        }
    };

    public String currentPersonUuid;

    /**
     * Static, with a WeakReference, so queued messages do not keep a finished activity alive; once
     * it is collected, messages only reach the base handleMessage.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = this.activityRef.get();
            switch (msg.what) {
                // showConnectionStatus already applies bracelet preferences, so on connect they
                // are applied twice before the init command goes out, and that command is sent
                // only when a service exists.
                case 17:
                    if (activity != null) {
                        activity.showConnectionStatus(R.string.ttl_act_main_connected);
                        activity.applyBraceletPreferences();
                        if (activity.braceletService != null) {
                            activity.braceletService.sendInitCommand();
                            break;
                        }
                    }
                    break;
                case 18:
                // Both values show the disconnected title; no other message value is acted on.
                case 19:
                    if (activity != null) {
                        activity.showConnectionStatus(R.string.ttl_act_main_disconnected);
                        break;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Drops an expired pending flag together with its datetime, so a later start does not find it.
     */
    public static void removePendingFlag(SharedPreferences prefs, String flagKey, String datetimeKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(flagKey);
        editor.remove(datetimeKey);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this already sees both keys gone.
        editor.apply();
    }

    /**
     * Swaps out whatever fragment content_container holds and tags the new one for
     * findFragmentByTag. No back-stack entry is added, so Back reaches onBackPressed instead of a
     * previous fragment.
     */
    public final void showFragment(Fragment fragment, String tag) {
        FragmentManager fm2 = getSupportFragmentManager();
        FragmentTransaction ft = fm2.beginTransaction();
        ft.replace(R.id.content_container, fragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.disallowAddToBackStack();
        ft.commit();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        // Null until onCreate builds the registry; it is built before the root check, so it is set
        // whenever onCreate gets past injection.
        return this.fragmentRegistry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before injection because hasVitalSigns is needed for the navigation bar a few
        // steps later.
        this.rootDetector = new SessionHelper(getApplicationContext());
        AndroidInjection.inject(this);
        this.bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.logo_circle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.statusProgressBar = (ProgressBar) findViewById(R.id.progress_bar_status_bracelet);
        this.titleTextView = (TextView) findViewById(R.id.tv_title_toolbar);
        if (!this.braceletConnected) {
            this.titleTextView.setText(R.string.ttl_act_main_connecting);
            this.statusProgressBar.setVisibility(View.VISIBLE);
        } else {
            this.statusProgressBar.setVisibility(View.GONE);
        }
        // Set before the setSelectedItemId calls further down, because those calls notify the
        // listener of the selected tab.
        this.bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationListener(this, 6));
        if (this.rootDetector.hasVitalSigns()) {
            this.bottomNavigation.setVisibility(View.GONE);
        }
        AppComponent appComponent = (AppComponent) ((MyApplication) getApplication()).appComponent;
        Map injectorMap = appComponent.getInjectorMap();
        Map emptyMap = Collections.emptyMap();
        // Built before the root check, so androidInjector returns a registry whenever onCreate
        // has got this far.
        this.fragmentRegistry = DispatchingAndroidInjector_Factory.newInstance(injectorMap, emptyMap);
        ViewModelFactory viewModelFactory = appComponent.getViewModelFactory();
        // Scoped to this activity's ViewModelStore, so the same instance survives configuration
        // changes.
        this.viewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory).get(StepCountViewModel2.class);
        // Either check counts as rooted. commit() writes the cleared file synchronously before
        // finish(), and onCreate returns before any preference, alarm or bracelet setup.
        if (MeterRootHelper.isDeviceRooted() || MeterRootHelper.checkRootIndicators(this)) {
            Toast.makeText(this, R.string.msg_rooted_device_detected, Toast.LENGTH_LONG).show();
            this.prefsEditor = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", 0).edit();
            this.prefsEditor.clear();
            this.prefsEditor.commit();
            finish();
            return;
        }
        this.prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", 0);
        this.prefsEditor = this.prefs.edit();
        // The "1" fallbacks stand in for an unset person in both the UUID and the document ID.
        this.currentPersonUuid = this.prefs.getString("pref_currentPersonUUID", "1");
        this.currentPersonDocumentId = this.prefs.getString("pref_currentPersonDocumentId", "1");
        // Reads the document ID key again, so the alarm file name always matches
        // currentPersonDocumentId.
        this.alarmPrefs = getSharedPreferences(new StringBuilder("com.lordalia.app.health.checkapp.preferences.alarms.")
                .append(this.prefs.getString("pref_currentPersonDocumentId", "1")).toString(), 0);
        this.alarmPrefsEditor = this.alarmPrefs.edit();
        Gson baseFragment = new Gson();
        // Each default is put only when its key is absent, so values already stored survive. For
        // example, a stored timeout of 45 stays 45, and only a missing one becomes 30.
        if (!this.prefs.contains("pref_testingEnableMeasuredValueModification")) {
            this.prefsEditor.putBoolean("pref_testingEnableMeasuredValueModification", false);
        }
        if (!this.prefs.contains("pref_covid19TrackingSurveyMandatoryFillOutEnabledTimeoutMinutes")) {
            this.prefsEditor.putInt("pref_covid19TrackingSurveyMandatoryFillOutEnabledTimeoutMinutes", 30);
        }
        if (!this.prefs.contains("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledTimeoutMinutes")) {
            this.prefsEditor.putInt("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledTimeoutMinutes", 30);
        }
        if (!this.prefs.contains("pref_2ndBPMAgeThreshold")) {
            this.prefsEditor.putInt("pref_2ndBPMAgeThreshold", 60);
        }
        if (!this.prefs.contains("pref_2ndBPMAgeThreshold")) {
            this.prefsEditor.putInt("pref_2ndBPMSysMinLimit", 80);
        }
        if (!this.prefs.contains("pref_2ndBPMAgeThreshold")) {
            this.prefsEditor.putInt("pref_2ndBPMSysMinLimit", 80);
        }
        if (!this.prefs.contains("pref_2ndBPMSysOverThresholdMaxLimit")) {
            this.prefsEditor.putInt("pref_2ndBPMSysOverThresholdMaxLimit", 150);
        }
        if (!this.prefs.contains("pref_2ndBPMSysUnderThresholdMaxLimit")) {
            this.prefsEditor.putInt("pref_2ndBPMSysUnderThresholdMaxLimit", 140);
        }
        if (!this.prefs.contains("pref_2ndBPMDiaMinLimit")) {
            this.prefsEditor.putInt("pref_2ndBPMDiaMinLimit", 60);
        }
        if (!this.prefs.contains("pref_2ndBPMDiaMaxLimit")) {
            this.prefsEditor.putInt("pref_2ndBPMDiaMaxLimit", 90);
        }
        if (!this.prefs.contains("pref_2ndBPMEnabledTimeoutMinutes")) {
            this.prefsEditor.putInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        }
        if (!this.prefs.contains("pref_2ndGLMGlucoseLevelMinLimit")) {
            this.prefsEditor.putInt("pref_2ndGLMGlucoseLevelMinLimit", 70);
        }
        if (!this.prefs.contains("pref_2ndGLMGlucoseLevelMaxLimit")) {
            this.prefsEditor.putInt("pref_2ndGLMGlucoseLevelMaxLimit", 161);
        }
        if (!this.prefs.contains("pref_2ndGLMEnabledTimeoutMinutes")) {
            this.prefsEditor.putInt("pref_2ndGLMEnabledTimeoutMinutes", 30);
        }
        if (!this.prefs.contains("pref_2ndBOPMOxygenThreshold")) {
            this.prefsEditor.putInt("pref_2ndBOPMOxygenThreshold", 80);
        }
        if (!this.prefs.contains("pref_2ndBOPMNoOxygenThreshold")) {
            this.prefsEditor.putInt("pref_2ndBOPMNoOxygenThreshold", 85);
        }
        if (!this.prefs.contains("pref_2ndBOPMEnabledTimeoutMinutes")) {
            this.prefsEditor.putInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
        }
        this.alarmPrefs.contains("pref_scheduledBPMs");
        // Default HRM schedule: three Alarm entries serialised to JSON with Gson and committed,
        // only when the person's alarm file has none.
        if (!this.alarmPrefs.contains("pref_scheduledHRMs")) {
            List<Alarm> alarms = new ArrayList<>();
            alarms.add(new Alarm(8, 15, false));
            alarms.add(new Alarm(14, 15, false));
            alarms.add(new Alarm(20, 15, false));
            String json = baseFragment.toJson(alarms);
            this.alarmPrefsEditor.putString("pref_scheduledHRMs", json);
            this.alarmPrefsEditor.commit();
        }
        cachedDocumentId = this.currentPersonDocumentId;
        String endpoint = this.prefs.getString("pref_selectedEndpointURL", null);
        // A missing, null or empty endpoint counts as not selected; onResume applies the same test
        // and blocks with a dialog.
        if (!this.prefs.contains("pref_selectedEndpointURL") || endpoint == null || endpoint.equals("")) {
            Timber.w("No endpoint has been selected.");
        } else {
            Timber.i("Endpoint has been selected.");
            if (this.prefs.getBoolean("pref_currentPersonSessionOn", false)) {
                Timber.i("Current person is in session. Document ID: %s", this.currentPersonDocumentId);
                Timber.i("Initializing current person observer.");
                this.viewModel.person.observe(this, this.personObserver);
            } else {
                Timber.w("No current person is in session.");
            }
        }
        String menuItemSelected = getIntent().getStringExtra("setBottomItem");
        if (menuItemSelected == null) {
            this.bottomNavigation.setSelectedItemId(R.id.home);
        } else if (!menuItemSelected.equals("home")) {
            this.bottomNavigation.setSelectedItemId(R.id.home);
        } else {
            this.bottomNavigation.setSelectedItemId(R.id.home);
        }
        // Read only here, so a service placed on the holder later is not seen until the activity
        // is created again.
        this.braceletService = BraceletServiceHolder.service;
        this.braceletListener = BraceletServiceHolder.listener;
        NotificationChannels.createAlarmChannel(getApplicationContext());
        NotificationChannels.createAutoMeasurementChannel(getApplicationContext());
        NotificationChannels.createChatChannel(getApplicationContext());
        Timber.i("Initializing SendUnsynchronizedEncountersWorker for user document ID: %s.", this.prefs.getString("pref_currentPersonDocumentId", "1"));
        BackgroundSyncScheduler.schedulePeriodicEncountersSync();
        BackgroundSyncScheduler.schedulePeriodicScmsSync();
        this.app = (MyApplication) getApplicationContext();
        Vibrator vibrator = (Vibrator) getSystemService("vibrator");
        // A missing network only produces a short toast; the rest of setup has already run.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.lbl_validate_connection_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callable from any thread: it applies preferences, then posts a MeasurementUpdateRunnable
     * carrying the string resource to the UI thread.
     */
    public void showConnectionStatus(int stringResId) {
        applyBraceletPreferences();
        runOnUiThread(new MeasurementUpdateRunnable(this, stringResId, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem view) {
        // action_user opens the profile screen; the home item, the toolbar logo, is consumed
        // without doing anything.
        int id = view.getItemId();
        switch (id) {
            case R.id.action_user:
                Intent intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(view);
        }
    }

    @Override
    public void onDestroy() {
        MyApplication myApplication = this.app;
        // app is null when onCreate stopped at the root check. The equals test keeps a newer
        // activity registered as current from being cleared.
        if (myApplication != null && equals(myApplication.currentActivity)) {
            this.app.currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example with backPressEnabled true: the first press shows the toast and raises the count
        // to 1, and the next press calls finishAffinity. Because onResume resets the count,
        // leaving and returning requires two presses again.
        if (!this.backPressEnabled) {
            ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
            this.backPressCount = 0;
            return;
        }
        if (this.backPressCount >= 1) {
            finishAffinity();
            return;
        }
        Toast.makeText(this, getString(R.string.lbl_exit_app_again), Toast.LENGTH_SHORT).show();
        this.backPressCount++;
    }

    @Override
    public void onPause() {
        // Mirrors onResume: clears currentActivity if it is still this one and detaches both
        // listeners, so the service stops calling into a paused activity.
        MyApplication myApplication = this.app;
        if (equals(myApplication.currentActivity)) {
            this.app.currentActivity = null;
        }
        ZhBraceletService zhBraceletService = this.braceletService;
        if (zhBraceletService != null) {
            zhBraceletService.removeStateListener(this.connectionListener);
            this.braceletService.removeDataListener(this.stepDataListener);
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        // Runs on every return to visibility, before onResume, so the bracelet settings are pushed
        // even when onResume later stops at a dialog.
        super.onStart();
        applyBraceletPreferences();
    }

    public final void showOxygenUsageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ttl_dialog_uses_oxygen);
        builder.setMessage(R.string.msg_dialog_uses_oxygen);
        // Not cancelable, so the dialog closes only through its Yes or No button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.lbl_yes, new DialogClickListener(this, 5));
        builder.setNegativeButton(R.string.lbl_no, new SettingsDialogClickListener(this, 2));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        int heightCm;
        int timeoutMinutes;
        // Gates run in order: endpoint, session, bracelet state, profile prompts, then pending
        // follow-ups. The first two return after a blocking dialog, so no listener is attached and
        // currentActivity is not set.
        super.onResume();
        Timber.d("Testing timber.");
        String endpoint = this.prefs.getString("pref_selectedEndpointURL", null);
        if (!this.prefs.contains("pref_selectedEndpointURL") || endpoint == null || endpoint.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ttl_act_main_no_endpoint_selected);
            builder.setMessage(R.string.msg_act_main_no_endpoint_selected);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.lbl_ok, new PermissionDialogClickHandler(this, 3));
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }
        boolean currentPersonSessionOn = this.prefs.getBoolean("pref_currentPersonSessionOn", false);
        if (!currentPersonSessionOn) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(R.string.ttl_act_main_current_user_not_in_session);
            builder2.setMessage(R.string.msg_act_main_current_user_not_in_session);
            builder2.setCancelable(false);
            builder2.setPositiveButton(R.string.lbl_ok, new ActivityDialogListener(this, 4));
            AlertDialog dialog2 = builder2.create();
            dialog2.show();
            return;
        }
        if (this.braceletService != null) {
            // Paired with the removals in onPause, so listeners are attached only while the
            // activity is resumed.
            this.braceletService.addStateListener(this.connectionListener);
            this.braceletService.addDataListener(this.stepDataListener);
            this.braceletConnected = this.braceletService.connected;
            // Scanning starts only when Bluetooth is on and the service reports no connection.
            if (BluetoothSupport.isBluetoothEnabled(this) && !this.braceletConnected) {
                this.braceletService.startScan();
            }
        }
        // Three exclusive cases. A pending connection without a link runs ActivityUiTask. A live
        // link shows the status and sends the init command once a height is stored. Otherwise the
        // not-bound title appears only when Bluetooth is off; with Bluetooth on, nothing changes
        // here.
        if (this.connectionPending && !this.braceletConnected) {
            runOnUiThread(new ActivityUiTask(this, 4));
        } else if (this.braceletConnected) {
            showConnectionStatus(R.string.ttl_act_main_connected);
            if (this.prefs.contains("pref_currentPersonHeight")) {
                this.braceletService.sendInitCommand();
            }
        } else if (!BluetoothSupport.isBluetoothEnabled(this)) {
            showConnectionStatus(R.string.ttl_act_main_bracelet_not_bound);
        }
        if (!this.rootDetector.hasVitalSigns()) {
            // Height is asked first, and oxygen use only once a height exists, so at most one of
            // these dialogs appears per resume.
            if (!this.prefs.contains("pref_currentPersonHeight")) {
                // The key is known to be absent here, so this always yields the 170 default.
                heightCm = this.prefs.getInt("pref_currentPersonHeight", 170);
                View view = getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
                NumberPicker numberPicker = view.findViewById(R.id.np_dialog_number_picker);
                TextView textView = view.findViewById(R.id.tv_dialog_number_picker_unit);
                // Range is 70 to 250 cm, and with wrapping, scrolling past 250 comes back to 70.
                numberPicker.setMinValue(70);
                numberPicker.setMaxValue(250);
                numberPicker.setValue(heightCm);
                numberPicker.setWrapSelectorWheel(true);
                textView.setText(R.string.lbl_cm);
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle(R.string.ttl_dialog_number_picker_choose_height);
                builder3.setView(view);
                builder3.setPositiveButton(R.string.lbl_ok, new HeightSaveListener(this, numberPicker));
                builder3.setNegativeButton(R.string.lbl_cancel, new ActivityActionClickListener(this, 4));
                HeightCancelListener heightCancelListener = new HeightCancelListener(this, numberPicker);
                builder3.setOnCancelListener(heightCancelListener);
                AlertDialog dialog3 = builder3.create();
                dialog3.show();
            } else if (!this.prefs.contains("pref_currentPersonUsesOxygen")) {
                showOxygenUsageDialog();
            }
        }
        // Set only after both blocking gates, so a screen stopped at a dialog never becomes
        // currentActivity.
        this.app.currentActivity = this;
        this.backPressCount = 0;
        // The first enabled flag wins, in this order. Each timed branch compares the minutes since
        // its stored datetime with its timeout, inclusively: with a timeout of 30, 30 minutes
        // still opens the screen, while 31 removes the flag and its datetime. Every opening path
        // finishes MainActivity.
        try {
            if (this.prefs.getBoolean("pref_covid19TrackingSurveyMandatoryFillOutEnabled", false)) {
                timeoutMinutes = this.prefs.getInt("pref_covid19TrackingSurveyMandatoryFillOutEnabledTimeoutMinutes", 30);
                long minutesSinceFill = minutesSinceDatetime("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime");
                if (minutesSinceFill <= timeoutMinutes) {
                    openMandatorySurvey(14);
                } else {
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabled");
                    editor.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime");
                    editor.apply();
                }
            } else if (this.prefs.getBoolean("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled", false)) {
                timeoutMinutes = this.prefs.getInt("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledTimeoutMinutes", 30);
                long minutesSinceFill2 = minutesSinceDatetime("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime");
                if (minutesSinceFill2 <= timeoutMinutes) {
                    openMandatorySurvey(24);
                } else {
                    SharedPreferences.Editor editor2 = this.prefs.edit();
                    editor2.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled");
                    editor2.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime");
                    editor2.apply();
                }
            } else if (this.prefs.getBoolean("pref_2ndBPMBraceletCKEnabled", false)) {
                routeBloodPressure();
            } else if (this.prefs.getBoolean("pref_2ndBPMBTTensiometerEnabled", false)) {
                routeBpTensiometer();
            } else if (this.prefs.getBoolean("pref_2ndBPMBLETensiometerEnabled", false)) {
                routeBpBleTensiometer();
            } else if (this.prefs.getBoolean("pref_2ndBPMBLEWristTensiometerEnabled", false)) {
                routeBpWristTensiometer();
            } else if (this.prefs.getBoolean("pref_2ndBPMIxdadexTensiometerEnabled", false)) {
                routeBpIxdadexTensiometer();
            } else if (this.prefs.getBoolean("pref_2ndBPMSurveyEnabled", false)) {
                timeoutMinutes = this.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
                long minutesSince2ndBpm = minutesSince2ndBpm();
                if (minutesSince2ndBpm <= timeoutMinutes) {
                    openSecondSurvey(2);
                } else {
                    SharedPreferences.Editor editor3 = this.prefs.edit();
                    editor3.remove("pref_2ndBPMSurveyEnabled");
                    editor3.remove("pref_2ndBPMEnabledDatetime");
                    editor3.apply();
                }
            } else if (this.prefs.getBoolean("pref_2ndGLMEnabled", false)) {
                routeGlucoseLevel();
            } else if (this.prefs.getBoolean("pref_2ndGLMSurveyEnabled", false)) {
                timeoutMinutes = this.prefs.getInt("pref_2ndGLMEnabledTimeoutMinutes", 30);
                long minutesSinceGlm = minutesSinceDatetime("pref_2ndGLMEnabledDatetime");
                if (minutesSinceGlm <= timeoutMinutes) {
                    openSecondSurvey(4);
                } else {
                    SharedPreferences.Editor editor4 = this.prefs.edit();
                    editor4.remove("pref_2ndGLMSurveyEnabled");
                    editor4.remove("pref_2ndGLMEnabledDatetime");
                    editor4.apply();
                }
            } else if (this.prefs.getBoolean("pref_2ndBOPMEnabled", false)) {
                routeBloodOxygen();
            } else if (this.prefs.getBoolean("pref_2ndBOPBLMEnabled", false)) {
                routeBloodOxygenBiolight();
            } else if (this.prefs.getBoolean("pref_2ndBOPCTMEnabled", false)) {
                routeBloodOxygenValberia();
            } else if (this.prefs.getBoolean("pref_2ndBOPMSurveyEnabled", false)) {
                timeoutMinutes = this.prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
                long minutesSinceBopm = minutesSince2ndBopm();
                if (minutesSinceBopm <= timeoutMinutes) {
                    openSecondSurvey(7);
                } else {
                    SharedPreferences.Editor editor5 = this.prefs.edit();
                    editor5.remove("pref_2ndBOPMSurveyEnabled");
                    editor5.remove("pref_2ndBOPMEnabledDatetime");
                    editor5.apply();
                }
            }
        } catch (ParseException e) {
            // Any unparsable datetime clears every follow-up flag together with its datetime,
            // including the WM keys that no branch above routes, so the next resume takes the
            // normal flow.
            Timber.e(e, "An error occurred while trying to parse mandatory 2nd measurement enabled datetime. Disabling all 2nd measurements and continuing normal flow.");
            removePendingFlag(this.prefs, "pref_2ndBPMBraceletCKEnabled", "pref_2ndBPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBPMBTTensiometerEnabled", "pref_2ndBPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBPMBLETensiometerEnabled", "pref_2ndBPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBPMBLEWristTensiometerEnabled", "pref_2ndBPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBPMIxdadexTensiometerEnabled", "pref_2ndBPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBPMSurveyEnabled", "pref_2ndBPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndGLMEnabled", "pref_2ndGLMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndGLMSurveyEnabled", "pref_2ndGLMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBOPMEnabled", "pref_2ndBOPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBOPBLMEnabled", "pref_2ndBOPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBOPCTMEnabled", "pref_2ndBOPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndBOPMSurveyEnabled", "pref_2ndBOPMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndWMEnabled", "pref_2ndWMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_2ndWMSurveyEnabled", "pref_2ndWMEnabledDatetime");
            removePendingFlag(this.prefs, "pref_covid19TrackingSurveyMandatoryFillOutEnabled", "pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime");
            removePendingFlag(this.prefs, "pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled", "pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime");
        }
    }

    public final void openMandatorySurvey(int surveyType) {
        // Falls back to id 0 and the name "Encuesta" when nothing is stored, marks the survey
        // non-cancellable, and finishes MainActivity so Back does not return here.
        Intent intent = new Intent(this, SurveyDetailActivity.class);
        int mandatorySurveyId = this.prefs.getInt("pref_mandatorySurveyId", 0);
        String surveyName = this.prefs.getString("pref_mandatorySurveyName", "Encuesta");
        intent.putExtra("surveyId", mandatorySurveyId);
        intent.putExtra("surveyType", surveyType);
        intent.putExtra("surveyName", surveyName);
        intent.putExtra("isCancellable", false);
        startActivity(intent);
        finish();
    }

    public final void openSecondSurvey(int surveyType) {
        // Uses the 2nd-survey keys and sends no isCancellable extra; it finishes MainActivity the
        // same way.
        Intent intent = new Intent(this, SurveyDetailActivity.class);
        int secondSurveyId = this.prefs.getInt("pref_2ndSurveyId", 0);
        String surveyName = this.prefs.getString("pref_2ndSurveyName", "Encuesta");
        intent.putExtra("surveyId", secondSurveyId);
        intent.putExtra("surveyType", surveyType);
        intent.putExtra("surveyName", surveyName);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the blood-pressure screen while the enabled window is open. Once the window has
     * passed, the flag is handed to removePendingFlag together with the shared BPM datetime key. The other
     * route methods follow the same shape with their own screen and keys.
     */
    public final void routeBloodPressure() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long minutesSinceBpm = minutesSince2ndBpm();
        if (minutesSinceBpm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodPressureActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBPMBraceletCKEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBPMEnabledDatetime");
        }
    }

    /**
     * Ixdadex variant; as with all BPM routes, expiry also removes pref_2ndBPMEnabledDatetime,
     * which the other BPM flags share.
     */
    public final void routeBpIxdadexTensiometer() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long minutesSinceBpm = minutesSince2ndBpm();
        if (minutesSinceBpm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodPressureIxdadexTensiometerActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBPMIxdadexTensiometerEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBPMEnabledDatetime");
        }
    }

    /**
     * Bluetooth tensiometer variant, keyed on pref_2ndBPMBTTensiometerEnabled as onResume checks
     * it.
     */
    public final void routeBpTensiometer() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long minutesSinceBpm = minutesSince2ndBpm();
        if (minutesSinceBpm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodPressureTensiometerActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBPMBTTensiometerEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBPMEnabledDatetime");
        }
    }

    /**
     * BLE tensiometer variant, keyed on pref_2ndBPMBLETensiometerEnabled.
     */
    public final void routeBpBleTensiometer() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long minutesSinceBpm = minutesSince2ndBpm();
        if (minutesSinceBpm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodPressureBleTensiometerActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBPMBLETensiometerEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBPMEnabledDatetime");
        }
    }

    /**
     * Wrist tensiometer variant, keyed on pref_2ndBPMBLEWristTensiometerEnabled.
     */
    public final void routeBpWristTensiometer() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
        long minutesSinceBpm = minutesSince2ndBpm();
        if (minutesSinceBpm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodPressureWristTensiometerActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBPMBLEWristTensiometerEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBPMEnabledDatetime");
        }
    }

    /**
     * Glucose has no helper like minutesSince2ndBpm, so it passes its datetime key to
     * minutesSinceDatetime directly.
     */
    public final void routeGlucoseLevel() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndGLMEnabledTimeoutMinutes", 30);
        long minutesSinceGlm = minutesSinceDatetime("pref_2ndGLMEnabledDatetime");
        if (minutesSinceGlm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = GlucoseLevelActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndGLMEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndGLMEnabledDatetime");
        }
    }

    /**
     * Blood-oxygen variants share the BOPM timeout and datetime keys; this one clears
     * pref_2ndBOPMEnabled.
     */
    public final void routeBloodOxygen() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
        long minutesSinceBopm = minutesSince2ndBopm();
        if (minutesSinceBopm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodOxygenPercentageActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBOPMEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBOPMEnabledDatetime");
        }
    }

    /**
     * Valberia variant; its flag key is pref_2ndBOPCTMEnabled, matching the onResume branch that
     * calls it.
     */
    public final void routeBloodOxygenValberia() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
        long minutesSinceBopm = minutesSince2ndBopm();
        if (minutesSinceBopm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodOxygenPercentageValberiaActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBOPCTMEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBOPMEnabledDatetime");
        }
    }

    /**
     * Biolight variant; its flag key is pref_2ndBOPBLMEnabled, matching the onResume branch that
     * calls it.
     */
    public final void routeBloodOxygenBiolight() throws ParseException {
        int timeoutMinutes = this.prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
        long minutesSinceBopm = minutesSince2ndBopm();
        if (minutesSinceBopm <= timeoutMinutes) {
            Activity context = this;
            Class clazz = BloodOxygenPercentageBiolightActivity.class;
            EnumNames.restartActivity(context, clazz);
        } else {
            SharedPreferences prefs = this.prefs;
            String preferenceName = "pref_2ndBOPBLMEnabled";
            removePendingFlag(prefs, preferenceName, "pref_2ndBOPMEnabledDatetime");
        }
    }

    public final long minutesSince2ndBopm() throws ParseException {
        return minutesSinceDatetime("pref_2ndBOPMEnabledDatetime");
    }

    public final long minutesSince2ndBpm() throws ParseException {
        return minutesSinceDatetime("pref_2ndBPMEnabledDatetime");
    }

    public final long minutesSinceDatetime(String preferenceName) throws ParseException {
        // An unparsable stored string throws ParseException, which propagates to onResume's catch;
        // the result is whatever DateUtils.minutesBetween returns for now and the stored time.
        Date storedDatetime = DateUtils.parseDatetime(this.prefs.getString(preferenceName, ""));
        return DateUtils.minutesBetween(new Date(), storedDatetime);
    }

    /**
     * Called from onStart, from showConnectionStatus and from the connected message. It reads four
     * settings from the service's own preferences, writes them back through
     * BraceletSettingsWriter, and sends stored blood-pressure calibration when all of it is
     * present.
     */
    public final void applyBraceletPreferences() {
        Timber.i("Initializing preferences.");
        boolean unitSystemMetric = true;
        boolean leftHand;
        boolean lightScreenOnLift;
        boolean hourFormat24h;
        boolean deviceUnitMetric;
        if (this.braceletService != null) {
            // Each of the four keys defaults to true when the service's preferences lack it.
            leftHand = this.braceletService.prefs.getPrefs().getBoolean("wear_way", true);
            lightScreenOnLift = this.braceletService.prefs.getPrefs().getBoolean("taiwan", true);
            hourFormat24h = this.braceletService.prefs.getPrefs().getBoolean("colock_type", true);
            // The stored flag is inverted, so device_unit false gives deviceUnitMetric true and
            // device_unit true gives false.
            deviceUnitMetric = !this.braceletService.prefs.getPrefs().getBoolean("device_unit", true);
        } else {
            // Without a service the values are: left hand, light screen on lift, 12-hour format
            // and metric.
            hourFormat24h = false;
            leftHand = true;
            lightScreenOnLift = true;
            deviceUnitMetric = true;
        }
        String preferredHand = leftHand ? getString(R.string.lbl_act_user_settings_left_hand) : getString(R.string.lbl_act_user_settings_right_hand);
        String hourFormat = hourFormat24h ? getString(R.string.lbl_act_bracelet_settings_hour_format_24h) : getString(R.string.lbl_act_bracelet_settings_hour_format_12h);
        // The bracelet's unit only counts once a unit system has been stored; otherwise metric is assumed.
        if (this.prefs.contains("pref_braceletUnitSystem")) {
            unitSystemMetric = deviceUnitMetric;
        }
        String unitSystem = unitSystemMetric ? getString(R.string.lbl_act_bracelet_settings_unit_system_metric) : getString(R.string.lbl_act_bracelet_settings_unit_system_imperial);
        BraceletSettingsWriter.setPreferredHand(preferredHand, leftHand, this.prefsEditor, this.braceletService);
        BraceletSettingsWriter.setLightScreenOnLift(lightScreenOnLift, this.prefsEditor, this.braceletService);
        // Call and SMS notifications are always switched off, and these two go through
        // braceletListener rather than the service.
        BraceletSettingsWriter.setIncomingCallNotify(false, this.prefsEditor, this.braceletListener);
        BraceletSettingsWriter.setIncomingSmsNotify(false, this.prefsEditor, this.braceletListener);
        BraceletSettingsWriter.setDoNotDisturb(false, this.prefsEditor, this.braceletService);
        BraceletSettingsWriter.setHourFormat(hourFormat, hourFormat24h, this.prefsEditor, this.braceletService);
        // The second argument is the inverse of unitSystemMetric, so metric passes false.
        BraceletSettingsWriter.setUnitSystem(unitSystem, !unitSystemMetric, this.prefsEditor, this.braceletService);
        // Runs only when all three calibration keys are stored and a service exists, so the
        // fallbacks 70, 120 and 70 are never the values used.
        if (this.prefs.contains("pref_braceletSetHR") && this.prefs.contains("pref_braceletSetSP") && this.prefs.contains("pref_braceletSetDP") && this.braceletService != null) {
            int hr = this.prefs.getInt("pref_braceletSetHR", 70);
            int sp = this.prefs.getInt("pref_braceletSetSP", 120);
            int dp = this.prefs.getInt("pref_braceletSetDP", 70);
            ZhBraceletService service = this.braceletService;
            // Store the calibration values and send them to the bracelet.
            BleUtils.putIntPreference(service.prefs, "user_calibration_hr", hr);
            BleUtils.putIntPreference(service.prefs, "user_calibration_sbp", sp);
            BleUtils.putIntPreference(service.prefs, "user_calibration_dbp", dp);
            // The command is built from values read back through getCalibrationSystolic and
            // getCalibrationHeartRate after the three puts above.
            service.writeBytes(BraceletCommands.buildHeartRateRangeCommand(service.prefs.getCalibrationSystolic(), service.prefs.getCalibrationHeartRate()));
        }
    }

    /**
     * Question id and answer type of the step-count answer, read from the device survey's filter
     * question (id 51) as its minimum and maximum numeric values.
     */
    public int pendingCountY, pendingCountZ;
}
