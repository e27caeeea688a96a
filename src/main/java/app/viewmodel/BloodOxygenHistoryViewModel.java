/*
 * Holds blood oxygen history for an observing view as LiveData: the full measurement list and the
 * last date come from the repository at construction. loadOxygenRange replaces the measurement
 * LiveData with a DAO query for a start and end date, filtered by the user UUID the repository
 * refreshes just before. A view that observed the earlier object sees no change, so it has to
 * fetch oxygenMeasurements again and observe the new value after each range load.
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

public class BloodOxygenHistoryViewModel extends ViewModel {

    // Blood Oxygen Repository
    public BloodOxygenRepository repository;
    /**
     * The names do not match the types: personRepository is a SurveyRepository2, surveyRepository
     * a SurveyRemoteSource and measurementRepository a SurveyRepository.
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

    public BloodOxygenHistoryViewModel(BloodOxygenRepository repository,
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
        // The result of getLatestDate is not kept; the call runs before getLastDate, whose
        // LiveData becomes oxygenDates.
        this.repository.getLatestDate();
        this.oxygenDates = this.repository.getLastDate();
    }

    public void loadOxygenRange(Date startTime, Date endTime) {
        // Refresh the current user's UUID before querying.
        BloodOxygenRepository repository = this.repository;
        repository.refreshUserUuid();
        // The refresh on the line above must come first, since userUuid is read as the query
        // filter right after it.
        this.oxygenMeasurements = repository.dao.getMeasurementsBetween(
                repository.userUuid, startTime, endTime);
    }
}
