/*
 * Exercises the app's Room database, as getInstance returns it, through its DAOs. open inserts
 * person p-1 before every test; close closes the database and nulls the static instance so the
 * next test gets a new one. io submits a Callable to the single-thread disk executor and waits for
 * its result, so blocking DAO calls run off the main thread in submission order. live subscribes
 * to a LiveData, idles the main looper until a value arrives and returns it. Tests write through
 * io and read back through io or live; the helpers build survey 21 and rows tied to p-1.
 */
package com.lordalia.app.health.checkapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.model.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database as the app opens it (getInstance), written and read through its DAOs. Room refuses
 * queries on the main thread, so writes and plain reads run on a worker; LiveData is observed on
 * the main looper as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAppRoomDatabaseTest {
    /**
     * Every row is tied to this person, whose deletion the last test follows to the dependent
     * rows.
     */
    private static final String UUID = "p-1";
    /**
     * One thread, so io calls run one at a time in the order submitted.
     */
    private final ExecutorService disk = Executors.newSingleThreadExecutor();
    /**
     * Fixed once per test so range queries use the same bounds the rows were stored with; dayAgo
     * lies outside hourAgo to now.
     */
    private final Date now = new Date();
    private final Date hourAgo = new Date(now.getTime() - 3_600_000L);
    private final Date dayAgo = new Date(now.getTime() - 86_400_000L);
    private CheckAppRoomDatabase db;

    @Before
    public void open() throws Exception {
        db = CheckAppRoomDatabase.getInstance(RuntimeEnvironment.getApplication());
        Person person = new Person();
        person.setUUID(UUID);
        person.setDocumentId("1020");
        person.setFirstName("Ana");
        // The person is inserted before any row that refers to their UUID.
        io(() -> { db.getPersonDao().insert(person); return null; });
    }

    @After
    public void close() {
        db.close();
        CheckAppRoomDatabase.instance = null;
        disk.shutdown();
    }

    @Test
    public void measurementsOfEachKindAreReadBack() throws Exception {
        BloodPressureMeasurement bp = new BloodPressureMeasurement();
        bp.setPersonUuid(UUID); bp.setPersonDocumentId("1020"); bp.setTimestamp(now);
        bp.setSystolicPressure(120); bp.setDiastolicPressure(80); bp.setHeartbeatRate(70);
        HeartbeatRateMeasurement hr = new HeartbeatRateMeasurement();
        hr.setPersonUUID(UUID); hr.setPersonDocumentId("1020"); hr.setTimestamp(now); hr.setHeartbeatRate(64);
        BloodOxygenPercentageMeasurement bop = new BloodOxygenPercentageMeasurement();
        bop.setPersonUUID(UUID); bop.setPersonDocumentId("1020"); bop.setTimestamp(now); bop.setBloodOxygenPercentage(97);
        WeightMeasurement w = new WeightMeasurement();
        w.setPersonUUID(UUID); w.setPersonDocumentId("1020"); w.setTimestamp(now); w.setWeight(61.5f);
        ElectrocardiographMeasurement ecg = new ElectrocardiographMeasurement();
        ecg.setPersonUUID(UUID); ecg.setPersonDocumentId("1020"); ecg.setTimestamp(now); ecg.setRawMapData("{}");
        StepCountMeasurement steps = new StepCountMeasurement();
        steps.setPersonUUID(UUID); steps.setPersonDocumentId("1020"); steps.setTimestamp(now); steps.setSteps(4200);
        io(() -> {
            db.getBloodPressureMeasurementDao().insert(bp);
            db.getHeartbeatRateDao().insert(hr);
            db.getBloodOxygenPercentageDao().insert(bop);
            db.getWeightMeasurementDao().insert(w);
            db.getElectrocardiographMeasurementDao().insert(ecg);
            db.getStepCountMeasurementDao().insert(steps);
            // The 7-day glucose average leaves out control readings (type 0).
            db.getGlucoseLevelDao().insert(glucose(now, 100, 1));
            db.getGlucoseLevelDao().insert(glucose(hourAgo, 121, 2));
            db.getGlucoseLevelDao().insert(glucose(dayAgo, 300, 0));
            return null;
        });

        // Each kind is read back through its own DAO in the hourAgo to now range or as its latest
        // timestamp.
        assertEquals(120, live(db.getBloodPressureMeasurementDao().getMeasurementsBetweenLive(UUID, hourAgo, now)).get(0).getSystolicPressure());
        assertEquals(now, live(db.getBloodPressureMeasurementDao().getLatestTimestampLive(UUID)));
        assertEquals(64, live(db.getHeartbeatRateDao().getHeartbeatRatesInRange(UUID, hourAgo, now)).get(0).getHeartbeatRate());
        assertEquals(97, live(db.getBloodOxygenPercentageDao().getMeasurementsBetween(UUID, hourAgo, now)).get(0).getBloodOxygenPercentage());
        assertEquals(61.5f, live(db.getWeightMeasurementDao().getMeasurementsInRange(UUID, hourAgo, now)).get(0).getWeight(), 0f);
        assertEquals(now, live(db.getElectrocardiographMeasurementDao().getLatestMeasurementDate(UUID)));
        // getStepCountAt returns a plain value, so it runs through io, not live.
        assertEquals(4200, io(() -> db.getStepCountMeasurementDao().getStepCountAt(UUID, now)).getSteps());
        // Only the 100 and 121 readings lie between hourAgo and now.
        assertEquals(2, live(db.getGlucoseLevelDao().observeInRange(UUID, hourAgo, now)).size());
        // (100 + 121) / 2 = 110.5, read back as 111; with the type-0 reading of 300 it would be
        // 174.
        assertEquals(111, live(db.getGlucoseLevelDao().observeCount(UUID)).intValue());
    }

    @Test
    public void surveyIsStoredWithQuestionsChoicesAndAnswers() throws Exception {
        long encounterId = io(() -> {
            addSurvey();
            SurveyQuestionCodedChoice choice = new SurveyQuestionCodedChoice();
            // Id 0 leaves the key to Room; the read-back id above 0 shows one was assigned.
            choice.setId(0);
            choice.setSurveyId(21); choice.setQuestionId(2); choice.setName("Sí");
            db.getSurveyQuestionCodedChoiceDao().insert(choice);
            // The returned id links both answers to this encounter.
            long id = db.getSurveyEncounterDao().insertEncounter(encounter(false));
            db.getSurveyQuestionAnswerDao().insert(answer(id, 1, "72"));
            db.getSurveyQuestionAnswerDao().insert(answer(id, 2, "Sí"));
            return id;
        });

        List<SurveyQuestion> questions = io(() -> db.getSurveyQuestionDao().getQuestionsForSurvey(21));
        // Question 1 comes first, as its index is 1.
        assertEquals("Numeric", questions.get(0).getName());
        assertEquals(2, questions.size());
        assertTrue(io(() -> db.getSurveyQuestionCodedChoiceDao().getChoicesBySurveyId(21)).get(0).getId() > 0);
        assertEquals(2, io(() -> db.getSurveyQuestionAnswerDao().getAnswersForEncounter(encounterId)).size());
        // Reports chart only the answers to numeric questions.
        List<SurveyQuestionAnswer> charted = live(db.getSurveyQuestionAnswerDao().getAnswersInRange(UUID, 21, hourAgo, now));
        // Of the two answers only question 1's, named Numeric, is in the charted range.
        assertEquals(1, charted.size());
        assertEquals("72", charted.get(0).getAnswerValue());
    }

    @Test
    public void unsyncedEncountersAreFoundAndMarkedSynced() throws Exception {
        List<SurveyEncounter> unsynced = io(() -> {
            addSurvey();
            // One synced and one unsynced encounter, so getEncounters must return only the
            // unsynced one.
            db.getSurveyEncounterDao().insertEncounter(encounter(true));
            db.getSurveyEncounterDao().insertEncounter(encounter(false));
            return db.getSurveyEncounterDao().getEncounters(UUID);
        });
        assertEquals(1, unsynced.size());

        // The flag is flipped on the read-back row, then saved through update.
        unsynced.get(0).setIsSynchronized(true);
        assertEquals(0, io(() -> {
            db.getSurveyEncounterDao().update(unsynced.get(0));
            return db.getSurveyEncounterDao().getEncounters(UUID);
        }).size());
    }

    @Test
    public void fillOutCountIsKeptPerDay() throws Exception {
        PersonSurveyFillOutCount count = io(() -> {
            addSurvey();
            // One row for yesterday and one for today, both at count 1.
            db.getPersonSurveyFillOutCountDao().insert(fillOut(dayAgo, 1));
            db.getPersonSurveyFillOutCountDao().insert(fillOut(now, 1));
            // The update reaches today's row only, so today reads 2 while yesterday keeps 1.
            db.getPersonSurveyFillOutCountDao().update(fillOut(now, 2));
            return db.getPersonSurveyFillOutCountDao().getFillOutCount(now, 21, UUID);
        });
        assertEquals(2, count.getFillOutCount());
        assertEquals(1, live(db.getPersonSurveyFillOutCountDao().observeFillOutCount(dayAgo, 21, UUID)).getFillOutCount());
    }

    @Test
    public void deletingPersonDeletesTheirRows() throws Exception {
        BloodPressureMeasurement bp = new BloodPressureMeasurement();
        bp.setPersonUuid(UUID); bp.setPersonDocumentId("1020"); bp.setTimestamp(now);
        io(() -> {
            addSurvey();
            db.getBloodPressureMeasurementDao().insert(bp);
            db.getSurveyEncounterDao().insertEncounter(encounter(false));
            db.getPersonSurveyFillOutCountDao().insert(fillOut(now, 1));
            // The person is fetched and deleted in the same worker call; the checks below find
            // their measurement, encounter, fill-out count and survey link gone.
            db.getPersonDao().delete(db.getPersonDao().getPersonById(UUID));
            return null;
        });

        assertNull(io(() -> db.getPersonDao().getPersonById(UUID)));
        assertEquals(0, live(db.getBloodPressureMeasurementDao().countLiveByPersonUuid(UUID)).intValue());
        assertEquals(0, io(() -> db.getSurveyEncounterDao().getEncounters(UUID)).size());
        assertNull(io(() -> db.getPersonSurveyFillOutCountDao().getFillOutCount(now, 21, UUID)));
        assertNull(io(() -> db.getPersonSurveyDao().getPersonSurvey(21, UUID)));
    }

    /** Survey 21 linked to the person, with a numeric question 1 and a coded question 2. */
    private void addSurvey() {
        // The survey is inserted before the link and the questions that refer to it.
        Survey survey = new Survey();
        survey.setId(21); survey.setType(21); survey.setName("Síntomas"); survey.setActive(true);
        survey.setCategoryName("DEFAULT");
        db.getSurveyDao().insert(survey);
        db.getPersonSurveyDao().insert(new PersonSurvey(UUID, "1020", 21));
        db.getSurveyQuestionDao().insert(question(1, "Numeric"));
        db.getSurveyQuestionDao().insert(question(2, "Coded"));
    }

    private static SurveyQuestion question(int id, String type) {
        SurveyQuestion q = new SurveyQuestion();
        // The index equals the id, so question 1 sorts before question 2.
        q.setId(id); q.setSurveyId(21); q.setName(type); q.setIndex(id); q.setActive(true);
        return q;
    }

    private SurveyEncounter encounter(boolean synced) {
        SurveyEncounter e = new SurveyEncounter();
        // Always survey 21 at now for p-1; only the sync flag varies.
        e.setSurveyId(21); e.setType(21); e.setPersonUUID(UUID); e.setTimestamp(now); e.setIsSynchronized(synced);
        return e;
    }

    private static SurveyQuestionAnswer answer(long encounterId, int questionId, String value) {
        SurveyQuestionAnswer a = new SurveyQuestionAnswer();
        a.setEncounterId(encounterId); a.setQuestionId(questionId); a.setAnswerValue(value);
        return a;
    }

    private static GlucoseLevelMeasurement glucose(Date at, int level, int type) {
        GlucoseLevelMeasurement g = new GlucoseLevelMeasurement();
        // The type is the last argument; type 0 is the one the 7-day average leaves out.
        g.setPersonUUID(UUID); g.setPersonDocumentId("1020"); g.setTimestamp(at); g.setGlucoseLevel(level); g.setMeasurementType(type);
        return g;
    }

    private static PersonSurveyFillOutCount fillOut(Date day, int count) {
        PersonSurveyFillOutCount c = new PersonSurveyFillOutCount();
        // One row per day, survey 21 and p-1, with the given count.
        c.setTimestamp(day); c.setSurveyId(21); c.setPersonUUID(UUID); c.setPersonDocumentId("1020"); c.setFillOutCount(count);
        return c;
    }

    private <T> T io(Callable<T> work) throws Exception {
        // Blocks until the worker is done; an exception thrown by work comes back wrapped in an
        // ExecutionException.
        return disk.submit(work).get();
    }

    /** The first value the LiveData delivers to an observer on the main looper. */
    private static <T> T live(LiveData<T> data) throws InterruptedException {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        data.observeForever(observer);
        // At most 500 polls of 10 ms, about 5 s, idling the main looper each time so posted values
        // are delivered.
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The observer is removed so it stops collecting; values.get(0) throws when nothing
        // arrived in time.
        data.removeObserver(observer);
        return values.get(0);
    }
}
