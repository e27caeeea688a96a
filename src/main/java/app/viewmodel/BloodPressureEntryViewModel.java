/*
 * Holds blood pressure data for a screen and turns one reading into a set of survey answers. The
 * constructor starts measurements and lastDate from the repository's own LiveData.
 * loadMeasurements swaps measurements for a query bounded by two dates, keyed by the repository's
 * userUuid. submitMeasurement builds a map of SurveyEncounterAnswer objects keyed by answer name
 * and hands it to catalogRepository.saveSurvey. In this class the survey, remote and fill-out
 * repositories are only stored in public fields.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.survey.data.BloodPressureRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

public class BloodPressureEntryViewModel extends ViewModel {

    public BloodPressureEntryViewModel(BloodPressureRepository bloodPressureRepository,
                                       SurveyRepository2 surveyRepository,
                                       SurveyRemoteSource encounterRepository,
                                       SurveyRepository catalogRepository,
                                       PersonSurveyFillOutRepository fillOutRepository) {
        this.bloodPressureRepository = bloodPressureRepository;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;

        // Observers see the repository's default list and last date until loadMeasurements
        // replaces measurements.
        measurements = bloodPressureRepository.getMeasurements();
        lastDate = bloodPressureRepository.getLastDate();
    }

    /**
     * userUuid is refreshed first because the query reads it. Replaces measurements, so observers
     * must re-attach.
     */
    public void loadMeasurements(Date fromDate, Date toDate) {
        bloodPressureRepository.refreshUserUuid();
        measurements = bloodPressureRepository.dao.getMeasurementsBetweenLive(bloodPressureRepository.userUuid, fromDate, toDate);
    }


    /**
     * Each question id becomes an answer name, with the reading as its value and the matching
     * order as its order; fixed metadata answers use order 0. Because the map is keyed by name,
     * equal question ids collide: systolic and diastolic ids both 7 leave only the diastolic value
     * under "7".
     */
    public void submitMeasurement(BloodPressureMeasurement measurement,
                                  int surveyId,
                                  int systolicQuestionId,
                                  int diastolicQuestionId,
                                  int pulseQuestionId,
                                  int systolicQuestionOrder,
                                  int diastolicQuestionOrder,
                                  int pulseQuestionOrder) {

        // Gives local-style text with seconds and no zone suffix; the time zone set below decides
        // which clock that text shows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, SurveyEncounterAnswer> answers = new HashMap<>();
        // Set before the format call below, so the timestamp text is in UTC rather than the device
        // zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // survey_id carries the surveyId parameter as text; this is the only place that parameter
        // reaches the saved data.
        SurveyEncounterAnswer surveyAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
        answers.put(surveyAnswer.name, surveyAnswer);

        SurveyEncounterAnswer timeAnswer = new SurveyEncounterAnswer("timestamp",
                dateFormat.format(measurement.getTimestamp()), 0);
        answers.put(timeAnswer.name, timeAnswer);

        SurveyEncounterAnswer systolicAnswer = new SurveyEncounterAnswer(String.valueOf(systolicQuestionId),
                String.valueOf(measurement.getSystolicPressure()), systolicQuestionOrder);
        answers.put(systolicAnswer.name, systolicAnswer);

        SurveyEncounterAnswer diastolicAnswer = new SurveyEncounterAnswer(String.valueOf(diastolicQuestionId),
                String.valueOf(measurement.getDiastolicPressure()), diastolicQuestionOrder);
        answers.put(diastolicAnswer.name, diastolicAnswer);

        SurveyEncounterAnswer pulseAnswer = new SurveyEncounterAnswer(String.valueOf(pulseQuestionId),
                String.valueOf(measurement.getHeartbeatRate()), pulseQuestionOrder);
        answers.put(pulseAnswer.name, pulseAnswer);

        // These three flags mark the reading as coming from a device, not typed, with is_ocr 0;
        // SurveyViewModel2.addDefaultAnswers sets is_typed and is_device the other way round.
        SurveyEncounterAnswer isTyped = new SurveyEncounterAnswer("is_typed", "0", 0);
        answers.put(isTyped.name, isTyped);

        SurveyEncounterAnswer isDevice = new SurveyEncounterAnswer("is_device", "1", 0);
        answers.put(isDevice.name, isDevice);

        SurveyEncounterAnswer isOcr = new SurveyEncounterAnswer("is_ocr", "0", 0);
        answers.put(isOcr.name, isOcr);

        // The fixed value 2 is passed as saveSurvey's second argument, whatever surveyId was
        // given.
        this.catalogRepository.saveSurvey(answers, 2);
    }


    public LiveData<List<BloodPressureMeasurement>> measurements;
    public LiveData<List<SurveyQuestion>> questions;

    /**
     * Taken once in the constructor; loadMeasurements leaves it unchanged.
     */
    public LiveData<Date> lastDate;

    public BloodPressureRepository bloodPressureRepository;
    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
    public PersonSurveyFillOutRepository fillOutRepository;
}
