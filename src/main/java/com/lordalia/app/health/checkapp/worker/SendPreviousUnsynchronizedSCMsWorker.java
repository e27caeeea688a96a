/*
 * Sends past days' unsynchronized step counts as survey encounters. doWork first checks for an
 * active session, cancelling its own schedule otherwise. It then looks up the device survey and
 * its step-count question and builds the API and a SurveyRepository on the stored endpoint. Each
 * stored count before today becomes one answer map that the repository saves. Every exit returns
 * success, so this run is never retried; the next periodic run tries again.
 */
package com.lordalia.app.health.checkapp.worker;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import api.CheckAppApi;
import app.survey.data.SurveyRepository;
import app.util4.BackgroundSyncScheduler;
import app.util4.DateUtils;

import dao.StepCountMeasurementDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Periodic work ("name_sendUnsynchronizedSCMsWork", see BackgroundSyncScheduler) that sends the
 * step counts of earlier days still stored with is_synchronized = 0. Today's count keeps growing,
 * so only days before today go out. Each one is saved as an encounter of type 12 of the device
 * survey of type 10, as MainActivity does, and is then marked synchronized; an encounter the
 * server did not take is sent again by SendUnsynchronizedEncountersWorker.
 */
public class SendPreviousUnsynchronizedSCMsWorker extends Worker {

    /**
     * Question code of the step count in the device survey of type 10.
     */
    public static final int STEP_COUNT_QUESTION_CODE = 136;

    public SendPreviousUnsynchronizedSCMsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The same session check and endpoint as the encounters worker, read from the same shared
        // preferences.
        String endpointUrl = SendUnsynchronizedEncountersWorker.activeEndpoint(context);

        if (endpointUrl == null) {
            Timber.w("No user has an active session. SendPreviousUnsynchronizedSCMsWorker will be canceled.");
            // With no session the periodic step-count work is removed, so it stays off until
            // something schedules it again.
            BackgroundSyncScheduler.cancelScmsSync();
            return Result.success();
        }

        CheckAppRoomDatabase db = CheckAppRoomDatabase.getInstance(context);
        Survey survey = db.getSurveyDao().loadById(10);
        if (survey == null) {
            Timber.w("Step count survey not found. Unsynchronized SCMs will not be sent.");
            return Result.success();
        }
        SurveyQuestion stepQuestion = null;
        // Scans all questions without breaking, so when several carry the step-count code the last
        // one listed is used.
        for (SurveyQuestion question : db.getSurveyQuestionDao().getQuestionsForSurvey(survey.getId())) {
            if (question.getConceptId() == STEP_COUNT_QUESTION_CODE) {
                stepQuestion = question;
            }
        }
        if (stepQuestion == null) {
            Timber.w("Step count question not found. Unsynchronized SCMs will not be sent.");
            return Result.success();
        }

        CheckAppApi api = SendUnsynchronizedEncountersWorker.createApi(endpointUrl);
        StepCountMeasurementDao stepCountDao = db.getStepCountMeasurementDao();
        // The repository also supplies the person's uuid that selects the measurements below.
        SurveyRepository repository = new SurveyRepository((Application) context, api,
                db.getSurveyEncounterDao(), db.getSurveyQuestionAnswerDao(), stepCountDao,
                Executors.newSingleThreadExecutor());

        // Step counts are stored at local midnight of their day; the last instant of yesterday
        // leaves today's out.
        Date endOfYesterday = new Date(DateUtils.startOfDay().getTime() - 1);
        // Passes the person's uuid and the cut-off: with today starting at 00:00 local time, the
        // cut-off is 23:59:59.999 of the day before.
        List<StepCountMeasurement> measurements = stepCountDao.getStepCountList(repository.uuid, endOfYesterday);
        Timber.d("Obtained previous unsynchronized SCMs. Total: %d.", measurements.size());

        // A count stored at local midnight in a zone two hours ahead of UTC goes out as 22:00:00
        // of the previous day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        for (StepCountMeasurement measurement : measurements) {
            Map<String, SurveyEncounterAnswer> answers = new HashMap<>();
            answers.put("survey_id", new SurveyEncounterAnswer("survey_id", String.valueOf(survey.getId()), 0));
            answers.put("timestamp", new SurveyEncounterAnswer("timestamp", format.format(measurement.getTimestamp()), 0));
            // The answer key is the question's id, not its concept code, and the answer carries
            // the question's index as its position.
            String questionKey = String.valueOf(stepQuestion.getId());
            answers.put(questionKey, new SurveyEncounterAnswer(questionKey, String.valueOf(measurement.getSteps()), stepQuestion.getIndex()));
            // These three flags mark the value as read from a device, not typed or recognized from
            // an image.
            answers.put("is_typed", new SurveyEncounterAnswer("is_typed", "0", 0));
            answers.put("is_device", new SurveyEncounterAnswer("is_device", "1", 0));
            answers.put("is_ocr", new SurveyEncounterAnswer("is_ocr", "0", 0));

            // Encounter type 12, saved and sent through the repository.
            repository.saveSurvey(answers, 12);

            // The count is marked synchronized as soon as saveSurvey returns. Delivery is then
            // left to the stored encounter and SendUnsynchronizedEncountersWorker, so the count is
            // not sent a second time as a step count.
            measurement.setIsSynchronized(true);
            stepCountDao.update(measurement);
        }
        return Result.success();
    }
}
