/*
 * Exposes a person's heart rate readings and the date of the latest one as LiveData, both queried
 * through the repository's inner repository using the person UUID it holds. The constructor loads
 * the UUID, queries the default date range from DateUtils, and then fetches the latest date.
 * loadHeartRates later replaces the reading list with another range.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.HeartbeatRateRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.util4.DateUtils;

import com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.List;

public class HeartRateViewModel extends ViewModel {
    // The ViewModel maintains a reference to the repository in order to get data from it
    public HeartbeatRateRepository repository;
    public LiveData<List<HeartbeatRateMeasurement>> heartRateMeasurements;
    public LiveData<Date> lastMeasurementDate;
    public LiveData<List<SurveyQuestion>> surveyQuestions;
    public SurveyRemoteSource surveyRemoteSource;
    public SurveyRepository surveyRepository;
    public SurveyRepository2 surveyRepository2;
    public PersonSurveyFillOutRepository fillOutRepository;

    public HeartRateViewModel(HeartbeatRateRepository repository,
                       SurveyRepository2 surveyRepository2,
                       SurveyRemoteSource surveyRemoteSource,
                       SurveyRepository surveyRepository,
                       PersonSurveyFillOutRepository fillOutRepository) {

        this.repository = repository;
        this.surveyRepository2 = surveyRepository2;
        this.fillOutRepository = fillOutRepository;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;

        // The user UUID is refreshed before the queries below read repository.personUuid.
        repository.loadPersonUuid();
        Date startDate = DateUtils.getDefaultStartDate();
        Date endDate = DateUtils.getDefaultEndDate();

        heartRateMeasurements = repository.repository.getHeartbeatRatesInRange(repository.personUuid, startDate, endDate);
        // The latest-date query also reads personUuid, so the UUID is reloaded right before that
        // query too.
        repository.loadPersonUuid();
        lastMeasurementDate = repository.repository.getLatestHeartbeatDate(repository.personUuid);
    }

    /**
     * Does not reload the UUID, so it uses whichever value the constructor left. The new LiveData
     * replaces the field, and observers of the old object must switch to it.
     */
    public void loadHeartRates(Date from, Date to) {
        heartRateMeasurements = repository.repository.getHeartbeatRatesInRange(repository.personUuid, from, to);
    }

}
