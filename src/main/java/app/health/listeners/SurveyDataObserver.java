/*
 * Observes two LiveData streams for the glucose screen, the action number telling which. Action 0
 * receives a Date and sets the screen's picked date, falling back to the current time. Any other
 * number receives the survey list and records ids and names for surveys of types 4, 18 and 19. For
 * type 4 it also sets the attempt limit and starts observing that survey's questions and its
 * fill-out count, so those observers fire after this one.
 */
package app.health.listeners;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.viewmodel.GlucoseViewModel;
import app.util4.DateUtils;
import logging.Logger2;

public final class SurveyDataObserver implements Observer {
    public final int action;
    public final GlucoseLevelActivity activity;

    public SurveyDataObserver(GlucoseLevelActivity glucoseLevelActivity, int i) {
        this.action = i;
        this.activity = glucoseLevelActivity;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.action) {
            case 0:
                GlucoseLevelActivity glucoseLevelActivity = this.activity;
                Date date = (Date) object;
                int i = GlucoseLevelActivity.defaultCode;
                Objects.requireNonNull(glucoseLevelActivity);
                // A null date means no measurement date was found, so the picked date falls back
                // to DateUtils.now().
                if (date != null) {
                    Logger2.log("First glucose level measurement date obtained.");
                    glucoseLevelActivity.pickedDate = date;
                    return;
                }
                Logger2.log("No glucose level measurement date obtained.");
                glucoseLevelActivity.pickedDate = DateUtils.now();
                return;
            default:
                glucoseLevelActivity = this.activity;
                List<Survey> list = (List) object;
                int i2 = GlucoseLevelActivity.defaultCode;
                Objects.requireNonNull(glucoseLevelActivity);
                // A null list leaves every field on the screen unchanged.
                if (list != null) {
                    // If several surveys share a type, the last one in the list wins, since each
                    // match overwrites the same fields.
                    for (Survey survey : list) {
                        int type = survey.getType();
                        if (type != 4) {
                            if (type != 18) {
                                if (type != 19) {
                                    continue;
                                } else {
                                    glucoseLevelActivity.followUpSurveyType = survey.getId();
                                    glucoseLevelActivity.followUpQuestionName = survey.getName();
                                }
                            } else {
                                glucoseLevelActivity.followUpSurveyId = survey.getId();
                                glucoseLevelActivity.followUpSurveyName = survey.getName();
                            }
                        } else {
                            glucoseLevelActivity.surveyId = survey.getId();
                            glucoseLevelActivity.maxScanAttempts = survey.getFillOutLimit();
                            // A fill-out limit of 0 becomes 1000 attempts; any other limit, such
                            // as 3, is kept as is.
                            if (glucoseLevelActivity.maxScanAttempts == 0) {
                                glucoseLevelActivity.maxScanAttempts = 1000;
                            }
                            glucoseLevelActivity.viewModel.questions = glucoseLevelActivity.viewModel.encounterRepository.questionRepository.getSurveyQuestions(glucoseLevelActivity.surveyId);
                            // questionObserver is removed before observe so it is attached to this
                            // LiveData only once.
                            glucoseLevelActivity.viewModel.questions.removeObserver(glucoseLevelActivity.questionObserver);
                            glucoseLevelActivity.viewModel.questions.observe(glucoseLevelActivity, glucoseLevelActivity.questionObserver);
                            GlucoseViewModel glucoseViewModel = glucoseLevelActivity.viewModel;
                            int surveyId = glucoseLevelActivity.surveyId;
                            Objects.requireNonNull(glucoseViewModel);
                            Date startDate = DateUtils.today();
                            // The fill-out count for this survey id, starting from
                            // DateUtils.today(), is delivered to fillOutCountObserver with the
                            // activity as lifecycle owner.
                            glucoseViewModel.fillOutRepository.getFillOutCount(startDate, surveyId).observe(glucoseLevelActivity, glucoseLevelActivity.fillOutCountObserver);
                        }
                    }
                    return;
                }
                return;
        }
    }
}
