/*
 * Backs electrocardiograph screens with LiveData for a date range of measurements and for the
 * earliest and latest measurement times, all filtered by the user UUID held in the repository. The
 * constructor runs three DAO queries and refreshes the UUID before each one. saveMeasurement hands
 * a measurement to a SaveElectrocardiographTask built on the repository's DAO. exportMeasurement
 * turns one measurement into a map of survey answers, keyed by fixed names or question ids, and
 * passes it to the survey repository. loadMeasurements swaps the measurement LiveData for a new
 * range query, so observers must subscribe again.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.ElectrocardiographRepository;
import app.survey.data.ElectrocardiographRepository.SaveElectrocardiographTask;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.util4.DateUtils;

import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurementTypes;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class ElectrocardiographViewModel extends ViewModel {

    // Electrocardiograph Repository
    public ElectrocardiographRepository electrocardiographRepository;
    /**
     * The types behind these names are SurveyRepository2, SurveyRemoteSource and SurveyRepository;
     * only surveyRepository is used here, by exportMeasurement.
     */
    public SurveyRepository2 surveyRepository2;
    public SurveyRemoteSource surveyRemoteSource;
    public SurveyRepository surveyRepository;

    // Electrocardiograph List
    public LiveData<List<ElectrocardiographMeasurement>> electrocardiographMeasurements;

    // Electrocardiograph Date Range
    public LiveData<Date> firstMeasurementTime;
    public LiveData<Date> lastMeasurementTime;

    // Survey Questions
    public LiveData<List<SurveyQuestion>> surveyQuestions;

    public ElectrocardiographViewModel(ElectrocardiographRepository electrocardiographRepository,
                           SurveyRepository2 surveyRepository2,
                           SurveyRemoteSource surveyRemoteSource,
                           SurveyRepository surveyRepository) {
        this.electrocardiographRepository = electrocardiographRepository;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;
        // Each query reads userUuid straight after refreshUserUuid, and the refresh is repeated
        // before every read, so each query sees the current value even if the stored id changed in
        // between.
        electrocardiographRepository.refreshUserUuid();
        // The first range comes from the DateUtils defaults, not from the earliest or latest times
        // queried below.
        Date startDate = DateUtils.getDefaultStartDate();
        Date endDate = DateUtils.getDefaultEndDate();
        this.electrocardiographMeasurements = electrocardiographRepository.dao.getMeasurementsBetween(
                electrocardiographRepository.userUuid, startDate, endDate);
        electrocardiographRepository.refreshUserUuid();
        // These two queries take only the UUID, so they are not limited to the default range used
        // for the measurement list.
        this.firstMeasurementTime = this.electrocardiographRepository.dao.getEarliestMeasurementDate(
                electrocardiographRepository.userUuid);
        electrocardiographRepository.refreshUserUuid();
        this.lastMeasurementTime = this.electrocardiographRepository.dao.getLatestMeasurementDate(
                electrocardiographRepository.userUuid);
    }

    public void saveMeasurement(ElectrocardiographMeasurement measurement){
        ElectrocardiographRepository electrocardiographRepository = this.electrocardiographRepository;
        // If the repository field has been cleared, this throws NullPointerException on the
        // caller's thread rather than inside the task.
        Objects.requireNonNull(electrocardiographRepository);
        // A new task is built for each call from the repository's DAO, and the measurement is
        // passed as a one-element array.
        new SaveElectrocardiographTask(electrocardiographRepository.dao).execute(
                new ElectrocardiographMeasurement[]{measurement});
    }

    /**
     * Builds one survey submission from a measurement. Each QuestionId parameter becomes the map
     * key for its answer, and the matching Index parameter is stored with it. floatValue is
     * exported as given and is not read from the measurement. Example: heartbeatRateQuestionId 12,
     * a heart rate of 72 and heartbeatRateIndex 3 give the key "12" mapped to an answer "72" at
     * index 3.
     */
    public void exportMeasurement(ElectrocardiographMeasurement measurement, int surveyId,
                                  int heartbeatRateQuestionId, int measurementTypeQuestionId,
                                  int rawDataQuestionId, int floatValueQuestionId,
                                  int heartbeatRateIndex, int measurementTypeIndex,
                                  int rawDataIndex, int floatValueIndex, float floatValue){
        // Export the measurement to the Survey database.
        final SimpleDateFormat sdf2
                = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // Keys are the answer names, so two equal question ids collapse into one entry and the
        // later put wins. Numeric ids can never clash with the fixed text keys such as survey_id.
        final HashMap<String, SurveyEncounterAnswerHeader> headers =
                new HashMap<>();
        // UTC is set before the first format call, so the timestamp is written as UTC time with no
        // zone suffix. A measurement at 14:30:00 local time in UTC+2 becomes "...T12:30:00".
        sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The fixed headers use index 0, and the survey id is sent as text.
        final SurveyEncounterAnswerHeader surveyId2Json = new SurveyEncounterAnswer("survey_id",
                String.valueOf(surveyId), 0);
        headers.put(surveyId2Json.name, surveyId2Json);
        final SurveyEncounterAnswerHeader timestampJson = new SurveyEncounterAnswer("timestamp",
                sdf2.format(measurement.getTimestamp()), 0);
        headers.put(timestampJson.name, timestampJson);
        // The heart rate is converted with String.valueOf, so its text form depends on the
        // getter's numeric type.
        final SurveyEncounterAnswerHeader heartbeatRateJson = new SurveyEncounterAnswer(String.valueOf(
                heartbeatRateQuestionId), String.valueOf(measurement.getHeartbeatRate()),
                heartbeatRateIndex);
        headers.put(heartbeatRateJson.name, heartbeatRateJson);
        // If fromId returns null, the switch below throws NullPointerException, because a Java
        // switch on a null enum does so.
        ElectrocardiographMeasurementTypes measurementType = ElectrocardiographMeasurementTypes.fromId(measurement.getMeasurementType());
        String measurementTypeDescription;
        // Each case reads the description of the same constant it matched. Any constant without a
        // case falls into default and is reported with the NO_ABNORMAL description.
        switch (measurementType) {
            case MISSED_BEAT:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.MISSED_BEAT.getDescription();
                break;
            case ACCIDENTAL_VPB:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.ACCIDENTAL_VPB.getDescription();
                break;
            case VPB_TRIGEMINY:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.VPB_TRIGEMINY.getDescription();
                break;
            case VPB_BIGEMINY:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.VPB_BIGEMINY.getDescription();
                break;
            case VPB_COUPLE:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.VPB_COUPLE.getDescription();
                break;
            case VPB_RUNS_OF_3:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.VPB_RUNS_OF_3.getDescription();
                break;
            case VPB_RUNS_OF_4:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.VPB_RUNS_OF_4.getDescription();
                break;
            case VPB_R_ON_T:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.VPB_R_ON_T.getDescription();
                break;
            case BRADYCARDIA:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.BRADYCARDIA.getDescription();
                break;
            case TACHYCARDIA:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.TACHYCARDIA.getDescription();
                break;
            case ARRHYTHMIA:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.ARRHYTHMIA.getDescription();
                break;
            case ST_ELEVATION:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.ST_ELEVATION.getDescription();
                break;
            case ST_DEPRESSION:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.ST_DEPRESSION.getDescription();
                break;
            case NO_ABNORMAL:
            default:
                measurementTypeDescription = ElectrocardiographMeasurementTypes.NO_ABNORMAL.getDescription();
        }
        final SurveyEncounterAnswerHeader measurementTypeJson = new SurveyEncounterAnswer(String.valueOf(
                measurementTypeQuestionId), measurementTypeDescription, measurementTypeIndex);
        headers.put(measurementTypeJson.name, measurementTypeJson);
        // The raw map data string is stored unchanged as the answer value.
        final SurveyEncounterAnswerHeader rawDataJson = new SurveyEncounterAnswer(String.valueOf(
                rawDataQuestionId), measurement.getRawMapData(), rawDataIndex);
        headers.put(rawDataJson.name, rawDataJson);
        // String.valueOf on a float gives, for example, "1.5" for 1.5f and "2.0" for 2f.
        final SurveyEncounterAnswerHeader floatValueJson = new SurveyEncounterAnswer(String.valueOf(
                floatValueQuestionId), String.valueOf(floatValue), floatValueIndex);
        headers.put(floatValueJson.name, floatValueJson);
        // The three source flags mark the entry as captured from a device: is_device is "1", and
        // is_typed and is_ocr are "0".
        final SurveyEncounterAnswerHeader isTypedJson = new SurveyEncounterAnswer("is_typed", "0",
                0);
        headers.put(isTypedJson.name, isTypedJson);
        final SurveyEncounterAnswerHeader isDeviceJson = new SurveyEncounterAnswer("is_device", "1",
                0);
        headers.put(isDeviceJson.name, isDeviceJson);
        final SurveyEncounterAnswerHeader isOcrJson = new SurveyEncounterAnswer("is_ocr", "0",
                0);
        headers.put(isOcrJson.name, isOcrJson);
        // The raw Map cast lets the typed HashMap be passed to saveSurvey; the constant 6 is
        // forwarded unchanged.
        this.surveyRepository.saveSurvey((Map) headers, 6);
    }

    public void loadMeasurements(Date startTime, Date endTime) {
        // Refresh the current user's UUID before querying.
        this.electrocardiographRepository.refreshUserUuid();
        // The LiveData reference is replaced rather than posted into, so a view must re-read this
        // field and observe the new object after each call.
        this.electrocardiographMeasurements = this.electrocardiographRepository.dao.getMeasurementsBetween(
                electrocardiographRepository.userUuid, startTime, endTime);
    }
}
