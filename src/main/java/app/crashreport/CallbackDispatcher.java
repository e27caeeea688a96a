/*
 * Routes callbacks from several sources to one target object: the constructor stores the target
 * and an int kind, and each callback method casts target to the type it expects. onChanged, the
 * LiveData observer entry point, switches on kind to pick the screen or fragment it updates. a(),
 * loadComplete and accept ignore kind, so each instance must be paired with a target of the
 * matching type or a ClassCastException follows. Survey-list branches record ids and limits on the
 * target and then start further LiveData observations tied to that target's lifecycle, count
 * branches store a fill-out count, and kind 7 saves pending step measurements.
 */
package app.crashreport;

import a6.g0_2;

import logging.Logger2;
import app.math.MiscUtils;
import app.pipeline.ActivityActionTask;
import app.util4.DateUtils;
import app.viewmodel.BloodPressureEntryViewModel;
import app.viewmodel.BloodPressureViewModel;
import app.viewmodel.ChatViewModel;
import app.viewmodel.StepCountViewModel2;
import app.viewmodel.WeightDashboardViewModel;
import app.survey.BloodOxygenSurveyFragment;
import app.survey.WeightSurveyFragment;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ReportDetailActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

public final class CallbackDispatcher implements o8.a_2.a_3, Observer, OnLoadCompleteListener, io.reactivex.functions.Consumer {

    /**
     * Selects the onChanged branch: 1, 2, 3, 4, 6, 7, 8, 9, 10 and 11 each have a case, and any
     * other value falls to the WeightSurveyFragment branch. The other callback methods never read
     * it.
     */
    public final int kind;

    /**
     * Every callback casts this before use; the type it must have depends on the callback and, for
     * onChanged, on kind.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Ignores kind and needs target to be an AnalyticsBridge. Registers one AnalyticsEventListener
     * with the connector taken from provider, first under origin "clx" and, only if that returns
     * null, under "crash". When either succeeds it builds two publishers and installs them on both
     * the listener and the bridge; otherwise nothing on the bridge changes.
     */
    @Override
    public void a(o8.b_2 provider) {
        final AnalyticsBridge that = (AnalyticsBridge) target;
        a.g_2.j.j("AnalyticsConnector now available.");
        m7.a_2 analyticsConnector = (m7.a_2) provider.get();
        // Built before registration is known to succeed; it is used only when the batch publisher
        // is created below.
        g0_2 firebaseBridge = new g0_2(analyticsConnector);
        AnalyticsEventListener listener = new AnalyticsEventListener();
        m7.a_2.a_3 registration = analyticsConnector.a("clx", listener);
        if (registration == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", (Throwable) null);
            }

            // Fallback origin; if this also returns null, no listener is registered and the else
            // branch below runs.
            registration = analyticsConnector.a("crash", listener);
            if (registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", (Throwable) null);
            }
        }

        if (registration != null) {
            a.g_2.j.j("Registered Firebase Analytics listener.");
            r7.d_2 eventPublisher = new r7.d_2();
            // Given the bridge around the same connector and 500 with TimeUnit.MILLISECONDS.
            r7.c_2 batchEventPublisher = new r7.c_2(firebaseBridge, 500, TimeUnit.MILLISECONDS);
            // Copying listeners and assigning both publishers under the lock on target makes them a
            // single step for any code locking the same object.
            synchronized (that) {
                // Each listener already held by the bridge is added to the new event publisher, so
                // listeners added before this callback are kept.
                Iterator iterator = that.listeners.iterator();

                while (iterator.hasNext()) {
                    s7.a_2 listenerItem = (s7.a_2) iterator.next();
                    eventPublisher.a(listenerItem);
                }

                // The listener and the bridge end up holding the same two publisher instances.
                listener.defaultHandler = eventPublisher;
                listener.crashlyticsHandler = batchEventPublisher;
                that.eventLogger = eventPublisher;
                that.analyticsListener = batchEventPublisher;
            }
        } else {
            a.g_2.j.u("Could not register Firebase Analytics listener; a listener is already registered.");
        }

    }

    /**
     * LiveData callback whose value type depends on kind: a survey list for 10, 2, 3 and 11, a
     * Date for 4 and 9, a PersonSurveyFillOutCount for 6, 1 and the default, a question list for 8
     * and a step-measurement list for 7. A null value makes a branch do nothing or fall back, as
     * noted per case.
     */
    @Override
    public void onChanged(Object value) {
        switch (kind) {
            // Weight screen: the first survey of type 5 becomes the current survey, and
            // observation of its questions and its fill-out count starts; surveys of other types
            // are skipped.
            case 10: {
                final WeightActivity that = (WeightActivity) target;
                final List<Survey> surveyList = (List<Survey>) value;

                if (surveyList == null) {
                    return;
                }

                for (final Survey survey : surveyList) {
                    switch (survey.getType()) {
                        case 5:
                            that.surveyId = survey.getId();
                            // A fill-out limit of 0 is read as 1000; for example, a limit of 5
                            // stays 5 and a limit of 0 becomes 1000.
                            if ((that.measurementLimit = survey.getFillOutLimit()) == 0) {
                                that.measurementLimit = 1000;
                            }

                            {
                                // Load questions.
                                WeightDashboardViewModel viewModel = that.weightViewModel;
                                int surveyId = that.surveyId;
                                // Replaces the view model's questions LiveData with the one for
                                // this survey id before observing it.
                                viewModel.questions = viewModel.encounterRepository.questionRepository.getSurveyQuestions(surveyId);
                                // Removing the observer before adding it again means the same
                                // observer is never registered twice on this LiveData.
                                viewModel.questions.removeObserver(that.surveyQuestionsObserver);
                                viewModel.questions.observe(that, that.surveyQuestionsObserver);
                            }

                            {
                                // Obtain record count.
                                WeightDashboardViewModel viewModel = that.weightViewModel;
                                int surveyId = that.surveyId;
                                Date startDate = DateUtils.getStartDate();
                                // The count LiveData is requested with DateUtils.getStartDate()
                                // and this survey id, and its result goes to fillOutCountObserver
                                // for as long as the activity's lifecycle allows.
                                viewModel.fillOutRepository.getFillOutCount(startDate, surveyId).observe(that, that.fillOutCountObserver);
                            }
                            // Only the first matching survey is used.
                            return;
                    }
                }
                return;
            }

            // Shows the latest measurement time inside the app's label; a null date shows the
            // not-available text instead.
            case 4: {
                final BloodPressureIxdadexTensiometerActivity that = (BloodPressureIxdadexTensiometerActivity) target;
                final Date latestMeasurement = (Date) value;

                // No time zone is set, so the date is formatted as year-month-day hour:minute in
                // the device's default zone.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (latestMeasurement != null) {
                    that.latestMeasurementDateText.setText(that.getString(R.string.lbl_latest_measurement, formatter.format(latestMeasurement)));
                } else {
                    that.latestMeasurementDateText.setText(that.getString(R.string.lbl_latest_measurement, that.getString(R.string.lbl_not_available)));
                }
                return;
            }

            // Keeps the count only when it belongs to the person the screen is showing.
            case 6: {
                final HeartRateActivity that = (HeartRateActivity) target;
                PersonSurveyFillOutCount measurement = (PersonSurveyFillOutCount) value;

                if (measurement != null) {
                    // currentPersonUuid must be non-null here. On a mismatch, the previous
                    // measurementCount stays.
                    if (that.currentPersonUuid.equals(measurement.getPersonUUID())) {
                        that.measurementCount = measurement.getFillOutCount();
                    } else {
                        Logger2.warn("Person UUIDs do not match!!!!!");
                    }
                }
                return;
            }

            // Blood pressure entry screen: type 2 sets the main survey and starts the same
            // question and count observations as kind 10, while types 16 and 17 each store an id
            // and a name. The loop does not stop at a match, so a later survey of the same type
            // overwrites these fields and, for type 2, starts the observations again.
            case 2: {
                final BloodPressureActivity that = (BloodPressureActivity) target;
                final List<Survey> surveyList = (List<Survey>) value;

                if (surveyList == null) {
                    return;
                }

                for (final Survey survey : surveyList) {
                    switch (survey.getType()) {
                        case 2:
                            // The main survey id is stored in targetSysLow, and the two blocks
                            // below read it back from there.
                            that.targetSysLow = survey.getId();
                            if ((that.measurementLimit = survey.getFillOutLimit()) == 0) {
                                that.measurementLimit = 1000;
                            }

                            {
                                // Load questions.
                                BloodPressureEntryViewModel viewModel = that.bloodPressureViewModel;
                                int surveyId = that.targetSysLow;
                                viewModel.questions = viewModel.encounterRepository.questionRepository.getSurveyQuestions(surveyId);
                                viewModel.questions.removeObserver(that.surveyQuestionsObserver);
                                viewModel.questions.observe(that, that.surveyQuestionsObserver);
                            }

                            {
                                // Obtain record count.
                                BloodPressureEntryViewModel viewModel = that.bloodPressureViewModel;
                                int surveyId = that.targetSysLow;
                                Date startDate = DateUtils.getStartDate();
                                viewModel.fillOutRepository.getFillOutCount(startDate, surveyId).observe(that, that.fillOutCountObserver);
                            }
                            break;

                        case 16:
                            that.fallbackSurveyId = survey.getId();
                            that.fallbackSurveyName = survey.getName();
                            break;

                        case 17:
                            that.followUpSurveyId = survey.getId();
                            that.followUpSurveyName = survey.getName();
                            break;
                    }
                }
                return;
            }

            // Handled the same way as kind 2, for the BLE tensiometer screen, with its own field
            // names and questionsObserver.
            case 3: {
                final BloodPressureBleTensiometerActivity that = (BloodPressureBleTensiometerActivity) target;
                final List<Survey> surveyList = (List<Survey>) value;

                if (surveyList == null) {
                    return;
                }

                for (final Survey survey : surveyList) {
                    switch (survey.getType()) {
                        case 2:
                            that.surveyId = survey.getId();
                            if ((that.measurementLimit = survey.getFillOutLimit()) == 0) {
                                that.measurementLimit = 1000;
                            }

                            {
                                // Load questions.
                                BloodPressureViewModel viewModel = that.viewModel;
                                int surveyId = that.surveyId;
                                viewModel.questions = viewModel.encounterRepository.questionRepository.getSurveyQuestions(surveyId);
                                viewModel.questions.removeObserver(that.questionsObserver);
                                viewModel.questions.observe(that, that.questionsObserver);
                            }

                            {
                                // Obtain record count.
                                BloodPressureViewModel viewModel = that.viewModel;
                                int surveyId = that.surveyId;
                                Date startDate = DateUtils.getStartDate();
                                viewModel.fillOutRepository.getFillOutCount(startDate, surveyId).observe(that, that.fillOutCountObserver);
                            }
                            break;

                        case 16:
                            that.secondSurveyId = survey.getId();
                            that.secondSurveyName = survey.getName();
                            break;

                        case 17:
                            that.thirdSurveyId = survey.getId();
                            that.thirdSurveyName = survey.getName();
                            break;
                    }
                }
                return;
            }

            // Uses the same person check as kind 6: personUuid must be non-null, and a count for
            // another person leaves scanCount unchanged.
            case 1: {
                final BloodOxygenPercentageBiolightActivity that = (BloodOxygenPercentageBiolightActivity) target;
                final PersonSurveyFillOutCount measurement = (PersonSurveyFillOutCount) value;

                if (measurement != null) {
                    if (that.personUuid.equals(measurement.getPersonUUID())) {
                        that.scanCount = measurement.getFillOutCount();
                    } else {
                        Logger2.warn("Person UUIDs do not match!!!!!");
                    }
                }
                return;
            }

            // A non-null date is stored and enables the date-range button; a null one stores
            // DateUtils.getDefaultDate() and leaves the button as it was.
            case 9: {
                final ReportDetailActivity that = (ReportDetailActivity) target;
                Date roundedEncounterTaken = (Date) value;

                if (roundedEncounterTaken != null) {
                    timber.log.Timber.d("First encounter date obtained.");
                    that.unusedDate = roundedEncounterTaken;
                    that.changeDateRangeButton.setEnabled(true);
                } else {
                    timber.log.Timber.d("No encounter date obtained.");
                    that.unusedDate = DateUtils.getDefaultDate();
                }
                return;
            }

            // Records the id and index of each question whose concept id is one of the seven
            // listed, each concept filling its own pair of fields. Other concept ids are ignored,
            // and a repeated concept id overwrites the earlier pair.
            case 8: {
                final IxdadexActivity that = (IxdadexActivity) target;
                final List<SurveyQuestion> questions = (List<SurveyQuestion>) value;

                if (questions == null) {
                    return;
                }

                for (SurveyQuestion question : questions) {
                    switch (question.getConceptId()) {
                        case 33:
                            that.pendingCountQ = question.getId();
                            that.pendingCountT = question.getIndex();
                            break;

                        case 34:
                            that.pendingCountR = question.getId();
                            that.pendingCountU = question.getIndex();
                            break;

                        case 35:
                            that.pendingCountS = question.getId();
                            that.pendingCountV = question.getIndex();
                            break;

                        case 137:
                            that.pendingCountA = question.getId();
                            that.pendingCountJ = question.getIndex();
                            break;

                        case 138:
                            that.pendingCountK = question.getId();
                            that.pendingCountL = question.getIndex();
                            break;

                        case 135:
                            that.pendingCountW = question.getId();
                            that.pendingCountX = question.getIndex();
                            break;

                        case 136:
                            that.pendingCountY = question.getId();
                            that.pendingCountZ = question.getIndex();
                            break;
                    }
                }
                return;
            }

            // Takes the survey of type 20, then observes the questions LiveData with the
            // fragment's view lifecycle.
            case 11: {
                final BloodOxygenSurveyFragment that = (BloodOxygenSurveyFragment) target;
                final List<Survey> surveyList = (List<Survey>) value;

                if (surveyList == null) {
                    return;
                }

                for (final Survey survey : surveyList) {
                    switch (survey.getType()) {
                        case 20:
                            that.savedSurveyId = survey.getId();
                            that.savedSurveyName = survey.getName();
                            // Same 0-to-1000 rule as kind 10, stored in savedFillOutCount.
                            if ((that.savedFillOutCount = survey.getFillOutLimit()) == 0) {
                                that.savedFillOutCount = 1000;
                            }
                            break;
                    }

                    // Observe only once a survey id is known.
                    if (that.savedSurveyId != 0) {
                        // The check runs after every survey, so a savedSurveyId left non-zero by
                        // an earlier call makes the first survey of any type start the observation
                        // and end the loop.
                        that.surveysDetailsViewModel.questions.observe(that.getViewLifecycleOwner(), that.questionsObserver);
                        return;
                    }
                }
                return;
            }

            // Main screen: saves each unsynchronized step measurement as a survey, but only when
            // the list is non-empty and the current measurement exists with more than zero steps.
            // In every other case it only logs a warning.
            case 7: {
                final MainActivity that = (MainActivity) target;
                final List<StepCountMeasurement> stepCountMeasurementList = (List<StepCountMeasurement>) value;

                if (stepCountMeasurementList == null || stepCountMeasurementList.size() <= 0) {
                    Logger2.warn("Current SCM is null. Unsynchronized SCMs will not be sent.");
                    return;
                }

                Logger2.debug("Obtained unsynchronized SCMs. Total: %d.", stepCountMeasurementList.size());
                if (that.stepCountMeasurement != null) {
                    Logger2.debug("Current SCM is not null. Verifying step count.");
                    if (that.stepCountMeasurement.getSteps() > 0) {
                        // Send list of SCMs pending to be sent.
                        Logger2.debug("Current SCM has step count over zero. Sending unsynchronized SCMs.");
                        for (final StepCountMeasurement measurement : stepCountMeasurementList) {
                            // Rounded to two decimals only for the debug log below.
                            float unusedCalories = MiscUtils.roundFloat(measurement.getCalories(), 2);
                            float unusedDistance = MiscUtils.roundFloat(measurement.getDistance(), 2);

                            Logger2.debug("Obtained unsynchronized step measurement: { steps: %d, calories: %s, distance: %s km, date: %s }.",
                                    measurement.getSteps(),
                                    MiscUtils.formatFloat(unusedCalories),
                                    MiscUtils.formatFloat(unusedDistance),
                                    DateUtils.formatDate(measurement.getTimestamp()));

                            {
                                StepCountViewModel2 viewModel = that.viewModel;
                                int surveyId = that.deviceSurveyId;
                                int pendingCountY = that.pendingCountY;
                                int pendingCountZ = that.pendingCountZ;

                                // Timestamps here are written in UTC with a T between date and
                                // time, unlike the default-zone formatting in kind 4.
                                DateFormat unusedFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                // Answers are keyed by their name, so an answer whose name matches
                                // an earlier one replaces it.
                                final HashMap unusedAnswers = new HashMap<>();
                                unusedFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                                SurveyEncounterAnswer surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
                                unusedAnswers.put(surveyIdAnswer.name, surveyIdAnswer);

                                SurveyEncounterAnswer dateAnswer = new SurveyEncounterAnswer("timestamp", unusedFormatter.format(measurement.getTimestamp()), 0);
                                unusedAnswers.put(dateAnswer.name, dateAnswer);

                                // The step answer is named by the question id in pendingCountY and
                                // carries the index in pendingCountZ; an id of 57, for example,
                                // gives the key "57" with the step count as its value. Both are
                                // read from MainActivity at the time of each save.
                                SurveyEncounterAnswer stepCountAnswer = new SurveyEncounterAnswer(String.valueOf(pendingCountY), String.valueOf(measurement.getSteps()), pendingCountZ);
                                unusedAnswers.put(stepCountAnswer.name, stepCountAnswer);

                                SurveyEncounterAnswer typedDataAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
                                unusedAnswers.put(typedDataAnswer.name, typedDataAnswer);

                                SurveyEncounterAnswer deviceDataAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
                                unusedAnswers.put(deviceDataAnswer.name, deviceDataAnswer);

                                SurveyEncounterAnswer ocrDataAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
                                unusedAnswers.put(ocrDataAnswer.name, ocrDataAnswer);

                                // Runs once per pending measurement, passing the six answers with
                                // 12 as the second argument.
                                viewModel.surveyRepository.saveSurvey(unusedAnswers, 12);
                            }
                        }
                    } else {
                        Logger2.warn("Step count for current SCM is zero. Unsynchronized SCM will not be sent.");
                    }
                } else {
                    Logger2.warn("Current SCM is null. Unsynchronized SCMs will not be sent.");
                }
                return;
            }

            // Any kind without its own case lands here and needs a WeightSurveyFragment target. It
            // stores the count and, when the limit is enabled, notifies the listener whenever a
            // delivered count is at or above the limit: with a limit of 3, a count of 3 or 4 calls
            // onStepChanged3(3) and a count of 2 does not.
            default: {
                final WeightSurveyFragment that = (WeightSurveyFragment) target;
                final PersonSurveyFillOutCount measurement = (PersonSurveyFillOutCount) value;

                if (measurement != null) {
                    that.currentPsfoc = measurement;
                    that.currentFillOutCount = measurement.getFillOutCount();
                    if (that.isMeasurementLimitEnabled) {
                        if (that.currentFillOutCount >= that.surveyFillOutLimit) {
                            if (that.listener != null) {
                                that.listener.onStepChanged3(that.surveyFillOutLimit);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Ignores kind; target must be an ElectrocardiographyDetailActivity. Once its PDF is loaded, the
     * generating-PDF panel is hidden on the main thread.
     */
    @Override
    public void loadComplete(int nbPages) {
        ElectrocardiographyDetailActivity detailActivity = (ElectrocardiographyDetailActivity) target;
        detailActivity.runOnUiThread(new ActivityActionTask(detailActivity, 7));
    }

    /**
     * Ignores kind; target must be a ChatViewModel and each emitted item a Gson JsonObject, which
     * is handed to ChatViewModel.onJsonReceived.
     */
    @Override
    public void accept(Object jsonObject) {
        ChatViewModel.onJsonReceived(((ChatViewModel) target), (JsonObject) jsonObject);
    }
}
