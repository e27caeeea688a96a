/*
 * Runs one of four click flows chosen by the action number, each casting target to the screen or
 * fragment it expects, so a mismatched target and action pair throws ClassCastException at click
 * time. Action 0 reopens the camera for an oxygen reading. Action 1 leaves a blood pressure screen
 * unless a second reading or device traffic blocks it. Action 2 saves a glucose reading from the
 * form, then a survey answer map, and closes the screen; any other number writes a fixed command
 * to the bracelet.
 */
package app.health.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import bluetooth.BluetoothSupport
import bracelet.BraceletCommands
import com.lordalia.app.health.checkapp.R
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity
import com.lordalia.app.health.checkapp.activity.CameraActivity
import com.lordalia.app.health.checkapp.activity.GlucoseLevelOCRActivity
import com.lordalia.app.health.checkapp.activity.MainActivity
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurementTypes
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader
import app.survey.data.GlucoseLevelRepository
import app.survey.BraceletFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

class ActionClickListener(
    private val target: Any,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val b = target as BloodOxygenPercentageOCR

                // Finishing first takes this screen off the back stack, so returning from
                // CameraActivity does not land on it; the device name carries over under the
                // "device_name" extra.
                b.finish()
                val intent = Intent(b, CameraActivity::class.java)
                intent.putExtra("device_name", b.deviceName)
                b.startActivity(intent)
            }

            1 -> {
                val b = target as BloodPressureWristTensiometerActivity

                // The checks run in order: a pending second reading shows its dialog even while
                // the device is communicating, and navigation happens only when neither holds.
                if (b.secondMeasurementRequired) {
                    b.showMandatorySecondMeasurementDialog()
                } else if (b.communicating) {
                     b.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG)
                } else {
                    val intent = Intent(b.applicationContext, MainActivity::class.java)
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity
                    // in the task.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    b.startActivity(intent)
                }
            }

            2 -> {
                val b = target as GlucoseLevelOCRActivity

                // toInt throws NumberFormatException on empty or non-numeric text, which ends the
                // click before anything is saved; the parsed value is kept in unusedCounterK and
                // reused as glucoseLevel.
                b.unusedCounterK =  b.findViewById<EditText>(R.id.edt_glucose).text.toString().toInt()
                val reading = GlucoseLevelMeasurement()

                val dateTimeValue = b.findViewById<TextView>(R.id.txt_date_blood_pressure_ocr).text.toString()
                // parse uses the default locale and time zone and throws ParseException if the
                // text does not fit this pattern, again before anything is saved.
                val dateFormat = SimpleDateFormat("MMM d, yyyy HH:mm")
                val dateTimeNoseconds: Date = dateFormat.parse(dateTimeValue)
                reading.personUUID = b.currentPersonUUID as String
                reading.personDocumentId = b.currentPersonDocumentId as String
                reading.timestamp = dateTimeNoseconds
                reading.measurementType = GlucoseLevelMeasurementTypes.GENERAL.id
                reading.glucoseLevel = b.unusedCounterK
                val repository = b.ocrViewModel.glucoseRepository
                val asyncTask = GlucoseLevelRepository.GlucoseLevelSaveTask(repository.repository)
                asyncTask.execute(reading)
                // Send survey answers
                val header: SurveyEncounterAnswerHeader
                val row: SurveyEncounterAnswerHeader
                val text: SurveyEncounterAnswerHeader
                var level: String
                val isTyped: SurveyEncounterAnswerHeader
                val isDevice: SurveyEncounterAnswerHeader
                val isOcr: SurveyEncounterAnswerHeader

                val countdownListener = b.ocrViewModel
                val surveyId: Int = b.unusedCounterF
                val glucoseQuestionId: Int = b.unusedCounterG
                val typeQuestionId: Int = b.unusedCounterH
                val glucoseAnswerKind: Int = b.unusedCounterI
                val typeAnswerKind: Int = b.unusedCounterJ
                // Times are written in UTC with seconds always 00, since the parsed text has no
                // seconds; a local 14:30 in a zone two hours ahead of UTC becomes T12:30:00.
                val sdfStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                // Answers are keyed by name, so a later put with the same name replaces an earlier
                // one: if glucoseQuestionId equals typeQuestionId, the type answer replaces the
                // glucose value. Numeric question keys cannot clash with the text keys.
                val glucoseMeasurementList = HashMap<String, SurveyEncounterAnswerHeader>()
                sdfStr.timeZone = TimeZone.getTimeZone("UTC")

                header = SurveyEncounterAnswer("survey_id", surveyId.toString(), 0)
                glucoseMeasurementList[header.name] = header

                text = SurveyEncounterAnswer("timestamp", sdfStr.format(reading.timestamp), 0)
                glucoseMeasurementList[text.name] = text

                row = SurveyEncounterAnswer(glucoseQuestionId.toString(), reading.glucoseLevel.toString(), glucoseAnswerKind)
                glucoseMeasurementList[row.name] = row

                // GENERAL has no branch of its own, so it and every type not listed fall to else
                // and yield GENERAL.label; a null from fromId throws NullPointerException on the
                // !! instead.
                level = when (GlucoseLevelMeasurementTypes.fromId(reading.measurementType)!!) {
                    GlucoseLevelMeasurementTypes.CONTROL -> {
                        GlucoseLevelMeasurementTypes.CONTROL.label
                    }

                    GlucoseLevelMeasurementTypes.BEFORE_MEAL -> {
                        GlucoseLevelMeasurementTypes.BEFORE_MEAL.label
                    }

                    GlucoseLevelMeasurementTypes.AFTER_MEAL -> {
                        GlucoseLevelMeasurementTypes.AFTER_MEAL.label
                    }

                    GlucoseLevelMeasurementTypes.AFTER_MEDICATION -> {
                        GlucoseLevelMeasurementTypes.AFTER_MEDICATION.label
                    }

                    GlucoseLevelMeasurementTypes.AFTER_SPORTS_ACTIVITY -> {
                        GlucoseLevelMeasurementTypes.AFTER_SPORTS_ACTIVITY.label
                    }

                    else -> {
                        GlucoseLevelMeasurementTypes.GENERAL.label
                    }
                }
                val surveyEncounterAnswer = SurveyEncounterAnswer(typeQuestionId.toString(), level, typeAnswerKind)
                glucoseMeasurementList[surveyEncounterAnswer.name] = surveyEncounterAnswer
                isTyped = SurveyEncounterAnswer("is_typed", "0", 0)
                glucoseMeasurementList[isTyped.name] = isTyped
                isDevice = SurveyEncounterAnswer("is_device", "1", 0)
                glucoseMeasurementList[isDevice.name] = isDevice
                isOcr = SurveyEncounterAnswer("is_ocr", "1", 0)
                glucoseMeasurementList[isOcr.name] = isOcr

                // Every value put in the map is a SurveyEncounterAnswer, which is what lets this
                // cast hold; the screen is finished only after saveSurvey returns.
                countdownListener.catalogRepository.saveSurvey(glucoseMeasurementList as Map<String, SurveyEncounterAnswer>, 11)

                b.finish()
            }

            else -> {
                val b: BraceletFragment = (target as BraceletFragment)
                val service = b.braceletService
                // The command is written only when a service exists, the platform supports
                // Bluetooth and the service reports a connection; the return after the write skips
                // the toast, and any failed check falls through to it.
                if (service != null && BluetoothSupport.isSupported(b.getContext())) {
                    if (service.connected) {
                        val uuid = BraceletCommands.clientConfigUuid
                        val data = byteArrayOf(-85, 0, 0, 5, 0, 0, 0, 0, 1, 0, 24, 0, 0)
                        service.writeBytes(data)
                        return
                    }
                }
                Toast.makeText(
                    b.getContext(),
                    R.string.msg_check_bracelet_connection_state_before_execution,
                    Toast.LENGTH_LONG
                )
                .show()
            }
        }
    }
}
