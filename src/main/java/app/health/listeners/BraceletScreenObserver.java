/*
 * Feeds LiveData changes of the bracelet screens into their views and the survey store, by kind;
 * unknown kinds are ignored. Kind 8 reads tempSteps, which only kind 9 writes here, so a step
 * batch saved before kind 9 has seen a device survey carries whatever tempSteps held.
 */
package app.health.listeners;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.StepCountActivity;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.report.ReportObserver;
import app.viewmodel.StepCountViewModel;
import timber.log.Timber;

/**
 * LiveData observer of the bracelet screens, chosen by kind: 5 HeartRateActivity's latest
 * measurement date, 8 StepCountActivity's unsynchronized step counts, 9 StepCountActivity's
 * surveys. The target must be the screen its kind names, or the cast throws.
 */
public final class BraceletScreenObserver implements Observer {
    public final Object target;
    public final int kind;

    public BraceletScreenObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 5: {
                // The value is cast to Date and handed to ReportObserver with the screen's date
                // view.
                ReportObserver.showLatestMeasurementDate(((HeartRateActivity) target).latestMeasurementDateView, (Date) value);
                break;
            }
            case 8: {
                StepCountActivity activity = (StepCountActivity) target;
                List<StepCountMeasurement> measurements = (List<StepCountMeasurement>) value;
                // A null or empty list returns before any logging or saving.
                if (measurements == null || measurements.isEmpty()) {
                    return;
                }
                Timber.d("Obtained unsynchronized SCMs. Total: %d.", measurements.size());
                // UTC with no zone suffix, as every encounter timestamp.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                for (StepCountMeasurement measurement : measurements) {
                    // One encounter of type 12 of the device survey per day, the step count
                    // answering the question found by kind 9's questions.
                    Map<String, SurveyEncounterAnswer> answers = new HashMap<>();
                    // tempCalories names the answer key and tempDistance goes with the step
                    // answer; this class never sets either, so both are taken as they stand.
                    String questionKey = String.valueOf(activity.tempCalories);
                    answers.put("survey_id", new SurveyEncounterAnswer("survey_id", String.valueOf(activity.tempSteps), 0));
                    answers.put("timestamp", new SurveyEncounterAnswer("timestamp", format.format(measurement.getTimestamp()), 0));
                    answers.put(questionKey, new SurveyEncounterAnswer(questionKey, String.valueOf(measurement.getSteps()), activity.tempDistance));
                    // The three flags mark the answer as read from the device rather than typed or
                    // scanned.
                    answers.put("is_typed", new SurveyEncounterAnswer("is_typed", "0", 0));
                    answers.put("is_device", new SurveyEncounterAnswer("is_device", "1", 0));
                    answers.put("is_ocr", new SurveyEncounterAnswer("is_ocr", "0", 0));
                    activity.stepViewModel.surveyRepository.saveSurvey(answers, 12);
                }
                break;
            }
            case 9: {
                StepCountActivity activity = (StepCountActivity) target;
                List<Survey> surveys = (List<Survey>) value;
                // A null list leaves tempSteps and the questions stream unchanged.
                if (surveys == null) {
                    return;
                }
                // The first device survey (type 10) loads its questions; the others are skipped.
                for (Survey survey : surveys) {
                    if (survey.getType() == 10) {
                        activity.tempSteps = survey.getId();
                        StepCountViewModel viewModel = activity.stepViewModel;
                        // The old questions LiveData loses the activity's observer before it is
                        // replaced, so one observer never listens to two streams at once.
                        if (viewModel.surveyQuestions != null) {
                            viewModel.surveyQuestions.removeObserver(activity.questionsObserver);
                        }
                        viewModel.surveyQuestions = viewModel.surveyRepository2.questionRepository.getSurveyQuestions(survey.getId());
                        // The new stream is bound to the activity's lifecycle, so it stops
                        // delivering when the activity is destroyed.
                        viewModel.surveyQuestions.observe(activity, activity.questionsObserver);
                        return;
                    }
                }
                // With no survey of type 10, tempSteps and the questions stay as they were.
                break;
            }
        }
    }
}
