/*
 * Exposes blood pressure measurements and the last date for a history screen. The constructor
 * starts both from the repository's LiveData. loadMeasurements replaces measurements with a query
 * bounded by two dates for the user whose uuid the repository has just refreshed. The other
 * injected repositories are stored in public fields and not called here.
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

public class BloodPressureHistoryViewModel extends ViewModel {

    public BloodPressureHistoryViewModel(BloodPressureRepository bloodPressureRepository,
                                         SurveyRepository2 surveyRepository,
                                         SurveyRemoteSource encounterRepository,
                                         SurveyRepository catalogRepository,
                                         PersonSurveyFillOutRepository fillOutRepository) {
        this.bloodPressureRepository = bloodPressureRepository;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;

        // The repository's default measurements stay in place until the first loadMeasurements
        // call.
        measurements = bloodPressureRepository.getMeasurements();
        lastDate = bloodPressureRepository.getLastDate();
    }

    /**
     * userUuid is refreshed first because the query reads it immediately after. The dates reach the
     * query in the order received, toDate then fromDate. Observers must re-attach to the replaced
     * measurements LiveData.
     */
    public void loadMeasurements(Date toDate, Date fromDate) {
        bloodPressureRepository.refreshUserUuid();
        measurements = bloodPressureRepository.dao.getMeasurementsBetweenLive(bloodPressureRepository.userUuid, toDate, fromDate);
    }

    /**
     * Read this after any loadMeasurements call, since each call assigns a new instance.
     */
    public LiveData<List<BloodPressureMeasurement>> measurements;
    public LiveData<List<SurveyQuestion>> questions;

    /**
     * Set only in the constructor, so a later load does not move it.
     */
    public LiveData<Date> lastDate;

    public BloodPressureRepository bloodPressureRepository;
    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
    public PersonSurveyFillOutRepository fillOutRepository;
}
