package app.report;

import androidx.lifecycle.Observer;

import io.reactivex.functions.Consumer;
import logging.Logger2;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

import app.pipeline.ResultRunnable;
import app.survey.BloodPressureSurveyFragment;
import app.survey.ReportFragment;
import app.survey.SurveyDetailFragment3;

/**
 * One observer type for several screens. kind fixes the cast of both target and data: 7 a
 * LegalInformationActivity with the person whose acceptance is saved, 11 a ReportFragment with its
 * report surveys, 12 a BloodPressureSurveyFragment with the device surveys, 13 a
 * SurveyDetailFragment3 with its fill-out count. Other kinds are not handled yet and do nothing.
 */
public final class ReportObserver implements Observer, Consumer {

    public final Object target;
    public final int kind;

    public ReportObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 7: {
                ((LegalInformationActivity) target).person = (Person) value;
                return;
            }
            case 11: {
                // LiveData delivers on the main thread, whose Looper ResultRunnable's Handler
                // needs. ResultRunnable hands the list to the adapter and hides the shimmer.
                new ResultRunnable((ReportFragment) target, value, 1).run();
                return;
            }
            case 12: {
                BloodPressureSurveyFragment fragment = (BloodPressureSurveyFragment) target;
                List<Survey> surveys = (List<Survey>) value;
                if (surveys == null) {
                    return;
                }
                // The follow-up surveys after a low (type 16) and a high (type 17) reading. A
                // fill-out limit of 0 is read as 1000, as when a survey is opened from a list.
                for (Survey survey : surveys) {
                    int limit = survey.getFillOutLimit() == 0 ? 1000 : survey.getFillOutLimit();
                    if (survey.getType() == 16) {
                        fragment.encounterTypeCode = survey.getId();
                        fragment.answerValue = survey.getName();
                        fragment.answerCode = limit;
                    } else if (survey.getType() == 17) {
                        fragment.pendingStep = survey.getId();
                        fragment.pendingName = survey.getName();
                        fragment.pendingLimit = limit;
                    }
                }
                fragment.surveysDetailsViewModel.questions.observe(fragment.getViewLifecycleOwner(), fragment.questionsObserver);
                return;
            }
            case 13: {
                SurveyDetailFragment3 fragment = (SurveyDetailFragment3) target;
                PersonSurveyFillOutCount psfoc = (PersonSurveyFillOutCount) value;
                if (psfoc != null) {
                    fragment.currentPsfoc = psfoc;
                    fragment.currentFillOutCount = psfoc.getFillOutCount();
                    // Reaching the limit counts, so a count of 3 with a limit of 3 notifies.
                    if (fragment.isMeasurementLimitEnabled
                            && fragment.currentFillOutCount >= fragment.surveyFillOutLimit
                            && fragment.listener != null) {
                        fragment.listener.onStepSelected(fragment.surveyFillOutLimit);
                    }
                }
            }
        }
    }

    /**
     * Error consumer of kind 6: the glucose meter scan of a GlucoseLevelActivity failed, so the meter
     * UI is reset. Other kinds do nothing.
     */
    @Override
    public void accept(Object error) {
        if (kind == 6) {
            Logger2.error((Throwable) error, "Glucose meter scan failed");
            ((GlucoseLevelActivity) target).resetMeterUi();
        }
    }
}
