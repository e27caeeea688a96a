package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;
import com.lordalia.app.health.checkapp.model.wrapper.SurveyEncounterWrapper;

import api.CheckAppApi;

import app.transport.MultiModeHandler;

import dao.SurveyEncounterDao;
import dao.SurveyQuestionAnswerDao;
import dao.StepCountMeasurementDao;

import preferences.PreferenceStore;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import timber.log.Timber;
import io.reactivex.functions.Consumer;

/**
 * Class {@code SurveyRepository} handles saving survey encounters and their answers.
 */
public class SurveyRepository {

    /**
     * Counter preference store.
     */
    public PreferenceStore counterStore;
    /**
     * Shared preferences of this repository.
     */
    public SharedPreferences prefs;
    /**
     * Persistence SurveyEncounter DAO.
     */
    public SurveyEncounterDao encounterDao;
    /**
     * Persistence SurveyQuestionAnswer DAO.
     */
    public SurveyQuestionAnswerDao answerDao;
    public StepCountMeasurementDao questionDao;
    /**
     * Text holding the URL of the save survey endpoint.
     */
    public String saveUrl;
    /**
     * Text holding the UUID of the current person.
     */
    public String uuid;
    /**
     * Text holding the token of the current person.
     */
    public String token;
    /**
     * Reference to the proxy server interface.
     */
    public final CheckAppApi api;
    /**
     * Executor on a separate persistence thread.
     */
    public final Executor executor;
    /**
     * Callback executed when the save operation is complete.
     */
    public Consumer<SurveyEncounterWrapper> saveCallback = new MultiModeHandler(this, 12);

    /**
     * Constructor method.
     *
     * @param application Reference to the application.
     * @param api Reference to the server API.
     * @param encounterDao Reference to the encounter DAO.
     * @param answerDao Reference to the question answer DAO.
     * @param questionDao Reference to the question DAO.
     * @param executor Reference to the single thread executor.
     */
    public SurveyRepository(Application application, CheckAppApi api, SurveyEncounterDao encounterDao, SurveyQuestionAnswerDao answerDao, StepCountMeasurementDao questionDao, Executor executor) {
        this.api = api;
        this.executor = executor;
        this.encounterDao = encounterDao;
        this.answerDao = answerDao;
        this.questionDao = questionDao;
        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        counterStore = new PreferenceStore(application);
        // The URL still holds the {type} placeholder at this point. incrementCounter fills it in
        // for each save.
        loadSaveUrl();
        loadCredentials();
    }

    /**
     * Posts a message to the main thread.
     *
     * @param messageId The message string resource.
     */
    public static void showMessage(SurveyRepository repository, int messageId) {
        // Only the repository is checked. The toast is posted to the main looper, so this can be
        // called from a worker thread.
        Objects.requireNonNull(repository);
        new Handler(Looper.getMainLooper()).post(new ShowToastRunnable(messageId));
    }

    /**
     * Logs an encounter that could not be saved together with its answers.
     *
     * @param encounter Object holding the survey encounter.
     * @param answers Arraylist of objects holding the response to questions in the survey.
     */
    public static void logSaveFailure(SurveyRepository repository, SurveyEncounter encounter, List<SurveyQuestionAnswer> answers, int type) {
        Objects.requireNonNull(repository);
        // A new formatter on each call, since SimpleDateFormat is not thread safe. It formats in
        // the device's default time zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        StringBuilder builder = new StringBuilder("The encounter and its related question answers could not be saved.\n");

        // encounter
        builder.append(String.format("Encounter: { survey ID: %d, timestamp: %s, person UUID: %s }.\n", encounter.getSurveyId(), format.format(encounter.getTimestamp()),
                encounter.getPersonUUID()));

        // answers
        builder.append("Question answers: [\n");
        // An empty list gives an empty pair of brackets. A null list throws NullPointerException.
        for (SurveyQuestionAnswer answer : answers)
            builder.append(String.format("Question answer: { question ID: %d, value: %s }\n", answer.getQuestionId(), answer.getAnswerValue()));
        builder.append(String.format("]\nEncounter type: %d.", type));

        Timber.e(builder.toString());
    }

    /**
     * Inserts the encounter, then wraps it with the answers and type. The generated id is set on a
     * new SurveyEncounter built from the given one, never on the given one. Answers are not
     * inserted here.
     */
    public static SurveyEncounterWrapper buildWrapper(SurveyRepository repository, SurveyEncounter encounter, List<SurveyQuestionAnswer> answers, int type) {
        // insert the SurveyEncounter instance into the database
        long encounterId = repository.encounterDao.insertEncounter(encounter);

        // build return data
        SurveyEncounterWrapper wrapper = new SurveyEncounterWrapper();
        SurveyEncounter surveyEncounter = new SurveyEncounter(encounter);
        surveyEncounter.setEncounterId(encounterId);
        wrapper.setSurveyEncounter(surveyEncounter);
        wrapper.setSurveyQuestionAnswers(answers);
        wrapper.setSurveyEncounterType(type);

        return wrapper;
    }

    /**
     * Builds an arraylist of SurveyEncounterAnswer instances from a hash map of
     * String and SurveyEncounterAnswer instances.
     *
     * @param answers Map of survey encounter answers.
     * @return List of SurveyEncounterAnswer instances.
     */
    public final ArrayList<SurveyEncounterAnswer> buildAnswers(Map<String, SurveyEncounterAnswer> answers) {
        // retrieve answers
        ArrayList<SurveyEncounterAnswer> answerGsons = new ArrayList<>();
        // Output pattern without a zone. Reformatted values are written in the device's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // print formatter

        // List order follows the map's key iteration order. The question index taken from each
        // value carries the position.
        for (String key2 : answers.keySet()) {
            // These keys describe the encounter itself rather than an answer, so they are skipped.
            if (key2.equals("survey_id") || key2.equals("timestamp") || key2.equals("is_typed") || key2.equals("is_device") || key2.equals("is_ocr")) {
                continue;
            }

            if (key2.equals("0")) {
                continue;
            }

            SurveyEncounterAnswer value = answers.get(key2);
            // A null map value throws NullPointerException here.
            String localAnswerValue = value.value;

            SurveyEncounterAnswer answer = new SurveyEncounterAnswer();

            // This test comes first, so a key with both ':' and '#' takes this branch. Example:
            // "weight:kg" gives the name "weight" and leaves the value unchanged.
            if (key2.contains(":")) {
                String[] splits = key2.split(":");
                answer.name = splits[0];
            } else if (key2.contains("#")) {
                // the part after '#' tells how the value is formatted
                String[] splits = key2.split("#");
                DateFormat printFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                printFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                answer.name = splits[0];

                // Example: key "birth#Date" with "31/12/1990" becomes "1990-12-31T00:00:00".
                if(splits[1].equals("Date")) {
                    SimpleDateFormat dateFormat   = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        Date parseDate = dateFormat.parse(localAnswerValue);
                        String str = format.format(parseDate);

                        localAnswerValue = str;
                    }  catch (ParseException e) {
                        // On a parse error the raw value is kept as it was.
                        e.printStackTrace();
                    }
                } else if(splits[1].equals("Time")) {
                    // Example: "08:30" becomes "1970-01-01T08:30:00", because a bare time parses
                    // onto the epoch date.
                    SimpleDateFormat dateFormat   = new SimpleDateFormat("HH:mm");
                    try {
                        Date parseDate = dateFormat.parse(localAnswerValue);
                        String str = format.format(parseDate);

                        localAnswerValue = str;
                    }  catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other suffix expects date and time. Example: "31/12/1990 08:30" becomes
                    // "1990-12-31T08:30:00".
                    SimpleDateFormat dateFormat   = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    try {
                        Date parseDate = dateFormat.parse(localAnswerValue);
                        String str = format.format(parseDate);

                        localAnswerValue = str;
                    }  catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                answer.name = key2;
            }
            answer.value = localAnswerValue;
            answer.setQuestionIndex(value.getQuestionIndex());
            answerGsons.add(answer);
        }

        return answerGsons;
    }

    /**
     * Fetches the save survey endpoint URL from the shared preferences.
     */
    public final void loadSaveUrl() {
        saveUrl = prefs.getString("pref_selectedEndpointURL", null);
        if (saveUrl != null) {
            // Example: base "B" gives
            // "B/api-tarjeta/checkapp/guardar-encuesta/{type}/conjunto-alertas/". With no stored
            // endpoint, saveUrl stays null.
            saveUrl = saveUrl + "/api-tarjeta/checkapp/guardar-encuesta/{type}/conjunto-alertas/";
        }
    }

    /**
     * Fetches shared preferences values managed by this survey repository activity.
     */
    public final void loadCredentials() {
        this.uuid = prefs.getString("pref_currentPersonUUID", "1");
        // Both fall back to "1" when nothing is stored.
        this.token = prefs.getString("pref_currentPersonToken", "1");
    }

    /**
     * Hands the survey answers to the executor for saving.
     */
    public void saveSurvey(Map<String, SurveyEncounterAnswer> answers, int type) {
        // load current user credentials and preferences
        loadCredentials();
        // Reloaded on every save because incrementCounter replaces {type} in place. Without a
        // fresh template, a second save would keep the first type.
        loadSaveUrl();
        // Must run after loadSaveUrl. With no stored endpoint saveUrl is null, and the replace
        // call inside throws NullPointerException.
        incrementCounter(type);

        // copy the current credentials
        final String authenticationUuid = uuid;
        final String authenticationToken = token;

        // execute the save thread
        executor.execute(new SaveSurveyRunnable(this, answers, type, authenticationUuid, authenticationToken));
    }

    /**
     * Increments the corresponding counter.
     * This method also builds the {@link #saveUrl} endpoint according to the encounter type.
     *
     * @param type Type of the encounter.
     */
    public final void incrementCounter(int type) {
        // Example: type 3 turns ".../{type}/conjunto-alertas/" into ".../3/conjunto-alertas/".
        saveUrl = saveUrl.replace("{type}", String.valueOf(type));
        // Types 2 to 10 count as measurements. Every other type, including 0, 1, 11 and negatives,
        // counts as a survey.
        if (type > 1 && type < 11) {
            // measure path
            int counter = counterStore.preferences.getInt("key_counter_measure", 0);
            counterStore.editor.putInt("key_counter_measure", counter + 1);
            counterStore.editor.commit();
        } else {
            // survey completions path
            int counter = counterStore.preferences.getInt("key_counter_survey", 0);
            counterStore.editor.putInt("key_counter_survey", counter + 1);
            counterStore.editor.commit();
        }
    }
}
