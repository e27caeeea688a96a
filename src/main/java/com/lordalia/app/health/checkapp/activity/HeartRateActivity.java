/*
 * Runs a 30-second heart-rate measurement on a connected bracelet, lists saved heart-rate
 * measurements for a chosen day, and records each successful reading both as a measurement and as
 * a set of survey answers. Bracelet callbacks arrive through connectionListener and dataListener,
 * which only post messages to HeartRateHandler. The handler updates currentRate and the connection
 * icon, and it aborts the run on a disconnect mid-measurement. startHRM leads to startMeasurement,
 * which starts the bracelet and countdownTimer; the timer's onFinish stops the bracelet, saves the
 * last currentRate and reloads the list. The measuring flag decides whether back navigation is
 * allowed, whether a disconnect aborts anything and whether onDestroy must stop the bracelet.
 */
package com.lordalia.app.health.checkapp.activity;

import callbacks.CallbackDispatcher;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

import app.helpers.EnumHelper;
import app.util4.DateUtils;
import app.viewmodel.HeartRateViewModel;
import app.adapter.HeartbeatRateAdapter;
import app.survey.data.HeartbeatRateRepository;
import app.component.AppComponent;
import app.health.listeners.DialogCancelListener;
import app.health.listeners.DialogButtonListener2;
import app.health.listeners.HeartRateDateSetListener;
import app.health.listeners.CallbackAdapter;
import app.health.listeners.BraceletScreenObserver;
import app.health.listeners.SetImageOrTextRunnable;
import bracelet2.BraceletActivity;
import bluetooth.BluetoothSupport;
import bracelet.BraceletServiceHolder;
import model.BloodPressureData;
import listener.BraceletConnectionListener;
import listener.DataListener;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.receiver.DismissNotificationReceiver;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.TimeZone;

public class HeartRateActivity extends BluetoothActivity {

    /**
     * Built when the activity object is constructed, so it is tied to that thread's looper.
     * Bracelet listener callbacks reach the UI only by posting messages here.
     */
    public final HeartRateHandler handler = new HeartRateHandler(this);

    /**
     * These three values are written into the survey answers when a measurement finishes. They
     * keep Java's default of 0 until assigned.
     */
    public int surveyId;
    public int questionId;
    public int answerType;

    public ImageView connectionStateIcon;

    public TextView currentMeasurementView;

    public TextView latestMeasurementDateView;

    public TextView countdownView;

    public TextView pickedDateView;

    public Button startButton;

    public TextView noDataText;

    public ImageView noDataIcon;

    public LinearLayout modificationLayout;

    public EditText heartbeatRateEdit;

    /**
     * Read from preferences in onCreate, with "1" as the fallback when no value is stored, and
     * stamped on each saved measurement.
     */
    public String currentPersonUuid;

    public String currentPersonDocumentId;

    public int measurementCount = 0;

    public SharedPreferences preferences;

    /**
     * Bounds of the day currently listed. setNextDay and setPreviousDay shift them together by one
     * day, and a finished measurement resets them.
     */
    public Date startDate;
    public Date endDate;

    public HeartbeatRateAdapter adapter;

    /**
     * Latest heart rate from the bracelet, plus modificationOffset when modification is on.
     * startMeasurement resets it to 0, so a 0 at the end of a run means no reading arrived.
     */
    public int currentRate;

    /**
     * True from startMeasurement until onFinish or a disconnect message ends the run. Back
     * navigation, onDestroy and the disconnect case in the handler all check it.
     */
    public boolean measuring;

    /**
     * Testing offset parsed from heartbeatRateEdit at measurement start and added to each incoming
     * rate. For example, a reading of 72 with offset 5 gives 77; a negative entry lowers the rate.
     */
    public int modificationOffset;

    /**
     * Both flags come from testing preferences and default to false.
     */
    public boolean modificationEnabled;

    public boolean surveyFillOutsLimitEnabled;

    /**
     * Taken from BraceletServiceHolder and may be null until the service is bound, so each use of
     * it checks for null first.
     */
    public ZhBraceletService braceletService;

    public HeartRateViewModel viewModel;
    public ViewModelProvider.Factory viewModelFactory;

    @Override
    public void onBackPressed() {
        // Navigation is refused while measuring; only a toast is shown.
        if (measuring) {
            showToast(R.string.msg_temporarily_disabled_function_during_communication_with_bracelet, Toast.LENGTH_LONG);
        } else {
            // Returns to MainActivity with CLEAR_TOP, which removes the activities above an
            // existing MainActivity instance in the task. super is not called.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);

        pickedDateView = findViewById(R.id.tv_act_heartbeat_rate_picked_date);
        connectionStateIcon = findViewById(R.id.iv_act_heartbeat_rate_bracelet_ck_conn_state);
        currentMeasurementView = findViewById(R.id.tv_act_heartbeat_rate_current_measurement);
        latestMeasurementDateView = findViewById(R.id.tv_act_heartbeat_rate_latest_measurement_date);
        countdownView = findViewById(R.id.tv_act_heartbeat_rate_countdown);
        startButton = findViewById(R.id.btn_act_heartbeat_rate_start_hrm);
        noDataText = findViewById(R.id.tv_act_heartbeat_rate_no_data);
        noDataIcon = findViewById(R.id.iv_act_heartbeat_rate_no_data);
        modificationLayout = findViewById(R.id.ll_act_heart_rate_measurement_modification);
        heartbeatRateEdit = findViewById(R.id.et_act_heart_rate_mod_heartbeat_rate);

        // All settings come from one private preferences file. The person ids fall back to "1" and
        // both testing flags to false when unset.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences",
                Context.MODE_PRIVATE);

        currentPersonUuid = preferences.getString("pref_currentPersonUUID", "1");
        currentPersonDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
        modificationEnabled = preferences.getBoolean("pref_testingEnableMeasuredValueModification", false);
        surveyFillOutsLimitEnabled = preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);

        setTodayDate(pickedDateView);
        Toolbar myToolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_hrm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.rv_heart_rate);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HeartbeatRateAdapter(this);
        recyclerView.setAdapter(adapter);

        // The factory from the application's component supplies the view model's dependencies, and
        // the ViewModelProvider below uses it.
        viewModelFactory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();

        // If no bracelet service is available yet, the application is asked to bind it and onStart
        // attaches the listeners later. Otherwise they are attached now.
        ZhBraceletService service = BraceletServiceHolder.service;
        braceletService = service;
        if (service == null) {
            ((BraceletActivity) getApplication()).bindBraceletService();
        } else {
            service.addStateListener(connectionListener);
            braceletService.addDataListener(dataListener);
        }

        // Looks up or creates the view model under the default ViewModelProvider key.
        ViewModelProvider.Factory factory = viewModelFactory;
        ViewModelStore viewModelStore = getViewModelStore();
        viewModel = new ViewModelProvider(viewModelStore, factory).get(HeartRateViewModel.class);

        // The initial list shows the day range returned by DateUtils. The day navigation methods
        // shift these bounds.
        startDate = DateUtils.startOfDay();
        endDate = DateUtils.endOfDay();
        viewModel.loadHeartRates(startDate, endDate);

        // measurementsObserver is held in a field so that the same instance can later be removed
        // and added again.
        viewModel.heartRateMeasurements.observe(this, measurementsObserver);
        viewModel.lastMeasurementDate.observe(this, new BraceletScreenObserver(this, 5));

        // Endpoints are refreshed before surveys are requested, and the survey list is delivered
        // to surveysObserver.
        viewModel.surveyRepository2.refreshEndpoints();
        viewModel.surveyRepository2.getSurveys(false).observe(this, surveysObserver);

        Intent intent = getIntent();
        if (intent != null) {

            // A non-zero notificationId means the screen was opened from a notification, which is
            // then dismissed by broadcast. 0 is the default when the extra is missing.
            int notificationId = intent.getIntExtra("notificationId", 0);
            if (notificationId != 0) {

                Intent dismissIntent;
                // From Android 8.0, implicit broadcasts no longer reach manifest-declared
                // receivers, so the intent names DismissNotificationReceiver directly. Older
                // versions use the action string.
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
    public void onStart() {
        super.onStart();
        // Resets the countdown label to the full 30 seconds each time the screen becomes visible.
        countdownView.setText(getString(R.string.lbl_countdown, 30));

        // Picks up a service that was bound after onCreate ran.
        if (braceletService == null) {
            braceletService = BraceletServiceHolder.service;
        }

        if (BluetoothSupport.isSupported(getApplicationContext())) {
            if (braceletService != null) {
                braceletService.addStateListener(connectionListener);
                braceletService.addDataListener(dataListener);

                // An unconnected bracelet triggers a scan. When onConnected later fires, handler
                // message 17 sets the connected icon.
                if (!braceletService.connected) {
                    braceletService.startScan();
                } else {
                    connectionStateIcon.setImageResource(R.drawable.bluetooth_connected);
                }
            }
        }

        // The modification field is only shown when the testing flag is on; nothing here hides it
        // again.
        if (modificationEnabled) {
            modificationLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from saving a result after the activity is
        // destroyed.
        countdownTimer.cancel();

        // The listeners are detached so the service stops posting to this activity's handler. A
        // measurement still in progress is stopped on the bracelet.
        if (braceletService != null) {
            braceletService.removeStateListener(connectionListener);
            braceletService.removeDataListener(dataListener);

            if (measuring) {
                braceletService.stopMeasurement();
            }
        }

    }

    public void setConnectionIcon(int resId) {
        // Goes through runOnUiThread, so the icon change runs on the UI thread whichever thread
        // calls it.
        runOnUiThread(new SetImageOrTextRunnable(this, resId, 3));
    }

    public void setTodayDate(TextView tv) {
        Date currentTime = Calendar.getInstance().getTime();
        // Day-first format: day, month and year, with day and month zero-padded, separated by
        // slashes.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        tv.setText(dateFormat.format(currentTime));
    }

    /**
     * The picker opens on today's date. The chosen date is handled by HeartRateDateSetListener,
     * which receives this activity.
     */
    public void openDatePickerDialog(View view) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        HeartRateDateSetListener heartRateDateSetListener = new HeartRateDateSetListener(this);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, heartRateDateSetListener, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    /**
     * Moves both bounds forward one calendar day and reloads the list. For example, a range from
     * 00:00 to the end of one day becomes the same span on the next day.
     */
    public void setNextDay(View view) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar pickedCal = Calendar.getInstance();
        Calendar newCal = Calendar.getInstance();
        pickedCal.setTime(startDate);
        newCal.setTime(endDate);
        pickedCal.add(Calendar.DAY_OF_YEAR, 1);
        newCal.add(Calendar.DAY_OF_YEAR, 1);

        startDate = pickedCal.getTime();
        endDate = newCal.getTime();

        EnumHelper.formatDateInto(pickedCal, dateFormat, pickedDateView);

        // The observer is detached while loadHeartRates runs and attached again afterwards, so it
        // watches heartRateMeasurements as it stands after the reload.
        viewModel.heartRateMeasurements.removeObserver(measurementsObserver);
        viewModel.loadHeartRates(pickedCal.getTime(), newCal.getTime());
        viewModel.heartRateMeasurements.observe(this, measurementsObserver);
    }

    /**
     * Same steps as setNextDay, but both bounds move one day back.
     */
    public void setPreviousDay(View view) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar pickedCal = Calendar.getInstance();
        Calendar newCal = Calendar.getInstance();

        pickedCal.setTime(startDate);
        newCal.setTime(endDate);
        pickedCal.add(Calendar.DAY_OF_YEAR, -1);
        newCal.add(Calendar.DAY_OF_YEAR, -1);

        startDate = pickedCal.getTime();
        endDate = newCal.getTime();

        EnumHelper.formatDateInto(pickedCal, dateFormat, pickedDateView);

        viewModel.heartRateMeasurements.removeObserver(measurementsObserver);
        viewModel.loadHeartRates(pickedCal.getTime(), newCal.getTime());
        viewModel.heartRateMeasurements.observe(this, measurementsObserver);
    }

    /**
     * All of these observers are held in fields so each can be registered and removed as the same
     * instance.
     */
    public Observer<List<HeartbeatRateMeasurement>> measurementsObserver = new CallbackAdapter(this, 6);

    public Observer<List<Survey>> surveysObserver = new CallbackDispatcher(this, 8);
    public Observer<List<SurveyQuestion>> questionsObserver = new app.crashreport.ResultDispatcher(this, 6);
    public Observer<PersonSurveyFillOutCount> personFillOutCountObserver = new app.crashreport.CallbackDispatcher(this, 6);

    /**
     * Both dialogs have only an OK button. showResultDialog takes a message string that is already
     * formatted.
     */
    public final void showErrorDialog(final int titleResId, final int messageResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener.BPM_ALARM_CLICK);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void showResultDialog(int titleResId, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleResId);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener2.HEART_RATE_IGNORE);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    /**
     * Clears the previous value and the countdown label before a new run is attempted.
     */
    public void startHRM(View v) {
        currentMeasurementView.setText(getString(R.string.lbl_default_measurement_value));
        countdownView.setText(getString(R.string.lbl_countdown, 30));

        if (surveyFillOutsLimitEnabled) {
            if (measurementCount < 0) {
                startMeasurement();
            } else {
                showResultDialog(R.string.ttl_measurement_limit_exceeded,
                        getString(R.string.msg_measurement_limit_exceeded, 0));
            }
        } else {
            startMeasurement();
        }
    }

    /**
     * There are three outcomes. No service shows an error dialog, a disconnected bracelet shows a
     * toast, and otherwise a timed measurement starts.
     */
    public final void startMeasurement() {
        if (braceletService != null) {
            if (braceletService.connected) {
                currentRate = 0;

                // A blank or non-numeric entry, such as "" or "abc", makes parseInt throw, and the
                // offset falls back to 0. With modification off, the previous offset is kept but
                // not used.
                if (modificationEnabled) {
                    try {
                        modificationOffset = Integer.parseInt(heartbeatRateEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        modificationOffset = 0;
                    }
                }

                // The button stays disabled until onFinish or a disconnect re-enables it, which
                // prevents a second start during a run.
                startButton.setEnabled(false);

                braceletService.startMeasurement();

                // measuring is set before the timer starts, so a disconnect at any point of the
                // countdown is treated as an aborted run.
                measuring = true;

                countdownTimer.start();
            } else {
                showToast(R.string.msg_check_bracelet_connection_state_before_execution, Toast.LENGTH_LONG);
            }
        } else {
            showErrorDialog(R.string.ttl_bracelet_service_not_available, R.string.msg_bracelet_service_not_available);
        }
    }

    /**
     * A final rate equal to this means no reading arrived during the run, because startMeasurement
     * resets currentRate to 0.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Runs for 30 seconds with a tick each second. Each tick shows the whole seconds left (29999
     * ms left shows 29) and the current rate, so the display follows the latest bracelet reading.
     */
    public CountDownTimer countdownTimer = new CountDownTimer(30000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            countdownView.setText(getString(R.string.lbl_countdown, millisUntilFinished / 1000));
            currentMeasurementView.setText(String.valueOf(currentRate));
        }

        @Override
        public void onFinish() {
            // The run is closed only when a service is present. The bracelet is stopped and the
            // final value shown before the result is judged.
            if (braceletService != null) {
                braceletService.stopMeasurement();

                countdownView.setText(getString(R.string.lbl_countdown, 0));
                currentMeasurementView.setText(String.valueOf(currentRate));

                // Only a non-zero rate is saved. Only the last value received counts; earlier
                // readings in the run are overwritten.
                if (currentRate != DEFAULT_CODE) {
                    Date currentTime = new Date();
                    int heartbeatRate = currentRate;

                    HeartbeatRateMeasurement measurement = new HeartbeatRateMeasurement();
                    measurement.setPersonUUID(currentPersonUuid);
                    measurement.setPersonDocumentId(currentPersonDocumentId);
                    measurement.setTimestamp(currentTime);
                    measurement.setHeartbeatRate(heartbeatRate);

                    // The measurement is handed to the repository's save task before the survey
                    // answers are built from the same object.
                    HeartbeatRateRepository repository = viewModel.repository;
                    new HeartbeatRateRepository.HeartbeatRateSaveTask(repository.repository).execute(measurement);

                    // Survey answers describing the measurement, timestamped in UTC.
                    SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    // Answers are keyed by name, so each key is stored once. The rate goes under
                    // the question id as text, next to fixed flags: is_device 1, and is_typed and
                    // is_ocr 0.
                    HashMap<String, SurveyEncounterAnswerHeader> answers = new HashMap<>();
                    // The timestamp is written in UTC as year-month-day, 'T', then
                    // hours:minutes:seconds, with no zone suffix.
                    timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id",
                            String.valueOf(surveyId), 0);
                    answers.put(surveyIdAnswer.name, surveyIdAnswer);
                    SurveyEncounterAnswerHeader timestampAnswer = new SurveyEncounterAnswer("timestamp",
                            timestampFormat.format(measurement.getTimestamp()), 0);
                    answers.put(timestampAnswer.name, timestampAnswer);
                    SurveyEncounterAnswerHeader rateAnswer = new SurveyEncounterAnswer(String.valueOf(questionId),
                            String.valueOf(measurement.getHeartbeatRate()), answerType);
                    answers.put(rateAnswer.name, rateAnswer);
                    SurveyEncounterAnswerHeader typedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
                    answers.put(typedAnswer.name, typedAnswer);
                    SurveyEncounterAnswerHeader deviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
                    answers.put(deviceAnswer.name, deviceAnswer);
                    SurveyEncounterAnswerHeader ocrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
                    answers.put(ocrAnswer.name, ocrAnswer);
                    viewModel.surveyRepository.saveSurvey((Map) answers, 3);

                    // After saving, the list returns to the DateUtils day range and the label to
                    // today, whatever day was being browsed, so the reload covers that range.
                    Date startOfDay = DateUtils.startOfDay();
                    Date endOfDay = DateUtils.endOfDay();
                    startDate = startOfDay;
                    endDate = endOfDay;

                    setTodayDate(pickedDateView);
                    viewModel.heartRateMeasurements.removeObserver(measurementsObserver);
                    viewModel.loadHeartRates(startOfDay, endOfDay);
                    viewModel.heartRateMeasurements.observe(HeartRateActivity.this, measurementsObserver);

                    showResultDialog(R.string.ttl_dialog_measurement_results,
                            getString(R.string.msg_dialog_measurement_results_heartbeat_rate, currentRate));
                } else {
                    showErrorDialog(R.string.ttl_dialog_bad_measurement_results,
                            R.string.msg_dialog_bad_measurement_results);
                }

                // Reached for both good and bad results; it re-enables the start button and ends
                // the run.
                startButton.setEnabled(true);
                measuring = false;
            }
        }
    };


    /**
     * Static, and holds the activity only through a weak reference, so pending messages don't keep
     * a destroyed activity in memory. Each case checks whether the activity is still there.
     */
    public static class HeartRateHandler extends Handler {

        public final WeakReference<HeartRateActivity> activityRef;

        public HeartRateHandler(HeartRateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HeartRateActivity act = activityRef.get();
            switch (msg.what) {
                case 17:
                    if (act != null) {
                        act.setConnectionIcon(R.drawable.bluetooth_connected);
                    }
                    break;

                case 18:
                    // A disconnect only matters during a run. The timer is cancelled so onFinish
                    // never saves anything, the bracelet is told to stop, and the UI returns to
                    // idle showing the last rate. Outside a run, this message leaves the icon
                    // unchanged.
                    if (act != null && act.measuring) {
                        act.countdownTimer.cancel();

                        if (act.braceletService != null) {
                            act.braceletService.stopMeasurement();
                        }

                        act.countdownView.setText(act.getString(R.string.lbl_countdown, 0));
                        act.currentMeasurementView.setText(String.valueOf(act.currentRate));

                        act.startButton.setEnabled(true);
                        act.setConnectionIcon(R.drawable.bluetooth_disconnected);
                        act.measuring = false;
                    }
                    break;

                case 19:
                    if (act != null) {
                        act.setConnectionIcon(R.drawable.bluetooth_disconnected);
                    }
                    break;

                case 20:
                    // msg.obj is cast before the activity check. Its heartRate becomes
                    // currentRate, plus the offset when modification is on, and the next tick
                    // displays it.
                    BloodPressureData data = (BloodPressureData) msg.obj;
                    if (act != null) {
                        int rate = data.heartRate;
                        if (!act.modificationEnabled) {
                            act.currentRate = rate;
                        } else {
                            act.currentRate = rate + act.modificationOffset;
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }


    /**
     * These callbacks only post messages, 17 for connected and 18 for disconnected, and leave all
     * UI work to the handler.
     */
    public BraceletConnectionListener connectionListener = new BraceletConnectionListener() {

        @Override
        public void onConnected() {
            Message message = new Message();
            message.what = 17;
            handler.sendMessage(message);
        }

        @Override
        public void onDisconnected() {
            Message message = new Message();
            message.what = 18;
            handler.sendMessage(message);
        }
    };

    public DataListener dataListener = new DataListener() {

        @Override
        public void onBloodPressure(BloodPressureData data) {
            Message message = new Message();
            message.what = 20;
            message.obj = data;
            handler.sendMessage(message);
        }
    };

    /**
     * Delegates every item to the base class; the toolbar's navigation click is routed to
     * onBackPressed in onCreate instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

}
