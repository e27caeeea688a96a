/*
 * Returns new LiveData queries for the survey answers and survey encounters of one survey over a
 * time range. No LiveData is kept in fields, so each call yields a fresh query for the caller to
 * observe. Answers are filtered by the person UUID stored in preferences, and encounters by the
 * UUID the survey repository loads.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.PersonHolder;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import java.util.Date;
import java.util.List;

public class SurveyEncounterViewModel extends ViewModel {

    public SurveyRepository surveyRepository;
    public SurveyRemoteSource surveyRemoteSource;
    public PersonHolder personHolder;

    public SurveyEncounterViewModel(SurveyRemoteSource surveyRemoteSource,
                                    SurveyRepository surveyRepository,
                                    PersonHolder personHolder) {
        this.surveyRepository = surveyRepository;
        this.surveyRemoteSource = surveyRemoteSource;
        this.personHolder = personHolder;
    }

    public LiveData<List<SurveyQuestionAnswer>> loadAnswers(int surveyId, Date startTime, Date endTime) {
        // Answers belong to the currently selected person.
        PersonHolder personHolder = this.personHolder;
        // The selected person's UUID is read from preferences on each call; when none is saved,
        // the query uses person "1".
        String personUuid = personHolder.prefs.getString("pref_currentPersonUUID", "1");
        return personHolder.dao.getAnswersInRange(personUuid, surveyId, startTime, endTime);
    }

    public LiveData<List<SurveyEncounter>> loadEncounters(int surveyId, Date startTime, Date endTime) {
        // Refresh the current user's UUID before querying.
        SurveyRepository surveyRepository = this.surveyRepository;
        // loadCredentials must run before uuid is read, because the encounter query filters on
        // that field.
        surveyRepository.loadCredentials();
        return surveyRepository.encounterDao.getEncountersInRange(surveyRepository.uuid, surveyId, startTime, endTime);
    }
}
