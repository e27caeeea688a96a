/*
 * Handles save and close clicks for three screens, picking the flow by action number and casting
 * target to the screen that flow expects. Action 0 checks the typed oxygen and pulse values. Only
 * when both are in range does it save the reading, save a survey answer map built from it and
 * close the screen. Action 1 just closes a report screen, and any other number hands the click to
 * WeightHistoryActivity.onWeightItemClicked.
 */
package app.health.listeners

import android.view.View
import android.widget.EditText
import android.widget.TextView
import base.BaseActivity
import com.lordalia.app.health.checkapp.R
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR
import com.lordalia.app.health.checkapp.activity.ReportDetailActivity
import com.lordalia.app.health.checkapp.activity.WeightHistoryActivity
import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

/**
 * target is a BaseActivity cast again per action; a mismatched target and action pair throws
 * ClassCastException on click.
 */
internal class SaveClickListener(
    private val target: BaseActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val b2: BloodOxygenPercentageOCR = (target as BloodOxygenPercentageOCR)

                // An empty or non-numeric field is treated as out of range.
                b2.oxygen = b2.findViewById<EditText>(R.id.edt_oximeter).text.toString().toIntOrNull() ?: Int.MIN_VALUE
                b2.pulse = b2.findViewById<EditText>(R.id.edt_pulso).text.toString().toIntOrNull() ?: Int.MIN_VALUE
                // Both ranges are inclusive and oxygen is checked first, so only one alert shows
                // per click: oxygen 101 with pulse 10 reports oxygen, while oxygen 98 with pulse
                // 10 reports pulse. The fields are stored on the screen before the check, even
                // when it fails.
                if (b2.oxygen !in 20..100) {
                    val msg = b2.getString(R.string.msg_act_bopm_dialog_value_out_of_range, *arrayOf<Any>(b2.getString(R.string.lbl_act_bopm_bop), 20, 100))
                    b2.showAlert(R.string.ttl_act_bopm_dialog_value_out_of_range, msg)
                }
                else if (b2.pulse !in 20..200) {
                    val msg2 = b2.getString(R.string.msg_act_bopm_dialog_value_out_of_range, *arrayOf<Any>(b2.getString(R.string.lbl_act_bopm_hr), 20, 200)
                    )
                    b2.showAlert(R.string.ttl_act_bopm_dialog_value_out_of_range, msg2)
                }
                else {
                    val reading = BloodOxygenPercentageMeasurement()

                    val dateTimeValue: String = b2.findViewById<TextView>(R.id.txt_date_blood_pressure_ocr).text.toString()
                    // Parsing uses the default locale and time zone; text that does not fit this
                    // pattern throws ParseException and nothing is saved.
                    val dateFormat = SimpleDateFormat("MMM d, yyyy HH:mm")
                    val dateTimeNoseconds: Date = dateFormat.parse(dateTimeValue)
                    // A null person UUID or document id makes its cast throw before any save.
                    reading.personUUID = b2.currentPersonUuid as String
                    reading.personDocumentId = b2.currentDocumentId as String
                    reading.timestamp = dateTimeNoseconds
                    reading.bloodOxygenPercentage = b2.oxygen
                    reading.heartbeatRate = b2.pulse
                    // Save the reading
                    val repo = b2.bpViewModel.bloodOxygenRepository
                    repo.saveMeasurement(reading)

                    // Send survey answers
                    val header: SurveyEncounterAnswerHeader
                    var row: SurveyEncounterAnswerHeader
                    val text: SurveyEncounterAnswerHeader
                    val isTyped: SurveyEncounterAnswerHeader
                    val isDevice: SurveyEncounterAnswerHeader
                    val isOcr: SurveyEncounterAnswerHeader

                    val viewModel = b2.bpViewModel
                    val surveyId = b2.surveyId
                    val oxygenQuestionId = b2.oxygenQuestionId
                    val pulseQuestionId = b2.pulseQuestionId
                    val oxygenAnswerKind = b2.oxygenQuestionIndex
                    val pulseAnswerKind = b2.pulseQuestionIndex

                    // Written in UTC with seconds always 00, so a local 14:30 in a zone one hour
                    // ahead of UTC becomes T13:30:00.
                    val sdfStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    // Keys are answer names, so if oxygenQuestionId equals pulseQuestionId the
                    // pulse answer replaces the oxygen one; numeric question keys cannot clash
                    // with the text keys.
                    val bloodOxygenSurveyEncounterAnswers: MutableMap<String, SurveyEncounterAnswerHeader> = HashMap<String, SurveyEncounterAnswerHeader>()
                    sdfStr.timeZone = TimeZone.getTimeZone("UTC")

                    header = SurveyEncounterAnswer("survey_id", surveyId.toString(), 0)
                    bloodOxygenSurveyEncounterAnswers[header.name] = header

                    text = SurveyEncounterAnswer("timestamp", sdfStr.format(reading.timestamp), 0)
                    bloodOxygenSurveyEncounterAnswers[text.name] = text

                    row = SurveyEncounterAnswer(oxygenQuestionId.toString(), reading.bloodOxygenPercentage.toString(), oxygenAnswerKind)
                    bloodOxygenSurveyEncounterAnswers[row.name] = row

                    row = SurveyEncounterAnswer(pulseQuestionId.toString(), reading.heartbeatRate.toString(), pulseAnswerKind)
                    bloodOxygenSurveyEncounterAnswers[row.name] = row

                    isTyped = SurveyEncounterAnswer("is_typed", "0", 0)
                    bloodOxygenSurveyEncounterAnswers[isTyped.name] = isTyped

                    isDevice = SurveyEncounterAnswer("is_device", "1", 0)
                    bloodOxygenSurveyEncounterAnswers[isDevice.name] = isDevice

                    isOcr = SurveyEncounterAnswer("is_ocr", "1", 0)
                    bloodOxygenSurveyEncounterAnswers[isOcr.name] = isOcr

                    // All values put are SurveyEncounterAnswer instances, so the cast holds; the
                    // screen closes only after saveSurvey returns.
                    viewModel.surveyRepository.saveSurvey(bloodOxygenSurveyEncounterAnswers as Map<String, SurveyEncounterAnswer>, 7)

                    b2.finish()
                }
            }

            1 -> {
                val b2 = target as ReportDetailActivity

                b2.finish()
            }

            else -> WeightHistoryActivity.onWeightItemClicked(target as WeightHistoryActivity, v)
        }
    }
}
