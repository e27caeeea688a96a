/*
 * Runs one unattended blood pressure reading from a paired bracelet and records it. onCreate reads
 * the person and player ids from preferences, binds the bracelet service and starts loading the
 * question ids of the blood pressure survey. onStartCommand waits for the bracelet service and its
 * connection, clears the last reading, starts the measurement and starts a 30-second timer.
 * Bracelet callbacks become Handler messages that store each incoming reading, or abort the run if
 * the bracelet disconnects during it. When the timer ends, the last reading is saved and submitted
 * with the survey ids if both pressures are nonzero, and the service stops itself; each step is
 * reported through logEvent.
 */
package com.lordalia.app.health.checkapp.service;

import app.viewmodel.BloodPressureEntryViewModel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import listener.BraceletConnectionListener;
import listener.DataListener;

import app.component.AppComponent;

import model.BloodPressureData;

import bracelet.BraceletServiceHolder;

import bracelet2.BraceletActivity;

import bluetooth.BluetoothSupport;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class AutoMeasurementService extends LifecycleService {

    /**
     * Created in onCreate, and logEvent dereferences it, so logEvent cannot run before onCreate.
     */
    public FirebaseAnalytics analytics;

    public String currentPersonUuid;
    public String currentPersonDocId;
    public String oneSignalPlayerId;
    public String selectedEndpointUrl;

    /**
     * The handler copies the latest reading in on message 20; systolic and diastolic are reset to
     * 0 just before each measurement starts, so 0 means no reading has arrived yet.
     */
    public int systolic;
    public int diastolic;
    public int pulseRate;

    public boolean measurementRunning;

    /**
     * This initializer runs while the service is being constructed on the main thread, so the
     * handler uses that thread's Looper and processes bracelet callbacks there one at a time,
     * whatever thread they arrive on.
     */
    public final MeasurementHandler handler = new MeasurementHandler(this);

    public BloodPressureEntryViewModel measurementViewModel;
    public ZhBraceletService braceletService;

    /**
     * L is the survey id, M, N and O are question ids, and P, Q and R are question indexes, all
     * filled by the survey observers; any still 0 when the timer finishes is passed to
     * submitMeasurement as 0.
     */
    public int resultValueL = 0;
    public int resultValueM = 0;
    public int resultValueN = 0;
    public int resultValueO = 0;
    public int resultValueP = 0;
    public int resultValueQ = 0;
    public int resultValueR = 0;

    // region Survey observers
    // The blood pressure survey (type 2) the reading is saved under; its questions are then loaded.
    public Observer<List<Survey>> surveysObserver = (List<Survey> surveys) -> {
        if (surveys == null) {
            return;
        }
        for (Survey survey : surveys) {
            // If more than one survey has type 2, resultValueL ends up holding the id of the last
            // one in the list.
            if (survey.getType() == 2) {
                resultValueL = survey.getId();
                LiveData<List<SurveyQuestion>> questions =
                        measurementViewModel.encounterRepository.questionRepository.getSurveyQuestions(resultValueL);
                // Removing the observer first keeps it registered only once on this LiveData when
                // the survey list is delivered again.
                questions.removeObserver(this.surveyQuestionsObserver);
                questions.observe(this, this.surveyQuestionsObserver);
            }
        }
    };

    // Concepts 29, 30 and 31 are the systolic, diastolic and pulse questions, as on the blood pressure screens.
    public Observer<List<SurveyQuestion>> surveyQuestionsObserver = (List<SurveyQuestion> surveyQuestions) -> {
        if (surveyQuestions == null) {
            return;
        }
        for (SurveyQuestion question : surveyQuestions) {
            // Questions with any other concept are ignored, and a later question with the same
            // concept overwrites the earlier id and index.
            switch (question.getConceptId()) {
                case 29: resultValueM = question.getId(); resultValueP = question.getIndex(); break;
                case 30: resultValueN = question.getId(); resultValueQ = question.getIndex(); break;
                case 31: resultValueO = question.getId(); resultValueR = question.getIndex(); break;
                default: break;
            }
        }
    };
    // endregion

    public BraceletConnectionListener braceletListener = new BraceletConnectionListener() {

        @Override
        public void onConnected() {

            // Message 17 has no case in MeasurementHandler, so its default branch drops it.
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

    public DataListener braceletDataListener = new DataListener() {

        @Override
        public void onBloodPressure(BloodPressureData bpData) {

            // The reading travels in msg.obj, and the handler casts it back to BloodPressureData.
            Message msg = new Message();
            msg.what = 20;
            msg.obj = bpData;
            handler.sendMessage(msg);
        }
    };

    public static final int zero = 0;

    /**
     * A 30000 ms window with 1-second ticks, started once the measurement begins. The handler's
     * disconnect case cancels it, so onFinish runs only when a window ends normally.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(30000, 1000) {

        public void onTick(long millisUntilFinished) {

            Timber.d("Blood pressure data: %d/%d.", systolic, diastolic);
        }

        public void onFinish() {

            // Returns without saving, logging or stopping the service.
            if (braceletService == null) {
                return;
            }

            braceletService.stopMeasurement();

            String finishMessage = getString(R.string.msg_auto_measurement_bad_measurement);

            // Example: a last reading of 118/76 with pulse 64 is saved, submitted and logged as
            // successful, while 118/0, or no reading at all, takes the bad-measurement branch. The
            // pulse is not checked.
            if (systolic != zero && diastolic != zero) {
                BloodPressureMeasurement measurement = new BloodPressureMeasurement();
                measurement.setPersonUuid(currentPersonUuid);
                measurement.setPersonDocumentId(currentPersonDocId);
                measurement.setTimestamp(new Date());
                measurement.setSystolicPressure(systolic);
                measurement.setDiastolicPressure(diastolic);
                measurement.setHeartbeatRate(pulseRate);

                // The reading is saved to the local repository first, then submitted together with
                // the survey and question ids gathered by the observers.
                measurementViewModel.bloodPressureRepository.saveMeasurement(measurement);
                measurementViewModel.submitMeasurement(measurement, resultValueL, resultValueM, resultValueN, resultValueO, resultValueP, resultValueQ, resultValueR);

                finishMessage = getString(R.string.msg_auto_measurement_successful, systolic, diastolic, pulseRate);
                Timber.i(finishMessage);

                logEvent("auto_measurement_successful", "Successful auto measurement", finishMessage);
            } else {
                Timber.w(finishMessage);

                logEvent("auto_measurement_bad_measurement", "Bad measurement for auto measurement", finishMessage);
            }

            // Cleared before stopSelf so that onDestroy does not stop the measurement a second time.
            measurementRunning = false;

            Timber.i("Finishing service.");
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        analytics = FirebaseAnalytics.getInstance(this);

        // Missing person and player ids default to "1". A missing endpoint stays null, and
        // logEvent then leaves it out of events.
        SharedPreferences preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        currentPersonUuid = preferences.getString("pref_currentPersonUUID", "1");
        currentPersonDocId = preferences.getString("pref_currentPersonDocumentId", "1");
        oneSignalPlayerId = preferences.getString("pref_oneSignalPlayerId", "1");
        selectedEndpointUrl = preferences.getString("pref_selectedEndpointURL", null);

        // The Application is cast to both BraceletActivity and MyApplication, so it must be an
        // instance of both.
        BraceletActivity braceletActivity = (BraceletActivity) this.getApplication();
        braceletActivity.bindBraceletService();

        AppComponent appComponent = (AppComponent) ((MyApplication) this.getApplication()).appComponent;
        measurementViewModel = new BloodPressureEntryViewModel(
                appComponent.bloodPressureRepositoryProvider.get(),
                appComponent.surveyRepositoryProvider.get(),
                appComponent.surveyRemoteSourceProvider.get(),
                appComponent.surveyRepositoryProvider2.get(),
                appComponent.personSurveyFillOutRepositoryProvider.get());

        // This may still be null while the binding is incomplete; onStartCommand polls
        // BraceletServiceHolder until it is set.
        braceletService = BraceletServiceHolder.service;

        // The endpoints are refreshed and surveys requested with true, then the LiveData from
        // getSurveys(false) is observed for the life of this service and feeds surveysObserver.
        measurementViewModel.surveyRepository.refreshEndpoints();
        measurementViewModel.surveyRepository.getSurveys(true);
        measurementViewModel.surveyRepository.getSurveys(false).observe(this, surveysObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        String serviceStartedMessage = getString(R.string.msg_auto_measurement_service_started);
        Timber.i(serviceStartedMessage);
        logEvent("auto_measurement_started", "Auto measurement started", serviceStartedMessage);

        // The waits below sleep, so they run off the main thread, where the binding and connection
        // callbacks are delivered. A bracelet that is already connected needs no wait.
        Runnable startReading = () -> {
        // Check zhBLE-services
        int timesBleServiceNotConnected = 0;
        // The poll interval in milliseconds, which is also formatted into the wait messages.
        int waitingBleServiceInterval = 1000;

        String braceletBleServiceNotConnected = getString(
                R.string.msg_auto_measurement_service_ble_service_not_connected, waitingBleServiceInterval);

        String errorInService;
        // Polls the holder once per second. Trace: the counter rises from 0 to 30 over 30 retries;
        // on the next pass it is 30, so after about 31 seconds of sleeping the service gives up
        // and stops. Only the first miss is sent to analytics.
        while (braceletService == null) {

            Timber.w(braceletBleServiceNotConnected);

            if (timesBleServiceNotConnected == zero) {
                logEvent("auto_measurement_ble_serv_not_connected", "BLE Service not connected to start auto measurement", braceletBleServiceNotConnected);
            }

            try {
                Thread.sleep(waitingBleServiceInterval);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop goes on counting
                // either way.
                Thread.currentThread().interrupt();
            }

            if (timesBleServiceNotConnected < 30) {
                braceletService = BraceletServiceHolder.service;
                timesBleServiceNotConnected++;
            } else {

                errorInService = getString(R.string.msg_auto_measurement_service_unable_to_connect_to_ble_service, timesBleServiceNotConnected);
                Timber.w(errorInService);

                logEvent("auto_measurement_ble_serv_unable_to_conn", "Unable to connect BLE Service to start auto measurement", errorInService);

                stopSelf();
                return;
            }
        }

        // Listeners are registered before waiting for the connection, so connection and reading
        // callbacks reach the handler from here on.
        braceletService.addStateListener(braceletListener);
        braceletService.addDataListener(braceletDataListener);

        // Without a bound bracelet there is nothing to connect to, so the else branch logs and
        // stops at once.
        if (BluetoothSupport.isBraceletBound(this.getApplicationContext())) {

            int timesBraceletNotConnected = 0;
            String braceletNotConnectedMessage = getString(R.string.msg_auto_measurement_service_bracelet_not_connected, waitingBleServiceInterval);

            // Uses the same 1-second, 30-retry limit as the service wait, checked against the
            // bracelet's connected flag.
            while (!braceletService.connected) {

                Timber.d(braceletNotConnectedMessage);

                if (timesBraceletNotConnected == zero) {
                    logEvent("auto_measurement_bracelet_not_connected", "Bracelet not connected to start auto measurement", braceletNotConnectedMessage);
                }

                try {
                    Thread.sleep(waitingBleServiceInterval);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                if (timesBraceletNotConnected < 30) {
                    // If the holder now holds a different service instance, the listeners move
                    // from the old one to the new one, so callbacks come from the instance being
                    // polled.
                    if (BraceletServiceHolder.service != braceletService) {
                        braceletService.removeStateListener(braceletListener);
                        braceletService.removeDataListener(braceletDataListener);
                        braceletService = BraceletServiceHolder.service;
                        braceletService.addStateListener(braceletListener);
                        braceletService.addDataListener(braceletDataListener);
                    }
                    timesBraceletNotConnected++;
                } else {
                    errorInService = getString(R.string.msg_auto_measurement_service_unable_to_connect_to_bracelet, timesBraceletNotConnected);
                    Timber.w(errorInService);

                    logEvent("auto_measurement_bracelet_unable_to_conn", "Unable to connect Bracelet to start auto measurement", errorInService);

                    stopSelf();
                    return;
                }
            }

            // Clear data before taking the measurement
            systolic = 0;
            diastolic = 0;

            braceletService.startMeasurement();
            // Set after starting, so onDestroy and the disconnect case know a measurement must be
            // stopped.
            measurementRunning = true;

            timeoutTimer.start();
        } else {
            errorInService = getString(R.string.msg_auto_measurement_service_bracelet_not_bound);
            Timber.w(errorInService);

            logEvent("auto_measurement_bracelet_not_bound", "Bracelet not bound to start auto measurement", errorInService);

            stopSelf();
        }
        };
        // Runs inline only when the bracelet is already connected, since then neither loop sleeps;
        // otherwise a new thread does the waiting.
        if (braceletService != null && braceletService.connected) {
            startReading.run();
        } else {
            new Thread(startReading).start();
        }

        // If the process is killed, the system does not recreate the service to retry the
        // measurement.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are removed so the bracelet service no longer calls into this destroyed
        // instance, and a measurement still marked running is stopped on the bracelet.
        if (braceletService != null) {
            braceletService.removeStateListener(braceletListener);
            braceletService.removeDataListener(braceletDataListener);

            if (measurementRunning) {
                braceletService.stopMeasurement();
            }
        }

        Timber.i(getString(R.string.msg_auto_measurement_service_destroyed));
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returns null, so a client that binds receives no IBinder.
        super.onBind(intent);

        Timber.w("Binding to this service is not supported.");

        return null;
    }

    /**
     * Holds the service through a WeakReference so queued messages do not keep a destroyed service
     * from being collected; each case uses the service only after checking that the reference is
     * not cleared.
     */
    public static class MeasurementHandler extends Handler {
        public final WeakReference<AutoMeasurementService> serviceRef;

        public MeasurementHandler(AutoMeasurementService service) {

            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            AutoMeasurementService service = serviceRef.get();

            switch (msg.what) {

                case 18:

                    // Acts only while a measurement is running. Cancelling the timer keeps
                    // onFinish from saving a partial reading; then the bracelet measurement and
                    // the service are stopped.
                    if (service != null && service.measurementRunning) {

                        String message = service.getString(R.string.msg_auto_measurement_bracelet_disconnected_during_measurement);

                        service.timeoutTimer.cancel();

                        if (service.braceletService != null) {
                            service.braceletService.stopMeasurement();
                        }

                        Timber.i(message);

                        service.logEvent("auto_measurement_bracelet_disconnected", "Bracelet disconnected during auto measurement", message);

                        service.stopSelf();
                    }

                    break;

                case 20:

                    // Each reading overwrites the previous one, so the values saved at timeout are
                    // the last ones received.
                    BloodPressureData bpData = (BloodPressureData) msg.obj;

                    if (service != null) {
                        service.systolic = bpData.systolic;
                        service.diastolic = bpData.diastolic;
                        service.pulseRate = bpData.heartRate;
                    }

                    break;

                default:

                    break;
            }
        }
    }

    /**
     * Builds a Bundle with the event name, the person and player ids, and the description and
     * endpoint when they are non-empty, then sends it to Firebase Analytics under eventId.
     */
    public final void logEvent(String eventId, String eventName, String description) {

        Bundle bundle = new Bundle();
        bundle.putString("event_name", eventName);

        if (description != null && !description.isEmpty()) {
            bundle.putString("event_desc", description);
        }

        bundle.putString("event_current_user_uuid", currentPersonUuid);
        bundle.putString("event_current_user_doc_id", currentPersonDocId);
        bundle.putString("event_current_one_signal_player_id", oneSignalPlayerId);

        if (selectedEndpointUrl != null && !selectedEndpointUrl.isEmpty()) {
            bundle.putString("event_selected_endpoint", selectedEndpointUrl);
        }

        analytics.logEvent(eventId, bundle);
    }
}
