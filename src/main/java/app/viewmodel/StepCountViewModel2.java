/*
 * Gathers step count data for screens as LiveData: the current person from PersonRepository, the
 * repository's getStepCounts result as the last step count, and the list of step counts for the
 * loaded person UUID from DateUtils' step count start date onward. Everything is fetched once in
 * the constructor, and the survey collaborators are only stored.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.MeasurementConfig;
import app.survey.data.PersonRepository;
import app.survey.data.StepCountRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.util4.DateUtils;

import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.List;

public class StepCountViewModel2 extends ViewModel {

    public StepCountRepository repository;
    public LiveData<List<StepCountMeasurement>> stepCounts;
    public LiveData<StepCountMeasurement> lastStepCount;
    public LiveData<Person> person;
    public LiveData<List<SurveyQuestion>> surveyQuestions;
    public SurveyRemoteSource surveyRemoteSource;
    public SurveyRepository surveyRepository;
    public SurveyRepository2 surveyRepository2;

    public StepCountViewModel2(PersonRepository personRepository,
                        MeasurementConfig measurementConfig,
                        StepCountRepository repository,
                        SurveyRepository2 surveyRepository2,
                        SurveyRemoteSource surveyRemoteSource,
                        SurveyRepository surveyRepository) {
        this.repository = repository;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;
        person = personRepository.getCurrentPerson();
        lastStepCount = repository.getStepCounts();

        Date from = DateUtils.getStepCountStartDate();
        // Must run before personUuid is read on the next line, or the query uses whatever value was
        // set before.
        repository.loadPersonUuid();
        // The query receives only a start date, so this call has no end bound. The LiveData is
        // created once and is not replaced anywhere else in this class.
        stepCounts = repository.repository.getStepCountsLiveData(repository.personUuid, from);
    }
}
