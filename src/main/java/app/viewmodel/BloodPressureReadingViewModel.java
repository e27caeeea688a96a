/*
 * Holds blood pressure measurements and their last date for a reading screen;
 * SwitchingViewModelFactory creates it when its id is 0. The constructor takes the repository's
 * own LiveData. loadMeasurements swaps measurements for a two-date query using a freshly refreshed
 * userUuid. The remaining repositories are kept in public fields and are not called here.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.List;

import app.survey.data.BloodPressureRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

public class BloodPressureReadingViewModel extends ViewModel {

    public BloodPressureReadingViewModel(
            BloodPressureRepository bloodPressureRepository,
            SurveyRepository2 surveyRepository,
            SurveyRemoteSource encounterRepository,
            SurveyRepository catalogRepository,
            PersonSurveyFillOutRepository fillOutRepository) {

        this.bloodPressureRepository = bloodPressureRepository;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;

        // Both fields begin as the repository's LiveData; only measurements changes on a later
        // load.
        measurements = bloodPressureRepository.getMeasurements();
        lastDate = bloodPressureRepository.getLastDate();
    }

    /**
     * userUuid is refreshed first since the query reads it right after. The dates reach the query as
     * toDate, then fromDate. Observers of the old measurements LiveData see no further updates.
     */
    public void loadMeasurements(Date toDate, Date fromDate) {
        bloodPressureRepository.refreshUserUuid();
        measurements = bloodPressureRepository.dao.getMeasurementsBetweenLive(bloodPressureRepository.userUuid, toDate, fromDate);
    }

    /**
     * Each loadMeasurements call assigns a new instance, so read this field after the call.
     */
    public LiveData<List<BloodPressureMeasurement>> measurements;
    public LiveData<List<SurveyQuestion>> questions;

    /**
     * Stays the constructor's value for the life of the view model.
     */
    public LiveData<Date> lastDate;

    public BloodPressureRepository bloodPressureRepository;
    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
    public PersonSurveyFillOutRepository fillOutRepository;
}
