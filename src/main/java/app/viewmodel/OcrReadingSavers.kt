package app.viewmodel

import app.survey.data.BloodOxygenRepository
import app.survey.data.BloodPressureRepository
import app.survey.data.SurveyRepository
import com.lordalia.app.health.checkapp.activity.OcrQuestionEntity
import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer
import logging.Logger2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** The OCR screens write their date as DateUtils.formatDate does, in local time. */
fun parseOcrDate(notes: String): Date = SimpleDateFormat("MMM d, yyyy HH:mm").parse(notes)!!

/**
 * The answers of a reading confirmed from a photo: the survey of the first question, the UTC
 * timestamp, one answer per question and the flags of a device value read by OCR.
 */
fun ocrAnswers(timestamp: Date, vararg values: Pair<OcrQuestionEntity, Int>): Map<String, SurveyEncounterAnswer> {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    format.timeZone = TimeZone.getTimeZone("UTC")
    val answers = ArrayList<SurveyEncounterAnswer>()
    answers.add(SurveyEncounterAnswer("survey_id", values[0].first.surveyId.toString(), 0))
    answers.add(SurveyEncounterAnswer("timestamp", format.format(timestamp), 0))
    for ((question, value) in values) {
        answers.add(SurveyEncounterAnswer(question.questionId.toString(), value.toString(), question.questionIndex))
    }
    answers.add(SurveyEncounterAnswer("is_typed", "0", 0))
    answers.add(SurveyEncounterAnswer("is_device", "1", 0))
    answers.add(SurveyEncounterAnswer("is_ocr", "1", 0))
    return answers.associateBy { it.name }
}

/** Saves a blood pressure read from a photo: the measurement, then its answers (encounter type 10). */
class BloodPressureOcrSaver(
    private val measurements: BloodPressureRepository,
    private val answers: SurveyRepository
) {
    fun saveAnswerBloodPressureOCR(
        survey_id: String?, user_uuid: String?, notes: String,
        blood_pressure_systolic: Int, blood_pressure_diastolic: Int, blood_pluse: Int,
        catalogo_blood_pressure_systolic: OcrQuestionEntity,
        catalogo_blood_pressure_diastolic: OcrQuestionEntity,
        catalogo_blood_pulse: OcrQuestionEntity,
        device_name: String
    ) {
        val measurement = BloodPressureMeasurement()
        measurement.setPersonUuid(user_uuid)
        measurement.setPersonDocumentId(survey_id)
        measurement.setTimestamp(parseOcrDate(notes))
        measurement.setSystolicPressure(blood_pressure_systolic)
        measurement.setDiastolicPressure(blood_pressure_diastolic)
        measurement.setHeartbeatRate(blood_pluse)
        measurements.saveMeasurement(measurement)
        answers.saveSurvey(ocrAnswers(measurement.timestamp,
            catalogo_blood_pressure_systolic to blood_pressure_systolic,
            catalogo_blood_pressure_diastolic to blood_pressure_diastolic,
            catalogo_blood_pulse to blood_pluse), 10)
        Logger2.log("Blood pressure read from a photo of $device_name saved.")
    }
}

/** Saves an oxygen saturation and pulse read from a photo: the answers (encounter type 7) and the measurement. */
class OximeterOcrSaver(
    private val measurements: BloodOxygenRepository,
    private val answers: SurveyRepository
) {
    fun saveAnswerOximeter(
        user_uuid: String?, notes: String, spo2: Int, pulse: Int,
        catalogo_spo2: OcrQuestionEntity, catalogo_pulse: OcrQuestionEntity
    ) {
        answers.saveSurvey(ocrAnswers(parseOcrDate(notes), catalogo_spo2 to spo2, catalogo_pulse to pulse), 7)
    }

    fun saveBloodOximeter(user_uuid: String?, notes: String, spo2: Int, pulse: Int, device_name: String, survey_id: String?) {
        val measurement = BloodOxygenPercentageMeasurement()
        measurement.personUUID = user_uuid
        measurement.personDocumentId = survey_id
        measurement.timestamp = parseOcrDate(notes)
        measurement.bloodOxygenPercentage = spo2
        measurement.heartbeatRate = pulse
        measurements.saveMeasurement(measurement)
        Logger2.log("Oxygen saturation read from a photo of $device_name saved.")
    }
}

/** The blood-pressure OCR screen's saves, over the question view model's repositories. */
val SurveyQuestionViewModel.bloodPressureViewModel: BloodPressureOcrSaver
    get() = BloodPressureOcrSaver(bloodPressureRepository, catalogRepository)

/** The oximeter OCR screen's saves, over the survey view model's repositories. */
val SurveyViewModel.oximeterViewModel: OximeterOcrSaver
    get() = OximeterOcrSaver(bloodOxygenRepository, surveyRepository)
