/*
 * Supplies blood oxygen screens with LiveData for the measurement list and the last measurement
 * date, both read from the blood oxygen repository when the view model is built. Four other
 * injected repositories are only stored. loadOxygenRange points oxygenMeasurements at a new DAO
 * range query for the refreshed user UUID, and existing observers stay bound to the previous
 * object.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.List;

public class BloodOxygenViewModel extends ViewModel {

    // Blood Oxygen Repository
    public BloodOxygenRepository repository;
    /**
     * The types behind these names are SurveyRepository2, SurveyRemoteSource and SurveyRepository,
     * in field order, so go by the declared type.
     */
    public SurveyRepository2 personRepository;
    public SurveyRemoteSource surveyRepository;
    public SurveyRepository measurementRepository;
    public PersonSurveyFillOutRepository encounterRepository;

    // Blood Oxygen List
    public LiveData<List<BloodOxygenPercentageMeasurement>> oxygenMeasurements;

    // Blood Oxygen Date Range
    public LiveData<Date> oxygenDates;

    // Blood Oxygen Questions
    public LiveData<List<SurveyQuestion>> oxygenQuestions;

    public BloodOxygenViewModel(BloodOxygenRepository repository,
                                SurveyRepository2 personRepository,
                                SurveyRemoteSource surveyRepository,
                                SurveyRepository measurementRepository,
                                PersonSurveyFillOutRepository encounterRepository) {
        this.repository = repository;
        this.personRepository = personRepository;
        this.encounterRepository = encounterRepository;
        this.surveyRepository = surveyRepository;
        this.measurementRepository = measurementRepository;
        this.oxygenMeasurements = this.repository.getMeasurements();
        // getLatestDate is called for its effect on the repository before getLastDate is read; its
        // own result is discarded.
        this.repository.getLatestDate();
        this.oxygenDates = this.repository.getLastDate();
    }

    public void loadOxygenRange(Date startTime, Date endTime) {
        // Refresh the current user's UUID before querying.
        BloodOxygenRepository repository = this.repository;
        repository.refreshUserUuid();
        // The query uses userUuid as it stands after refreshUserUuid, so keep the refresh before
        // this line; the caller's start and end dates are passed as given.
        this.oxygenMeasurements = repository.dao.getMeasurementsBetween(
                repository.userUuid, startTime, endTime);
    }
}
