/*
 * Holds glucose measurements and two boundary dates for a glucose screen. The constructor seeds
 * measurements from getGlucoseLevels and fills lastDate and latestDate from the earliest and
 * latest timestamp queries for the current person. It then runs the three count queries without
 * keeping them. loadMeasurements replaces measurements with a range query.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.List;

import app.survey.data.GlucoseLevelRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

public class GlucoseViewModel extends ViewModel {

    public GlucoseViewModel(GlucoseLevelRepository glucoseRepository,
                            SurveyRepository2 surveyRepository,
                            SurveyRemoteSource encounterRepository,
                            SurveyRepository catalogRepository,
                            PersonSurveyFillOutRepository fillOutRepository) {
        this.glucoseRepository = glucoseRepository;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;

        measurements = glucoseRepository.getGlucoseLevels();
        // loadPersonUuid comes before each dao call because each one reads personUuid right after.
        // lastDate holds the first measurement's date (the date picker's first day) and latestDate
        // the last saved date.
        glucoseRepository.loadPersonUuid();
        lastDate = glucoseRepository.repository.observeEarliestTimestamp(glucoseRepository.personUuid);
        glucoseRepository.loadPersonUuid();
        latestDate = glucoseRepository.repository.observeLatestTimestamp(glucoseRepository.personUuid);

        glucoseRepository.loadPersonUuid();
        glucoseRepository.repository.observeSyncedCount(glucoseRepository.personUuid);
        glucoseRepository.loadPersonUuid();
        glucoseRepository.repository.observeUnsyncedCount(glucoseRepository.personUuid);
        glucoseRepository.loadPersonUuid();
        glucoseRepository.repository.observeCount(glucoseRepository.personUuid);
    }

    /**
     * Reloads the person uuid, then replaces measurements with that person's rows between fromDate
     * and toDate. Observers of the previous LiveData get no further updates through this field.
     */
    public void loadMeasurements(Date fromDate, Date toDate) {
        glucoseRepository.loadPersonUuid();
        measurements = glucoseRepository.repository.observeInRange(glucoseRepository.personUuid, fromDate, toDate);
    }


    public LiveData<List<SurveyQuestion>> questions;
    /**
     * Starts as getGlucoseLevels' LiveData; each loadMeasurements call replaces it.
     */
    public LiveData<List<GlucoseLevelMeasurement>> measurements;

    public LiveData<Date> lastDate;
    /**
     * Assigned only in the constructor, like lastDate; loads do not refresh either.
     */
    public LiveData<Date> latestDate;

    public GlucoseLevelRepository glucoseRepository;
    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
    public PersonSurveyFillOutRepository fillOutRepository;
}
