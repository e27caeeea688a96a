/*
 * Exposes a person's blood pressure readings and the latest reading date as LiveData from
 * BloodPressureRepository, and turns one device measurement into a survey answer map that
 * SurveyRepository saves. The constructor fetches both LiveData objects once. loadBloodPressures
 * later swaps the measurement list for a date-filtered query, so observers have to re-read
 * bloodPressureMeasurements after each call. The other survey collaborators are only stored here.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class BloodPressureViewModel2 extends ViewModel {

    public BloodPressureRepository repository;
    public LiveData<List<BloodPressureMeasurement>> bloodPressureMeasurements;
    public LiveData<Date> lastMeasurementDate;
    public LiveData<List<SurveyQuestion>> surveyQuestions;
    public SurveyRemoteSource surveyRemoteSource;
    public SurveyRepository surveyRepository;
    public SurveyRepository2 surveyRepository2;
    public PersonSurveyFillOutRepository fillOutRepository;

    public BloodPressureViewModel2(BloodPressureRepository repository,
                            SurveyRepository2 surveyRepository2,
                            SurveyRemoteSource surveyRemoteSource,
                            SurveyRepository surveyRepository,
                            PersonSurveyFillOutRepository fillOutRepository) {
        this.repository = repository;
        this.surveyRepository2 = surveyRepository2;
        this.fillOutRepository = fillOutRepository;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;

        bloodPressureMeasurements = repository.getMeasurements();
        lastMeasurementDate = repository.getLastDate();

    }

    /**
     * Each answer is keyed by its name in the map, so the three readings use their question ids as
     * keys and take the caller's order values, while the fixed metadata entries use order 0. If
     * two question ids are equal, the later put wins: with systolic and diastolic both set to id
     * 7, only the diastolic value remains under "7".
     */
    public void saveBloodPressure(BloodPressureMeasurement measurement, int surveyId,
                                  int systolicQuestionId, int diastolicQuestionId, int heartRateQuestionId,
                                  int systolicOrder, int diastolicOrder,
                                  int heartRateOrder){

        // A new formatter is made per call because SimpleDateFormat is not thread-safe. With the
        // UTC zone set below, a reading taken at 08:15 on a device at UTC+2 is written as
        // 06:15:00, with no zone suffix in the text.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, SurveyEncounterAnswer> answerMap = new HashMap<>();

        TimeZone utc = TimeZone.getTimeZone("UTC");
        utcFormat.setTimeZone(utc);

        SurveyEncounterAnswer surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
        answerMap.put(surveyIdAnswer.name, surveyIdAnswer);

        SurveyEncounterAnswer timestampAnswer = new SurveyEncounterAnswer("timestamp", utcFormat.format(measurement.getTimestamp()), 0);
        answerMap.put(timestampAnswer.name, timestampAnswer);

        SurveyEncounterAnswer systolicAnswer = new SurveyEncounterAnswer(String.valueOf(systolicQuestionId), String.valueOf(measurement.getSystolicPressure()), systolicOrder);
        answerMap.put(systolicAnswer.name, systolicAnswer);

        SurveyEncounterAnswer diastolicAnswer = new SurveyEncounterAnswer(String.valueOf(diastolicQuestionId), String.valueOf(measurement.getDiastolicPressure()), diastolicOrder);
        answerMap.put(diastolicAnswer.name, diastolicAnswer);
        
        SurveyEncounterAnswer heartRateAnswer = new SurveyEncounterAnswer(String.valueOf(heartRateQuestionId), String.valueOf(measurement.getHeartbeatRate()), heartRateOrder);
        answerMap.put(heartRateAnswer.name, heartRateAnswer);

        SurveyEncounterAnswer isTypedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
        answerMap.put(isTypedAnswer.name, isTypedAnswer);

        SurveyEncounterAnswer isDeviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
        answerMap.put(isDeviceAnswer.name, isDeviceAnswer);

        SurveyEncounterAnswer isOcrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
        answerMap.put(isOcrAnswer.name, isOcrAnswer);

        surveyRepository.saveSurvey(answerMap, 2);
    }

    /**
     * Refreshes the stored user UUID first so the DAO query below filters by the current user. The
     * result replaces the field, so anything still observing the earlier LiveData keeps receiving
     * the old range.
     */
    public void loadBloodPressures(Date from, Date to) {
        repository.refreshUserUuid();
        bloodPressureMeasurements = repository.dao.getMeasurementsBetweenLive(repository.userUuid, from, to);
    }
}
