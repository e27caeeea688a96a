/*
 * Exercises SurveyRepository.saveSurvey and the background work that sends unsynchronized data
 * again, against the server, database and preferences of a SurveySession. Setup adds a type-10
 * step survey to the server data and stores survey 2 locally with numeric questions 201 and 202.
 * repository() builds the repository through the same factory classes the app uses, wired to this
 * session's database. Each test saves or inserts data, then either waits for the direct upload or
 * calls a receiver that enqueues unique work. It runs that work by hand with runWork, because the
 * work stays enqueued until its constraints are met.
 */
package com.lordalia.app.health.checkapp.worker;

import static com.lordalia.app.health.checkapp.SurveySession.UUID;
import static com.lordalia.app.health.checkapp.SurveySession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordalia.app.health.checkapp.SurveySession;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.receiver.SendUnsyncedEncountersReceiver;
import com.lordalia.app.health.checkapp.receiver.SendUnsyncedSCMsReceiver;

import api.CheckAppApi;
import app.injection.ApiClientFactory;
import app.injection.AppModule;
import app.injection.KindProviderFactory;
import app.injection.RetrofitProviderFactory;
import app.injection.SurveyRepositoryFactory;
import app.survey.data.SurveyRepository;
import app.util4.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving encounters and the background work that sends again what the server did not take. */
@RunWith(RobolectricTestRunner.class)
public class EncounterSyncTest {
    private SurveySession session;

    @Before
    public void signIn() throws Exception {
        // The step-count survey (type 10) the bracelet's counts are saved under.
        session = new SurveySession(data -> data.getAsJsonArray("surveys").add(JsonParser.parseString(
                "{\"id\": 10, \"name\": \"Pasos\", \"type\": 10, \"category_name\": \"Dispositivos\", \"querylist\": [], \"code\": []}")));
        // Stores survey 2 locally, so saveSurvey(…, 2) in the tests has a survey to save under.
        session.storeSurvey(2, "Presion arterial", 2);
        // Question ids 201 and 202 match the answer keys built in answers(), so these two answers
        // have questions to belong to.
        session.io(() -> { for (int id : new int[] {201, 202}) session.db.getSurveyQuestionDao().insert(question(id, 2)); return null; });
    }

    @After
    public void stop() throws Exception {
        session.stop();
    }

    /** A numeric question of a survey, as the device-survey sync stores it. */
    private static SurveyQuestion question(int id, int surveyId) {
        SurveyQuestion question = new SurveyQuestion();
        question.setId(id);
        question.setSurveyId(surveyId);
        question.setName("Numeric");
        question.setActive(true);
        return question;
    }

    /** The repository as AppComponent builds it for the survey screens. */
    private SurveyRepository repository() {
        AppModule module = new AppModule();
        CheckAppApi api = (CheckAppApi) new KindProviderFactory(module,
                new ApiClientFactory(module, new RetrofitProviderFactory(module, 0), 0), 0).get();
        return (SurveyRepository) new SurveyRepositoryFactory(module, () -> session.app, () -> api,
                () -> session.db.getSurveyEncounterDao(), () -> session.db.getSurveyQuestionAnswerDao(),
                () -> session.db.getStepCountMeasurementDao(), () -> java.util.concurrent.Executors.newSingleThreadExecutor()).get();
    }

    /** The answers map of a blood pressure survey as SurveyViewModel2.addDefaultAnswers completes it. */
    private static Map<String, SurveyEncounterAnswer> answers(String timestamp) {
        Map<String, SurveyEncounterAnswer> answers = new HashMap<>();
        // Only the entries keyed 201 and 202 are question answers. The first test expects exactly
        // two stored answers, so survey_id and the flag entries are not among them.
        answers.put("survey_id", new SurveyEncounterAnswer("survey_id", "2", 0));
        answers.put("201", new SurveyEncounterAnswer("201", "120", 0));
        answers.put("202", new SurveyEncounterAnswer("202", "80", 1));
        answers.put("timestamp", new SurveyEncounterAnswer("timestamp", timestamp, 0));
        answers.put("is_typed", new SurveyEncounterAnswer("is_typed", "1", 0));
        answers.put("is_device", new SurveyEncounterAnswer("is_device", "0", 0));
        answers.put("is_ocr", new SurveyEncounterAnswer("is_ocr", "0", 0));
        return answers;
    }

    /** The stored encounter of type 2 at the given UTC time, or null. */
    private SurveyEncounter encounter(String timestamp) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The pattern has no zone, so it is parsed in UTC. This makes the instant looked up
            // independent of the default time zone of the machine running the test.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(timestamp);
            // Looks up the encounter by its instant, type 2 and the session's UUID, so it finds
            // the saved encounter whatever its generated id.
            return session.io(() -> session.db.getSurveyEncounterDao().findEncounter(date, 2, UUID));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int answerCount(SurveyEncounter encounter) {
        try {
            // The encounter must not be null. The caller in the first test checks it first with a
            // short-circuit &&.
            return session.io(() -> session.db.getSurveyQuestionAnswerDao().getAnswersForEncounter(encounter.getEncounterId())).size();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** What the scheduler does for the unique work once its network constraint is met. */
    private void runWork(String name) throws Exception {
        // get() blocks until WorkManager answers. Index 0 throws if the receiver enqueued nothing
        // under this name.
        WorkInfo work = WorkManager.getInstance(session.app).getWorkInfosForUniqueWork(name).get().get(0);
        // The work must still be waiting. A running or finished state would mean something else
        // started it, and the start below would not test the receiver's scheduling.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // Starts the work directly by its id, as the scheduler would once the network constraint
        // holds.
        WorkManagerImpl.getInstance(session.app).startWork(work.getId().toString());
    }

    @Test
    public void encounterSavedWhileServerAnswersIsSynchronized() throws Exception {
        String time = "2026-12-14T10:00:00";
        repository().saveSurvey(answers(time), 2);
        // Both the encounter and its two answers are waited for, because they may not be written
        // at the same moment.
        assertTrue(await(() -> encounter(time) != null && answerCount(encounter(time)) == 2));
        assertTrue(encounter(time).getIsSynchronized());
        assertEquals(1, session.server.held("encounters").size());
        // key_counter_measure reads 1 after a single saved measurement, and 0 if it was never set.
        assertEquals(1, session.prefs.getInt("key_counter_measure", 0));
    }

    @Test
    public void encounterSavedWhileServerIsDownIsSentByTheWorker() throws Exception {
        // Points the app at local port 9, where the upload in this test is expected to fail, so
        // the encounter stays unsynchronized.
        session.prefs.edit().putString("pref_selectedEndpointURL", "http://127.0.0.1:9").commit();
        String time = "2026-12-14T11:00:00";
        repository().saveSurvey(answers(time), 2);
        assertTrue(await(() -> encounter(time) != null));
        assertFalse(encounter(time).getIsSynchronized());
        // Exactly one encounter is stored for the person, so the failed upload did not leave a
        // duplicate.
        assertEquals(1, session.io(() -> session.db.getSurveyEncounterDao().getEncounters(UUID)).size());

        // The server is back: the receiver schedules the periodic work, which runs once its constraints are met.
        session.prefs.edit().putString("pref_selectedEndpointURL", session.server.url()).commit();
        // The receiver enqueues the unique work that runWork then finds under the same name.
        new SendUnsyncedEncountersReceiver().onReceive(session.app, new Intent());
        runWork("name_sendUnsynchronizedEncountersWork");
        assertTrue(await(() -> encounter(time).getIsSynchronized()));
        // The server holds one encounter: the first attempt never reached it, and the worker sent
        // the encounter once.
        assertEquals(1, session.server.held("encounters").size());
    }

    @Test
    public void previousDaysStepCountsAreSentAsDeviceEncounters() throws Exception {
        // The device survey and its step question, as the device-survey sync stores them.
        session.storeSurvey(10, "Pasos", 10);
        SurveyQuestion question = question(1001, 10);
        // The worker finds the step question by this concept id. Without it the count would have
        // no question to be sent under.
        question.setConceptId(SendPreviousUnsynchronizedSCMsWorker.STEP_COUNT_QUESTION_CODE);
        StepCountMeasurement yesterday = new StepCountMeasurement();
        yesterday.setPersonUUID(UUID);
        yesterday.setPersonDocumentId("1012345678");
        yesterday.setSteps(4321);
        // One day in milliseconds (24 × 3600 × 1000 = 86 400 000) before the start of today puts
        // the count in yesterday. The test covers only counts from previous days.
        yesterday.setTimestamp(new Date(DateUtils.startOfDay().getTime() - 24 * 3600 * 1000L));
        session.io(() -> { session.db.getSurveyQuestionDao().insert(question);
            session.db.getStepCountMeasurementDao().insert(yesterday); return null; });

        new SendUnsyncedSCMsReceiver().onReceive(session.app, new Intent());
        runWork("name_sendUnsynchronizedSCMsWork");
        assertTrue(await(() -> session.server.held("encounters").size() == 1));
        JsonObject sent = session.server.held("encounters").get(0).getAsJsonObject();
        assertEquals(12, sent.get("type").getAsInt());
        // The step count is sent as the string value of the first answer, so 4321 becomes "4321".
        assertEquals("4321", sent.getAsJsonArray("answers").get(0).getAsJsonObject().get("value").getAsString());
        assertTrue(await(() -> {
            try {
                // After sending, the measurement is no longer returned for the person up to now,
                // so it will not be sent again.
                return session.io(() -> session.db.getStepCountMeasurementDao().getStepCountList(UUID, new Date())).isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
    }
}
