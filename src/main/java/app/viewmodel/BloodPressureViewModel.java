/*
 * Holds blood pressure measurements and a last date for observers, and is created by
 * BloodPressureViewModelFactory. The constructor seeds both fields from the repository.
 * loadMeasurements replaces measurements with a query between first and last, passed in that
 * order, for the freshly refreshed userUuid. The survey, remote and fill-out repositories sit in
 * public fields for callers.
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

public class BloodPressureViewModel extends ViewModel {

    /**
     * Supplies both the initial LiveData and the dao and userUuid that loadMeasurements reads.
     */
    public BloodPressureRepository bloodPressureRepository;

    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
    public PersonSurveyFillOutRepository fillOutRepository;

    public BloodPressureViewModel(
            BloodPressureRepository bloodPressureRepository,
            SurveyRepository2 surveyRepository,
            SurveyRemoteSource encounterRepository,
            SurveyRepository catalogRepository,
            PersonSurveyFillOutRepository fillOutRepository) {

        this.bloodPressureRepository = bloodPressureRepository;
        this.surveyRepository = surveyRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;
        this.fillOutRepository = fillOutRepository;

        // Seeding from the repository gives views data before any range is chosen.
        measurements = bloodPressureRepository.getMeasurements();
        lastDate = bloodPressureRepository.getLastDate();
    }

    /**
     * refreshUserUuid runs first because the query reads userUuid right after it. The new LiveData
     * replaces measurements, so observers of the old one receive nothing further.
     */
    public void loadMeasurements(Date first, Date last) {
        bloodPressureRepository.refreshUserUuid();
        measurements = bloodPressureRepository.dao.getMeasurementsBetweenLive(bloodPressureRepository.userUuid, first, last);
    }

    public LiveData<List<BloodPressureMeasurement>> measurements;
    public LiveData<List<SurveyQuestion>> questions;
    /**
     * Set once in the constructor; loadMeasurements does not touch it.
     */
    public LiveData<Date> lastDate;
}
