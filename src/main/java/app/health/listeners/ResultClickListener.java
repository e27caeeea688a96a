/*
 * Handles button clicks on four screens by action number. 0 saves a blood pressure reading from
 * the OCR form and stores it again as survey answers; 1 leaves the bracelet calibration screen
 * marked not calibrated unless a measurement is running; 2 closes the COVID-19 surveys screen; any
 * other number returns from the scale screen to the main screen. Every branch runs inside a try
 * that rethrows any throwable through sneakyThrow, which lets the checked date parse error leave
 * onClick even though View.OnClickListener declares none.
 */
package app.health.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureOCR;
import com.lordalia.app.health.checkapp.activity.BraceletCalibrationActivity;
import com.lordalia.app.health.checkapp.activity.Covid19SurveysActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.TimeZone;

import base.BaseActivity;
import app.viewmodel.SurveyQuestionViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class ResultClickListener implements View.OnClickListener {
    public final int action;
    public final Object obj;

    public ResultClickListener(BaseActivity baseActivity, int i) {
        this.action = i;
        this.obj = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (this.action) {
                case 0:
                    BloodPressureOCR bloodPressureOCR = (BloodPressureOCR) this.obj;
                    Intrinsics.checkNotNullParameter(bloodPressureOCR, "this$0");
                    // An empty or non-numeric field shows a message and nothing is stored.
                    try {
                        // The three fields are parsed in order and stored on the activity as they
                        // go, so a failure on diastolic or pulse leaves the earlier values already
                        // assigned.
                        bloodPressureOCR.systolic = Integer.parseInt(((EditText) bloodPressureOCR.findViewById(R.id.edt_sistolica)).getText().toString());
                        bloodPressureOCR.diastolic = Integer.parseInt(((EditText) bloodPressureOCR.findViewById(R.id.edt_diastolica)).getText().toString());
                        bloodPressureOCR.pulse = Integer.parseInt(((EditText) bloodPressureOCR.findViewById(R.id.edt_pulso)).getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(bloodPressureOCR, R.string.msg_invalid_pressure_input, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BloodPressureMeasurement bloodPressureMeasurement = new BloodPressureMeasurement();
                    String dateText = ((TextView) bloodPressureOCR.findViewById(R.id.txt_date_blood_pressure_ocr)).getText().toString();
                    // The pattern uses the device's default locale and time zone, so the month
                    // name must match that locale; text that does not fit throws ParseException,
                    // which escapes through sneakyThrow before anything is saved.
                    Date parse = new SimpleDateFormat("MMM d, yyyy HH:mm").parse(dateText);
                    bloodPressureMeasurement.setPersonUuid(bloodPressureOCR.currentPersonUuid);
                    bloodPressureMeasurement.setPersonDocumentId(bloodPressureOCR.currentDocumentId);
                    bloodPressureMeasurement.setTimestamp(parse);
                    bloodPressureMeasurement.setSystolicPressure(bloodPressureOCR.systolic);
                    bloodPressureMeasurement.setDiastolicPressure(bloodPressureOCR.diastolic);
                    bloodPressureMeasurement.setHeartbeatRate(bloodPressureOCR.pulse);
                    // The measurement is handed to the repository before the survey copy of the
                    // same values is built below.
                    bloodPressureOCR.getViewModel().bloodPressureRepository.saveMeasurement(bloodPressureMeasurement);
                    SurveyQuestionViewModel viewModel = bloodPressureOCR.getViewModel();
                    // Each answer goes under its question's id, with the question's index as the
                    // third argument.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    HashMap hashMap = new HashMap();
                    // Survey timestamps are written in UTC, while the form text above was parsed
                    // in the device's default time zone.
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Fixed entries use index 0; the map is keyed by answer name, so two entries
                    // with the same name keep only the last one put.
                    SurveyEncounterAnswer surveyEncounterAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(bloodPressureOCR.surveyId), 0);
                    hashMap.put(surveyEncounterAnswer.name, surveyEncounterAnswer);
                    SurveyEncounterAnswer surveyEncounterAnswer2 = new SurveyEncounterAnswer("timestamp", format.format(bloodPressureMeasurement.getTimestamp()), 0);
                    hashMap.put(surveyEncounterAnswer2.name, surveyEncounterAnswer2);
                    surveyEncounterAnswer2 = new SurveyEncounterAnswer(String.valueOf(bloodPressureOCR.systolicQuestionId), String.valueOf(bloodPressureMeasurement.getSystolicPressure()), bloodPressureOCR.systolicQuestionIndex);
                    hashMap.put(surveyEncounterAnswer2.name, surveyEncounterAnswer2);
                    surveyEncounterAnswer2 = new SurveyEncounterAnswer(String.valueOf(bloodPressureOCR.diastolicQuestionId), String.valueOf(bloodPressureMeasurement.getDiastolicPressure()), bloodPressureOCR.diastolicQuestionIndex);
                    hashMap.put(surveyEncounterAnswer2.name, surveyEncounterAnswer2);
                    surveyEncounterAnswer2 = new SurveyEncounterAnswer(String.valueOf(bloodPressureOCR.pulseQuestionId), String.valueOf(bloodPressureMeasurement.getHeartbeatRate()), bloodPressureOCR.pulseQuestionIndex);
                    hashMap.put(surveyEncounterAnswer2.name, surveyEncounterAnswer2);
                    surveyEncounterAnswer2 = new SurveyEncounterAnswer("is_typed", "0", 0);
                    hashMap.put(surveyEncounterAnswer2.name, surveyEncounterAnswer2);
                    surveyEncounterAnswer2 = new SurveyEncounterAnswer("is_device", "1", 0);
                    hashMap.put(surveyEncounterAnswer2.name, surveyEncounterAnswer2);
                    surveyEncounterAnswer2 = new SurveyEncounterAnswer("is_ocr", "1", 0);
                    hashMap.put(surveyEncounterAnswer2.name, surveyEncounterAnswer2);
                    viewModel.catalogRepository.saveSurvey(hashMap, 10);
                    // The screen closes only after both the measurement and the survey have been
                    // handed to their repositories.
                    bloodPressureOCR.finish();
                    return;
                case 1:
                    BraceletCalibrationActivity braceletCalibrationActivity = (BraceletCalibrationActivity) this.obj;
                    // While the bracelet is measuring, the button only shows a long notice and the
                    // screen stays open.
                    if (braceletCalibrationActivity.measuring) {
                        Toast.makeText(braceletCalibrationActivity, R.string.msg_temporarily_disabled_function_during_communication_with_bracelet, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The result is set before finish so it is the one delivered to the calling
                    // screen.
                    braceletCalibrationActivity.setNotCalibratedResult();
                    braceletCalibrationActivity.finish();
                    return;
                case 2:
                    Covid19SurveysActivity covid19SurveysActivity = (Covid19SurveysActivity) this.obj;
                    covid19SurveysActivity.finish();
                    return;
                default:
                    IxdadexActivity ixdadexActivity = (IxdadexActivity) this.obj;
                    Objects.requireNonNull(ixdadexActivity);
                    Intent intent = new Intent(ixdadexActivity.getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing main screen
                    // in the task before it is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ixdadexActivity.startActivity(intent);
                    ixdadexActivity.finish();
                    return;
            }
        } catch (Throwable thrown) {
            // The throw keyword only ends this path; sneakyThrow itself always throws and never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as a failed date parse) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and does nothing at run time, so the original throwable is
        // thrown unchanged, whatever its type.
        throw (T) thrown;
    }
}
