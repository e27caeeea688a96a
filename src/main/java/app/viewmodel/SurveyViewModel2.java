/*
 * Drives a survey screen. It exposes the surveys list, one survey's questions and its coded
 * choices as LiveData, provides a fill-out count, and saves a filled-out answer map. loadSurveys
 * must run before surveys, questions or codedChoices are read, because it assigns all three. It
 * also points the remote source at the survey and, when forced, queues a
 * MeasurementUpdateRunnable. addDefaultAnswers adds the entry flags to the caller's map and passes
 * it to catalogRepository.saveSurvey.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.health.listeners.MeasurementUpdateRunnable;
import app.survey.data.DaoProvider;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.util4.DateUtils;

public class SurveyViewModel2 extends ViewModel {

    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
    public PersonSurveyFillOutRepository fillOutRepository;
    public DaoProvider answerSubmitter;

    public SurveyViewModel2(
            SurveyRepository2 surveyRepository,
            SurveyRemoteSource encounterRepository,
            DaoProvider answerSubmitter,
            SurveyRepository catalogRepository,
            PersonSurveyFillOutRepository fillOutRepository) {

        this.surveyRepository = surveyRepository;
        this.encounterRepository = encounterRepository;
        this.answerSubmitter = answerSubmitter;
        this.catalogRepository = catalogRepository;
        this.fillOutRepository = fillOutRepository;
    }

    /**
     * Each call makes a new LiveData whose time is fixed by DateUtils.getNow() at the call, not
     * when it is observed.
     */
    public LiveData<PersonSurveyFillOutCount> getFillOutCount(int surveyId) {
        Date now = DateUtils.getNow();
        return fillOutRepository.getFillOutCount(now, surveyId);
    }

    public void loadSurveys(int surveyId, boolean forceLoad) {
        // Surveys are always requested with false, whatever forceLoad is.
        this.surveys = surveyRepository.getSurveys(false);

        // Endpoint URL and survey id are set on the remote source before the runnable below is
        // queued.
        encounterRepository.loadEndpointUrl();
        encounterRepository.setSurveyId(surveyId);

        if (forceLoad) {
            // Runs on the remote source's executor, so loadSurveys returns without waiting for it;
            // 2 is the runnable's third argument.
            encounterRepository.executor.execute(new MeasurementUpdateRunnable(encounterRepository, surveyId, 2));
        }
        this.questions = encounterRepository.questionRepository.getSurveyQuestions(surveyId);

        this.codedChoices = answerSubmitter.dao.getCodedChoices(surveyId);

    }

    /**
     * Mutates the caller's map: the three flags replace any entries with the same names and mark
     * the entry as typed, not from a device.
     */
    public void addDefaultAnswers(Map<String, SurveyEncounterAnswerHeader> answers, int surveyId) {
        //  default answers
        SurveyEncounterAnswer isTyped = new SurveyEncounterAnswer("is_typed", "1", 0);
        answers.put(isTyped.name, isTyped);

        SurveyEncounterAnswer isDevice = new SurveyEncounterAnswer("is_device", "0", 0);
        answers.put(isDevice.name, isDevice);

        SurveyEncounterAnswer isOcr = new SurveyEncounterAnswer("is_ocr", "0", 0);
        answers.put(isOcr.name, isOcr);

        // The fragments declare their answers as headers, but each one they put is a
        // SurveyEncounterAnswer, the type the repository reads.
        catalogRepository.saveSurvey((Map) answers, surveyId);
    }


    /**
     * All three fields stay null until loadSurveys runs.
     */
    public LiveData<List<Survey>> surveys;
    public LiveData<List<SurveyQuestion>> questions;
    public LiveData<List<SurveyQuestionCodedChoice>> codedChoices;

}
