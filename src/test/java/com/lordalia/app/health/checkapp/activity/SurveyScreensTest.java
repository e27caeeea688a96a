/*
 * Tests the survey screens on top of a SurveySession, which supplies the server, app, preferences
 * and Room database of a signed-in person. The serverData callback adds four surveys to the
 * server's data and links them to the first person. Tests build the list screens, the per-type
 * forms of SurveyDetailActivity and the report chart. They use await to wait for background syncs,
 * Room writes or uploads, then assert on views, Room rows or the encounters the server received.
 * Room work goes through session.io, and each test's session is stopped afterwards.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.SurveySession;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import app.survey.BloodPressureSurveyFragment;
import app.util4.DateUtils;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import peers.CheckAppServer;

/** The survey lists, opening a survey and the screen each survey type is filled in on. */
@RunWith(RobolectricTestRunner.class)
public class SurveyScreensTest {
    /**
     * Taken from SurveySession, so Room lookups by person use the same UUID as the rows the
     * session and the app wrote.
     */
    private static final String UUID = SurveySession.UUID;
    private SurveySession session;
    private CheckAppServer server;
    private Application app;
    private SharedPreferences prefs;
    private CheckAppRoomDatabase db;

    @Before
    public void signIn() throws Exception {
        // serverData is passed as the callback that edits the server's JSON data for this session.
        session = new SurveySession(SurveyScreensTest::serverData);
        server = session.server;
        app = session.app;
        prefs = session.prefs;
        db = session.db;
    }

    @After
    public void stop() throws Exception {
        // Each test builds its own session in signIn and ends it here.
        session.stop();
    }

    /** The stand-in's data with a COVID-19 diagnosis survey (type 13) and a seizure survey (type 23) for Ana. */
    private static void serverData(JsonObject data) {
        data.getAsJsonArray("surveys").add(JsonParser.parseString("{\"id\": 13, \"name\": \"Diagnostico COVID-19\", \"type\": 13, "
                + "\"is_active\": true, \"fill_out_limit\": 0, \"category_name\": \"COVID-19\", \"querylist\": [], \"code\": []}"));
        data.getAsJsonArray("surveys").add(JsonParser.parseString("{\"id\": 23, \"name\": \"Crisis epileptica\", \"type\": 23, "
                + "\"is_active\": true, \"fill_out_limit\": 2, \"category_name\": \"Epilepsia\", \"querylist\": [], \"code\": []}"));
        // The follow-ups of a low (type 16) and a high (type 17) blood pressure reading.
        data.getAsJsonArray("surveys").add(JsonParser.parseString("{\"id\": 16, \"name\": \"Presion baja\", \"type\": 16, "
                + "\"is_active\": true, \"fill_out_limit\": 0, \"category_name\": \"Mediciones\", \"querylist\": [], \"code\": []}"));
        data.getAsJsonArray("surveys").add(JsonParser.parseString("{\"id\": 17, \"name\": \"Presion alta\", \"type\": 17, "
                + "\"is_active\": true, \"fill_out_limit\": 0, \"category_name\": \"Mediciones\", \"querylist\": [], \"code\": []}"));
        JsonObject ana = data.getAsJsonArray("people").get(0).getAsJsonObject();
        // Adding the four ids to the first person's encuestas array is what links these surveys to
        // that person.
        for (int survey : new int[] {13, 23, 16, 17})
            ana.getAsJsonArray("encuestas").add(survey);
    }

    private <T> T io(Callable<T> work) throws Exception {
        return session.io(work);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        SurveySession.await(condition);
    }

    /** Today's fill-out count of the survey, as the survey fragments store it. */
    private PersonSurveyFillOutCount fillOutCount(int surveyId) {
        try {
            // Today's row for this survey and person, keyed by the start-of-day timestamp. It is
            // null if no fill-out has been counted today.
            return io(() -> db.getPersonSurveyFillOutCountDao().getFillOutCount(DateUtils.startOfDay(), surveyId, UUID));
        } catch (Exception e) {
            // Rethrown unchecked so the call can sit inside a BooleanSupplier passed to await.
            throw new RuntimeException(e);
        }
    }

    /** When the device survey sync last stored the survey. */
    private Date refreshed(int surveyId) {
        try {
            // Each stored sync changes this date, which lets a test tell the second sync from the
            // first.
            return io(() -> db.getSurveyDao().findById(surveyId)).getLatestRefreshDate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Waits until the adapter has rows; clicking position 0 of an empty list would fail.
        await(() -> list.getAdapter().getItemCount() > 0);
        // Measures and lays out the list on a 1080×1920 area so its rows are bound.
        // findViewHolderForAdapterPosition returns null for items that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void covidSurveysComeFromTheDeviceSurveySyncAndOpenTheirDetail() throws Exception {
        Covid19SurveysActivity activity = Robolectric.buildActivity(Covid19SurveysActivity.class).setup().get();
        RecyclerView surveys = list(activity, R.id.rv_act_covid19_surveys_surveys);
        // Only one row: the COVID-19 survey of type 13 from serverData.
        assertEquals(1, surveys.getAdapter().getItemCount());
        // The device survey sync also replaced the questions of the blood pressure survey.
        assertEquals(3, io(() -> db.getSurveyQuestionDao().getQuestionsForSurvey(2)).size());

        surveys.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(13, detail.getIntExtra("surveyType", 0));
        // The survey was sent with fill_out_limit 0, yet the extra is 1000, so a limit of 0
        // reaches the detail screen as 1000.
        assertEquals(1000, detail.getIntExtra("surveyFillOutLimit", 0));
    }

    @Test
    public void seizureSurveyWarnsFirstThenOpens() throws Exception {
        EpilepsySurveysActivity activity = Robolectric.buildActivity(EpilepsySurveysActivity.class).setup().get();
        RecyclerView surveys = list(activity, R.id.rv_act_epilepsy_surveys_surveys);
        surveys.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A seizure survey shows a warning first; only its positive button goes on to the detail
        // screen.
        android.app.AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click reaches the dialog's listener through the main looper, so it is idled
        // before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(23, detail.getIntExtra("surveyType", 0));
        // Unlike the COVID-19 case, a fill_out_limit of 2 is passed on unchanged.
        assertEquals(2, detail.getIntExtra("surveyFillOutLimit", 0));
    }

    @Test
    public void eachSurveyTypeOpensItsOwnForm() {
        // Paired with forms by index: type types[i] must open fragment forms[i]. For example, type
        // 21 opens SurveyDetailFragment and type 26 opens SurveyDetailFragment3.
        int[] types = {7, 5, 4, 2, 21, 14, 13, 15, 23, 26, 1};
        String[] forms = {"BloodOxygenSurveyFragment", "WeightSurveyFragment", "GlucoseSurveyFragment", "BloodPressureSurveyFragment",
                "SurveyDetailFragment", "OptionalSurveyFragment", "SurveyDiagnoseFragment", "Covid19SurveyFragment",
                "SurveyStepFragment", "SurveyDetailFragment3", "SurveyAdapterFragment"};
        for (int i = 0; i < types.length; i++) {
            Intent intent = new Intent(app, SurveyDetailActivity.class).putExtra("surveyId", 1).putExtra("surveyType", types[i])
                    .putExtra("surveyName", "Encuesta").putExtra("surveyFillOutLimit", 1000);
            FragmentActivity activity = Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup().get();
            // Idling commits the fragment transaction before the container is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.container_frame_survey);
            // The message names the type, so a failure shows which pair broke.
            assertEquals("type " + types[i], forms[i], form.getClass().getSimpleName());
        }
    }

    @Test
    public void personsSurveysAreListedOnTheSurveyTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the survey tab in code; the idle that follows lets its fragment attach before
        // the list is looked up.
        activity.bottomNavigation.setSelectedItemId(R.id.survey);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView surveys = list(activity, R.id.rv_survey);
        // Ana's surveys of types 1, 2, 3, 4 and 5; COVID-19 and seizure surveys have their own screens.
        await(() -> surveys.getAdapter().getItemCount() == 5);
        assertEquals(5, surveys.getAdapter().getItemCount());
        // Survey 13 is stored and active even though it is kept off this tab's list.
        assertTrue(io(() -> db.getSurveyDao().findById(13)).isActive());

        // Opening one from here also asks the server for the alarm set its answers are sent with.
        surveys.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SurveyDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The alarm set id is stored asynchronously after the click. Wait for it, then compare it
        // with the id of the server's first alarm set.
        await(() -> prefs.contains("pref_survey_group_id"));
        assertEquals(session.server.held("alarm_sets").get(0).getAsJsonObject().get("id").getAsString(),
                prefs.getString("pref_survey_group_id", ""));
        // Survey 13 also has a person-survey row for this person.
        assertEquals(UUID, io(() -> db.getPersonSurveyDao().getPersonSurvey(13, UUID)).getPersonUUID());
    }

    @Test
    public void reportsListSurveysWithNumericQuestions() throws Exception {
        // A question named "Numeric" on survey 2; surveys with such a question are what the
        // reports tab lists.
        SurveyQuestion numeric = new SurveyQuestion();
        numeric.setId(201);
        numeric.setSurveyId(2);
        numeric.setName("Numeric");
        numeric.setActive(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.bottomNavigation.setSelectedItemId(R.id.survey);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the survey tab's list to fill before the question is inserted, so the surveys
        // are loaded first.
        list(activity, R.id.rv_survey);
        // Its numeric question, as the device-survey sync stores it.
        io(() -> { db.getSurveyQuestionDao().insert(numeric); return null; });
        activity.bottomNavigation.setSelectedItemId(R.id.reports);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView reports = list(activity, R.id.rv_report);
        // Survey 2 is the only survey with a numeric question, so the reports list has one row.
        assertEquals(1, reports.getAdapter().getItemCount());
        reports.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void fillOutLimitReachedStopsTheForm() throws Exception {
        // Switches on the fill-out limit check for this test.
        prefs.edit().putBoolean("pref_testingEnableSurveyFillOutsLimit", true).commit();
        session.storeSurvey(2, "Presion arterial", 2);
        PersonSurveyFillOutCount today = new PersonSurveyFillOutCount();
        today.setPersonUUID(UUID);
        today.setPersonDocumentId("1012345678");
        today.setSurveyId(2);
        today.setTimestamp(DateUtils.startOfDay());
        // One fill-out already counted today, with a limit of 1 passed to the form below, so the
        // form must refuse another.
        today.setFillOutCount(1);
        io(() -> { db.getPersonSurveyFillOutCountDao().insert(today); return null; });

        Intent intent = new Intent(app, SurveyDetailActivity.class).putExtra("surveyId", 2).putExtra("surveyType", 2)
                .putExtra("surveyName", "Presion arterial").putExtra("surveyFillOutLimit", 1);
        Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup();
        // The limit dialog appears only after the count is read in the background.
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message is formatted with the limit, 1.
        assertEquals(app.getString(R.string.msg_fill_out_limit_exceeded, 1),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void reportChartShowsTheWeeksReadingsAndMovesByWeek() throws Exception {
        session.storeSurvey(2, "Presion arterial", 2);
        SurveyEncounter encounter = new SurveyEncounter();
        encounter.setSurveyId(2);
        encounter.setType(2);
        encounter.setPersonUUID(UUID);
        encounter.setTimestamp(new Date());
        encounter.setIsSynchronized(true);
        io(() -> {
            long id = db.getSurveyEncounterDao().insertEncounter(encounter);
            for (int question : new int[] {201, 202}) {
                SurveyQuestion numeric = new SurveyQuestion();
                numeric.setId(question);
                numeric.setSurveyId(2);
                numeric.setQuestionName(question == 201 ? "Presion sistolica" : "Presion diastolica");
                numeric.setName("Numeric");
                numeric.setActive(true);
                db.getSurveyQuestionDao().insert(numeric);
                SurveyQuestionAnswer answer = new SurveyQuestionAnswer();
                answer.setEncounterId(id);
                answer.setQuestionId(question);
                answer.setAnswerValue(question == 201 ? "120" : "80");
                db.getSurveyQuestionAnswerDao().insert(answer);
            }
            return null;
        });
        Intent intent = new Intent(app, ReportDetailActivity.class).putExtra("surveyId", 2).putExtra("surveyType", 2)
                .putExtra("surveyName", "Presion arterial");
        ReportDetailActivity activity = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        // Chart data and the range button come from separate background loads, so the test waits
        // for both.
        await(() -> activity.chart.getData() != null && activity.changeDateRangeButton.isEnabled());
        // Two data sets, one per numeric question: systolic 120 and diastolic 80 from the single
        // encounter.
        assertEquals(2, activity.chart.getData().getDataSets().size());
        assertTrue(activity.changeDateRangeButton.isEnabled());

        String thisWeek = activity.dateRangeText.getText().toString();
        // The handlers are called directly with null views. The previous week has no encounter, so
        // the chart data becomes null.
        activity.setPreviousWeek(null);
        await(() -> activity.chart.getData() == null);
        assertEquals(null, activity.chart.getData());
        activity.setNextWeek(null);
        // Moving forward one week restores the same range text as before.
        assertEquals(thisWeek, activity.dateRangeText.getText().toString());
        await(() -> activity.chart.getData() != null);
        assertEquals(2, activity.chart.getData().getDataSets().size());

        // The range picker opens on the range shown; its OK applies the days picked.
        activity.changeDateRangeButton.performClick();
        // Idling lets the picker dialog fragment attach, so it can be found by its "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        picker.getView().findViewById(R.id.btn_fragment_dialog_date_range_picker_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK without changing the days keeps the same range and the same two data sets.
        assertEquals(thisWeek, activity.dateRangeText.getText().toString());
        assertEquals(2, activity.chart.getData().getDataSets().size());
    }

    @Test
    public void surveyQuestionsLoadAndTheAnswersAreSent() throws Exception {
        session.storeSurvey(1, "Seguimiento diario", 1);
        Intent intent = new Intent(app, SurveyDetailActivity.class).putExtra("surveyId", 1).putExtra("surveyType", 1)
                .putExtra("surveyName", "Seguimiento diario").putExtra("surveyFillOutLimit", 1000);
        SurveyDetailActivity activity = Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup().get();
        ViewGroup stepper = activity.findViewById(R.id.vsv_frag_survey_adapter);
        // Each of survey 1's three questions becomes one step view in the stepper.
        await(() -> stepper.getChildCount() == 3);
        // The questions and their choices as the server sent them.
        assertEquals(3, io(() -> db.getSurveyQuestionDao().getQuestionsForSurvey(1)).size());
        assertEquals(3, io(() -> db.getSurveyQuestionCodedChoiceDao().getChoicesBySurveyId(1)).size());

        // Each input view's id is its question id: 101, 102 and 103.
        RadioGroup feeling = stepper.findViewById(101);
        // Picks the second choice. Its concept, 6002, is what the sent answers must carry.
        feeling.getChildAt(1).performClick();
        stepper.getChildAt(0).findViewById(R.id.button_next).performClick();
        // A numeric answer is kept between 40 and 500.
        ((EditText) stepper.findViewById(102)).setText("35");
        // 35 is below 40, so next shows the range dialog and the step does not advance.
        stepper.getChildAt(1).findViewById(R.id.button_next).performClick();
        assertEquals("El valor debe estar entre 40 y 500 (introducido: 35)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((EditText) stepper.findViewById(102)).setText("41");
        stepper.getChildAt(1).findViewById(R.id.button_next).performClick();
        ((EditText) stepper.findViewById(103)).setText("Sin novedad");
        // Next on the last step sends the encounter.
        stepper.getChildAt(2).findViewById(R.id.button_next).performClick();

        // The upload is asynchronous; wait until the server holds exactly one encounter.
        await(() -> server.held("encounters").size() == 1);
        JsonObject sent = server.held("encounters").get(0).getAsJsonObject();
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals(sent.toString(), 3, sent.getAsJsonArray("answers").size());
        // The coded answer is the concept of the choice picked ("Regular").
        assertTrue(sent.toString(), sent.getAsJsonArray("answers").toString().contains("\"name\":\"101\",\"value\":\"6002\""));
        // After sending, the activity finishes, and today's fill-out count for survey 1 is stored
        // as 1.
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        await(() -> fillOutCount(1) != null);
        assertEquals(1, fillOutCount(1).getFillOutCount());
    }

    @Test
    public void nextOnALastYesNoQuestionSendsTheSurveyWithItsAnswer() throws Exception {
        // The low blood pressure follow-up with one yes/no question, as the device-survey sync stores it.
        session.storeSurvey(16, "Presion baja", 16);
        SurveyQuestion dizzy = new SurveyQuestion();
        dizzy.setId(1601);
        dizzy.setSurveyId(16);
        dizzy.setQuestionName("Se siente mareado?");
        // Named "Boolean": a yes/no question shown as a clickable view whose id is 1601.
        dizzy.setName("Boolean");
        dizzy.setActive(true);
        io(() -> { db.getSurveyQuestionDao().insert(dizzy); return null; });
        Intent intent = new Intent(app, SurveyDetailActivity.class).putExtra("surveyId", 16).putExtra("surveyType", 16)
                .putExtra("surveyName", "Presion baja").putExtra("surveyFillOutLimit", 1000);
        SurveyDetailActivity activity = Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup().get();
        ViewGroup stepper = activity.findViewById(R.id.vsv_frag_survey_adapter);
        await(() -> stepper.getChildCount() == 1);
        // Clicking the question's view gives it a true answer, which is what the sent answers must
        // contain.
        stepper.findViewById(1601).performClick();
        // As the only step, its next button sends the survey straight away.
        stepper.getChildAt(0).findViewById(R.id.button_next).performClick();

        await(() -> server.held("encounters").size() == 1);
        assertEquals(1, server.held("encounters").size());
        JsonObject sent = server.held("encounters").get(0).getAsJsonObject();
        assertEquals(16, sent.get("type").getAsInt());
        assertTrue(sent.toString(), sent.getAsJsonArray("answers").toString().contains("\"name\":\"1601\",\"value\":\"true\""));
    }

    private SurveyDetailActivity bloodPressureForm() {
        Intent intent = new Intent(app, SurveyDetailActivity.class).putExtra("surveyId", 2).putExtra("surveyType", 2)
                .putExtra("surveyName", "Presion arterial").putExtra("surveyFillOutLimit", 1000);
        return Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup().get();
    }

    /** Types systolic, diastolic and pulse into the form shown and finishes it. */
    private static void reading(SurveyDetailActivity activity, int... values) throws InterruptedException {
        // Looked up on every call, because after an earlier reading the container may hold a new
        // form.
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.container_frame_survey);
        ViewGroup stepper = activity.findViewById(R.id.vsv_frag_blood_pressure_survey);
        // Typing waits for the form to be resumed and its three steps built.
        await(() -> form.isResumed() && stepper.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            ((EditText) stepper.findViewById(201 + i)).setText(String.valueOf(values[i]));
            // Fields 201, 202 and 203 take systolic, diastolic and pulse, with next pressed after
            // each.
            stepper.getChildAt(i).findViewById(R.id.button_next).performClick();
        }
        // Idling lets the last next's result run: a dialog, finishing, or a switch of fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHighBloodPressureAsksForARepeatThatFinishesInRangeOrOpensTheHighFollowUp() throws Exception {
        SurveyDetailActivity activity = bloodPressureForm();
        BloodPressureSurveyFragment form = (BloodPressureSurveyFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container_frame_survey);
        // The device surveys synced twice, as the home screen syncs them each time it opens; the high reading's follow-up comes last.
        app.survey.data.SurveyRepository2 surveys = form.surveysDetailsViewModel.surveyRepository;
        // Syncs the device surveys through the form's own repository, once here and again below.
        surveys.refreshEndpoints();
        surveys.getSurveys(true);
        // pendingStep becoming 17 shows that the first sync has given the form the high reading's
        // follow-up.
        await(() -> form.pendingStep == 17);
        Date firstSync = refreshed(2);
        surveys.getSurveys(true);
        // Survey 2's refresh date changes when the second sync stores it.
        await(() -> !firstSync.equals(refreshed(2)));
        java.util.concurrent.CountDownLatch stored = new java.util.concurrent.CountDownLatch(1);
        surveys.executor.execute(stored::countDown); // after the second sync's writes, on the same thread
        // Blocks until the countdown runs, so all work queued on that executor before it has
        // finished.
        stored.await();
        // After both syncs, survey 2 still has its three questions.
        assertEquals(3, io(() -> db.getSurveyQuestionDao().getQuestionsForSurvey(2)).size());
        // 165/95 counts as high: the form asks for a repeat and sets pref_2ndBPMSurveyEnabled.
        reading(activity, 165, 95, 70);
        assertEquals(app.getString(R.string.msg_act_sd_2nd_fill_out_requested_hypertension),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(prefs.getBoolean("pref_2ndBPMSurveyEnabled", false));
        // A repeat of 122/79 is in range, so the form finishes without a follow-up.
        reading(activity, 122, 79, 62);
        assertTrue(activity.isFinishing());

        activity = bloodPressureForm();
        reading(activity, 165, 95, 70);
        // A second high reading, 160/96, replaces the form with the follow-up for survey 17 and
        // encounter type 17.
        reading(activity, 160, 96, 72);
        Fragment followUp = activity.getSupportFragmentManager().findFragmentById(R.id.container_frame_survey);
        assertEquals("SurveyAdapterFragment", followUp.getClass().getSimpleName());
        assertEquals(17, followUp.getArguments().getInt("encounterType"));
        assertEquals(17, followUp.getArguments().getInt("surveyId"));
    }

    @Test
    public void pendingSecondReadingBlocksBack() {
        // With a second reading pending, back shows a dialog instead of leaving.
        prefs.edit().putBoolean("pref_2ndBPMSurveyEnabled", true).commit();
        Intent intent = new Intent(app, SurveyDetailActivity.class).putExtra("surveyId", 2).putExtra("surveyType", 2)
                .putExtra("surveyName", "Presion arterial").putExtra("surveyFillOutLimit", 1000);
        SurveyDetailActivity activity = Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_dialog_mandatory_2nd_fill_out),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The activity is not finishing, so back was refused.
        assertTrue(!activity.isFinishing());
    }
}
