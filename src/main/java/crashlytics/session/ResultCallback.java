/*
 * Implements three callback interfaces in one class. As an o8.a_2.a_3 it closes the native session
 * named by a String target. In onFailure it hands resolvable exceptions to a location tracker's
 * callback. As a LiveData Observer it uses i to pick the activity or fragment in target, then
 * copies survey, question, measurement, chat or fill-out data into it.
 */
package crashlytics.session;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.huawei.hms.common.ResolvableApiException;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.WeightHistoryActivity;
import com.lordalia.app.health.checkapp.fragment.ChatFragment;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.List;

import app.survey.SurveyDiagnoseFragment;

import app.util4.DateUtils;

import app.viewmodel.SurveyViewModel;

import app.location2.HmsLocationTracker;

import task.Task;

/**
 * A single class serves three roles. a() expects a String target. onFailure expects a
 * HmsLocationTracker target. onChanged uses i to choose the target type, and a target of
 * any other type throws ClassCastException.
 */
public final class ResultCallback implements o8.a_2.a_3, Observer, k9.d_2 {
  /**
   * Selects the onChanged branch. Values 1 to 6 pick a screen type, and every other value,
   * including the 0 used for closing sessions, falls to the default branch.
   */
  public final int i;
  public final Object target;

  public ResultCallback(Object obj, int i) {
    this.i = i;
    this.target = obj;
  }

  @Override
  public void a(o8.b_2 bridge) {
    String sessionId = (String) target;
    NativeSessionBridge provider = (NativeSessionBridge) bridge.get();
    provider.closeSession(sessionId);
  }

  @Override
  public void onFailure(Exception exception) {
    Task helper = (HmsLocationTracker) target;
    // getClass() only dereferences helper, so a null target throws NullPointerException before the
    // exception is examined.
    helper.getClass();
    // Exceptions of other types, and a tracker whose callback is null, are ignored.
    if (exception instanceof ResolvableApiException) {
      ResolvableApiException resolvable = (ResolvableApiException) exception;
      if (helper.callback != null) {
        helper.callback.onResolutionRequired(resolvable);
      }
    }
  }

  @Override
  public void onChanged(Object value) {
    switch(i) {
      case 1:
        BloodOxygenPercentageValberiaActivity bloodOxygenPercentageValberiaActivity = (BloodOxygenPercentageValberiaActivity) target;
        List<SurveyQuestion> surveyQuestions = (List<SurveyQuestion>) value;
        // A null list leaves the fields as they were. The loop never stops early, so when several
        // questions share a concept id, the last one wins.
        if (surveyQuestions != null) {
          for (SurveyQuestion surveyQuestion : surveyQuestions) {
            int surveyQuestionType = surveyQuestion.getConceptId();
            // Concept 31 fills the heart-rate pair and 37 fills the oxygen pair; questions with
            // any other concept id are skipped.
            if (surveyQuestionType == 31) {
              bloodOxygenPercentageValberiaActivity.heartRateQuestionId = surveyQuestion.getId();
              bloodOxygenPercentageValberiaActivity.heartRateAnswerType = surveyQuestion.getIndex();
              continue;
            }

            if (surveyQuestionType == 37) {
              bloodOxygenPercentageValberiaActivity.oxygenQuestionId = surveyQuestion.getId();
              bloodOxygenPercentageValberiaActivity.oxygenAnswerType = surveyQuestion.getIndex();
            }
          }
        }
        break;
      case 2:
        BloodOxygenPercentageOCR bloodOxygenPercentageOCR = (BloodOxygenPercentageOCR) target;
        List<Survey> surveys = (List<Survey>) value;
        if (surveys != null) {
          for (Survey survey : surveys) {
            // Only the first survey of type 7 is used: its questions are loaded and observed, and
            // the return then ends the handler.
            if (survey.getType() == 7) {
              bloodOxygenPercentageOCR.setSurveyId(survey.getId());
              SurveyViewModel viewModel = bloodOxygenPercentageOCR.getViewModel();
              // Removing the observer before observe() keeps it registered only once if the
              // repository returns a LiveData that is already being watched.
              viewModel.surveyQuestions = viewModel.surveyRepository2.questionRepository.getSurveyQuestions(bloodOxygenPercentageOCR.getSurveyId());
              LiveData<List<SurveyQuestion>> questions = bloodOxygenPercentageOCR.getViewModel().surveyQuestions;
              if (questions != null) {
                questions.removeObserver(bloodOxygenPercentageOCR.getQuestionsObserver());
              }
              questions = bloodOxygenPercentageOCR.getViewModel().surveyQuestions;
              if (questions != null) {
                questions.observe(bloodOxygenPercentageOCR, bloodOxygenPercentageOCR.getQuestionsObserver());
              }
              return;
            }
          }
        }
        break;
      case 3:
        BloodPressureTensiometerActivity bloodPressureActivity = (BloodPressureTensiometerActivity) target;
        List<Survey> surveysData = (List<Survey>) value;
        if (surveysData != null) {
          for (Survey s : surveysData) {
            int surveyType = s.getType();
            // Type 2 sets the main survey. A fill-out limit of 0 is read as 1000, so 0 becomes
            // 1000 while 5 stays 5. Its questions and today's fill-out count are then observed.
            if (surveyType == 2) {
              bloodPressureActivity.surveyId = s.getId();
              bloodPressureActivity.measurementLimit = s.getFillOutLimit();
              if (bloodPressureActivity.measurementLimit == 0)
                bloodPressureActivity.measurementLimit = 1000;

              bloodPressureActivity.viewModel.questions = bloodPressureActivity.viewModel.encounterRepository.questionRepository.getSurveyQuestions(bloodPressureActivity.surveyId);
              bloodPressureActivity.viewModel.questions.removeObserver(bloodPressureActivity.questionsObserver);
              bloodPressureActivity.viewModel.questions.observe(bloodPressureActivity, bloodPressureActivity.questionsObserver);
              Date date = DateUtils.currentDate();
              bloodPressureActivity.viewModel.fillOutRepository.getFillOutCount(date, bloodPressureActivity.surveyId)
                      .observe(bloodPressureActivity, bloodPressureActivity.fillOutCountObserver);
            } else if (surveyType == 16) {
              // Types 16 and 17 only record an id and a name; a later survey of the same type
              // overwrites them.
              bloodPressureActivity.detailSurveyId = s.getId();
              bloodPressureActivity.detailSurveyName = s.getName();
            } else if (surveyType == 17) {
              bloodPressureActivity.tensiometerSurveyId = s.getId();
              bloodPressureActivity.tensiometerLabel = s.getName();
            }
          }
        }
        break;
      case 4:
        ElectrocardiographyActivity electroActivity = (ElectrocardiographyActivity) target;
        List<Survey> surveysValue = (List<Survey>) value;
        if (surveysValue != null) {
          for (Survey surveyD : surveysValue) {
            int surveyTypeId = surveyD.getType();
            // The inner break leaves only the for loop at the first type-6 survey; the outer break
            // then ends the case.
            if (surveyTypeId == 6) {
              electroActivity.measurementSetting1 = surveyD.getId();
              electroActivity.viewModel.surveyQuestions = electroActivity.viewModel.surveyRemoteSource.questionRepository.getSurveyQuestions(electroActivity.measurementSetting1);
              electroActivity.viewModel.surveyQuestions.removeObserver(electroActivity.questionsObserver);
              electroActivity.viewModel.surveyQuestions.observe(electroActivity, electroActivity.questionsObserver);
              break;
            }
          }
        }
        break;
      case 5:
        WeightHistoryActivity weightHistoryActivity = (WeightHistoryActivity) target;
        List measurements = (List) value;
        // The list is assigned as it is and the whole adapter is refreshed; the empty-state text
        // and image show only when the adapter then reports no items.
        weightHistoryActivity.adapter.measurements = measurements;
        weightHistoryActivity.adapter.notifyDataSetChanged();
        if (weightHistoryActivity.adapter.getItemCount() > 0) {
          weightHistoryActivity.noDataText.setVisibility(View.GONE);
          weightHistoryActivity.noDataImage.setVisibility(View.GONE);
        } else {
          weightHistoryActivity.noDataText.setVisibility(View.VISIBLE);
          weightHistoryActivity.noDataImage.setVisibility(View.VISIBLE);
        }
        break;
      case 6:
        ChatFragment.updateChats((ChatFragment) target, (List) value);
        break;
      default:
        // Reached for i equal to 0 and for every value outside 1 to 6; a null count is ignored.
        SurveyDiagnoseFragment surveyFragment = (SurveyDiagnoseFragment) target;
        PersonSurveyFillOutCount personSurveyFillOutCount = (PersonSurveyFillOutCount) value;
        if (personSurveyFillOutCount != null) {
          surveyFragment.currentPsfoc = personSurveyFillOutCount;
          surveyFragment.currentFillOutCount = personSurveyFillOutCount.getFillOutCount();
          // With the limit turned on, reaching it notifies the listener with the limit: for a
          // limit of 3, any count of 3 or more calls onPageChanged(3). A null listener skips the
          // call.
          if (surveyFragment.isMeasurementLimitEnabled && surveyFragment.currentFillOutCount >= surveyFragment.surveyFillOutLimit) {
            if (surveyFragment.listener != null) {
              surveyFragment.listener.onPageChanged(surveyFragment.surveyFillOutLimit);
            }
          }
        }
        break;
    }
  }
}
