/*
 * Resends unsynchronized encounters. doWork checks the session flag and stored endpoint,
 * cancelling its schedule without them, then builds the API and a SurveyRepository and loads the
 * person's pending encounters. For each encounter it rebuilds the answer map and answer headers
 * from the stored rows, points the repository's save URL at the encounter's type and runs
 * SendSurveyRunnable on the worker's own thread. The static helpers activeEndpoint and createApi
 * are shared with SendPreviousUnsynchronizedSCMsWorker.
 */
package com.lordalia.app.health.checkapp.worker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import api.CheckAppApi;
import app.survey.data.SendSurveyRunnable;
import app.survey.data.SurveyRepository;
import app.util4.BackgroundSyncScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

/**
 * Periodic work ("name_sendUnsynchronizedEncountersWork", see BackgroundSyncScheduler) that sends
 * again every encounter of the current person still stored with is_synchronized = 0. Each one goes
 * through SendSurveyRunnable; a reply with status 1 marks it synchronized (UnsyncedEncounterCallback).
 * Without an active session the work cancels itself.
 */
public class SendUnsynchronizedEncountersWorker extends Worker {

    public SendUnsynchronizedEncountersWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String endpointUrl = activeEndpoint(context);

        if (endpointUrl == null) {
            Timber.w("No user has an active session. SendUnsynchronizedEncountersWorker will be canceled.");
            // Cancelling stops the periodic work, so runs without a session do not keep repeating.
            BackgroundSyncScheduler.cancelEncountersSync();
            return Result.success();
        }

        CheckAppApi api = createApi(endpointUrl);
        CheckAppRoomDatabase db = CheckAppRoomDatabase.getInstance(context);
        SurveyRepository repository = new SurveyRepository((Application) context, api,
                db.getSurveyEncounterDao(), db.getSurveyQuestionAnswerDao(),
                db.getStepCountMeasurementDao(), Executors.newSingleThreadExecutor());

        // Read straight from the DAO by the person's uuid, on the worker thread.
        List<SurveyEncounter> encounters = repository.encounterDao.getEncounters(repository.uuid);
        Timber.d("Obtained unsynchronized encounters. Total: %d.", encounters.size());

        // The timestamp goes out as when it was first saved: UTC without a zone suffix.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        for (SurveyEncounter encounter : encounters) {
            Map<String, SurveyEncounterAnswer> answers = new HashMap<>();
            // survey_id and timestamp go in the answer map; the stored answers are passed
            // separately as headers.
            answers.put("survey_id", new SurveyEncounterAnswer("survey_id", String.valueOf(encounter.getSurveyId()), 0));
            answers.put("timestamp", new SurveyEncounterAnswer("timestamp", format.format(encounter.getTimestamp()), 0));

            ArrayList<SurveyEncounterAnswerHeader> headers = new ArrayList<>();
            for (SurveyQuestionAnswer answer : repository.answerDao.getAnswersForEncounter(encounter.getEncounterId())) {
                // Each stored answer is rebuilt keyed by its question id, with its value and
                // question index, in the DAO's order.
                headers.add(new SurveyEncounterAnswer(String.valueOf(answer.getQuestionId()), answer.getAnswerValue(), answer.getQuestionIndex()));
            }

            // Each encounter is saved under the path of its own type.
            repository.loadSaveUrl();
            // loadSaveUrl runs for every encounter because this replace overwrites saveUrl.
            // Without reloading, "{type}" would already be gone, and every later encounter would
            // go to the first one's path.
            repository.saveUrl = repository.saveUrl.replace("{type}", String.valueOf(encounter.getType()));

            // run() is called directly, so encounters are sent one at a time on this thread.
            new SendSurveyRunnable(repository, encounter, answers, headers, repository.uuid, repository.token).run();
        }
        // Success whatever the replies; an encounter left unsynchronized is picked up again on the
        // next run.
        return Result.success();
    }

    /** The stored endpoint when a person's session is on, else null. */
    static String activeEndpoint(Context context) {
        // Uses the app's private preferences. Both conditions must hold: a stored URL with the
        // session flag false or absent gives null, and so does the flag true with no URL.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        String endpointUrl = prefs.getString("pref_selectedEndpointURL", null);
        return prefs.getBoolean("pref_currentPersonSessionOn", false) ? endpointUrl : null;
    }

    /** The API on the stored endpoint; every call passes its full URL. */
    static CheckAppApi createApi(String endpointUrl) {
        // Retrofit requires a base URL ending in "/", hence the appended slash; Gson converts the
        // bodies.
        return new Retrofit.Builder()
                .baseUrl(endpointUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CheckAppApi.class);
    }
}
