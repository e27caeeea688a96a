/*
 * Holds blood oxygen data for a detail screen as LiveData fields that the view observes. The
 * constructor stores five injected repositories and reads the measurement list and the last date
 * from the blood oxygen repository once. loadOxygenRange later swaps the measurement LiveData for
 * a date-range query under the current user's UUID. Because the field is reassigned rather than
 * updated, observers of the old object keep the old data, so a view must re-read
 * oxygenMeasurements and observe again after each range load.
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

public class BloodOxygenDetailViewModel extends ViewModel {

    // Blood Oxygen Repository
    public BloodOxygenRepository repository;
    /**
     * The field names do not follow the types: this one holds a SurveyRepository2,
     * surveyRepository holds a SurveyRemoteSource and measurementRepository holds a
     * SurveyRepository.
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

    public BloodOxygenDetailViewModel(BloodOxygenRepository repository,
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
        // getLatestDate runs before getLastDate and its return value is not kept, so only what it
        // does inside the repository matters to the next line.
        this.repository.getLatestDate();
        this.oxygenDates = this.repository.getLastDate();
    }

    public void loadOxygenRange(Date startTime, Date endTime) {
        // Refresh the current user's UUID before querying.
        BloodOxygenRepository repository = this.repository;
        repository.refreshUserUuid();
        // userUuid is read straight after refreshUserUuid, so the refresh must stay first for the
        // query to use the current value; the dates go to the DAO unchanged.
        this.oxygenMeasurements = repository.dao.getMeasurementsBetween(
                repository.userUuid, startTime, endTime);
    }
}
