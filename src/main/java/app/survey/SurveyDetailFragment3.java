package app.survey;

import app.viewmodel.SurveyViewModel2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.AppLogUtil;
import app.health.listeners.SurveyResultObserver;
import app.report.ReportObserver;

import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Survey screen whose answers collect in sqMapList, keyed by answer name, until sendEncounter
 * hands them to the view model. A new answer for the same key replaces the old one.
 */
public class SurveyDetailFragment3 extends SurveyDetailFragment4 {

  public Observer<List<SurveyQuestion>> questionsObserver = new SurveyResultObserver(this, 7);
  public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new ReportObserver(this, 13);

  public ViewModelProvider.Factory viewModelFactory;

  public SurveyEventListener listener;

  public String title;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root =
        inflater.inflate(R.layout.fragment_survey_epilepsy_adherence_test2, container, false);
    dagger.android.support.AndroidSupportInjection.inject(this);
    shimmerViewContainer = root.findViewById(R.id.sfl_frag_epilepsy_adherence_test_2_survey);
    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    verticalStepperView = view.findViewById(R.id.vsv_frag_epilepsy_adherence_test_2_survey);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host activity must implement SurveyEventListener. Attaching to any other context throws.
    if (context instanceof SurveyEventListener) {
      listener = (SurveyEventListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnEpilepsySeizureRecordEventListener");
    }

    prefs = context.getSharedPreferences("com.example.surveyapp.preferences",
        Context.MODE_PRIVATE);
    encounterType = 26;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    initPreferences();

    shimmerViewContainer.b();
    shimmerViewContainer.animate();

    final Bundle b = getArguments();
    // Defaults used when an argument is absent: survey 1, encounter type 23, fill-out limit 1000.
    surveyId = b.getInt("surveyId", 1);
    encounterType = b.getInt("encounterType", 23);
    surveyFillOutLimit = b.getInt("surveyFillOutLimit", 1000);

    // The map is rebuilt each time, and the survey_id entry is always put first. A size of 1
    // therefore means no question has been answered yet, which is the test in sendEncounter.
    sqMapList = new HashMap<>();
    SurveyEncounterAnswer sqSurveyId   = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
    sqMapList.put(sqSurveyId.name, sqSurveyId);

    ViewModelProvider.Factory factory = viewModelFactory;
    ViewModel viewModel = new ViewModelProvider(this, factory).get(SurveyViewModel2.class);

    surveysDetailsViewModel = (SurveyViewModel2) viewModel;

    surveysDetailsViewModel.loadSurveys(surveyId, false);
    surveysDetailsViewModel.questions
        .observe(getViewLifecycleOwner(), questionsObserver);

    surveysDetailsViewModel.getFillOutCount(surveyId)
        .observe(getViewLifecycleOwner(), fillOutCountObserver);
  }

  @Override
  public void nextButtonStep(int questionId, int stepIndex, View view, String answerType, int answerFlag, int required, int questionCode, int order, int minValue, int maxValue) {
    Button nextButton = view.findViewById(R.id.button_next);
    // Only the last step, index size() - 1, shows the finish label.
    nextButton.setText(stepIndex == (size() - 1) ? getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey) : getString(R.string.lbl_frag_survey_detail_btn_next_next_step));
    nextButton.setOnClickListener(new NextQuestionClickListener(this, stepIndex, answerType, view, questionId, minValue, maxValue, answerFlag, questionCode));
  }

  @Override
  public void prevButtonStep(int questionId, int stepIndex, View view, String answerType, int answerFlag, int required, int questionCode, int order, int minValue, int maxValue) {
    Button prevButton = view.findViewById(R.id.button_prev);
    // The first step offers cancel instead of previous.
    prevButton.setText(stepIndex == 0 ? getString(R.string.lbl_frag_survey_detail_btn_prev_cancel) : getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step));
    view.findViewById(R.id.button_prev).setOnClickListener(new StepButtonClickListener(this,stepIndex,answerType,view,questionId,answerFlag,0));
  }

  /**
   * Does nothing unless isFinished is true. It sends only when at least one answer besides
   * survey_id is present; otherwise it just shows the validation message.
   */
  public final void sendEncounter(boolean isFinished) {
    if (isFinished) {
      if (sqMapList.size() > 1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SurveyEncounterAnswer surveyEncounterAnswer = new SurveyEncounterAnswer("timestamp", simpleDateFormat.format(date), 0);
        // The timestamp is added after the size check, so it never counts as an answer. It is
        // formatted in UTC with no offset suffix, so readers must assume UTC.
        sqMapList.put(surveyEncounterAnswer.name, surveyEncounterAnswer);
        surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);
        Snackbar.make(verticalStepperView, R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT).show();
        saveOrUpdatePersonSurveyFillOutCount();

        // The host is notified last, after the answers are handed over and the fill-out count is
        // saved.
        if (listener != null) {
          listener.onSurveyFinished2();
        }

      } else {
        Snackbar.make(verticalStepperView, R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT).show();
      }
    }
  }

  public interface SurveyEventListener {
    void onStepChanged(int stepIndex, int totalSteps);
    void onStepSelected(int stepIndex);
    void onValueOutOfRange(float score, float minValue, float maxValue);
    void onSurveyReady();
    void onSurveyFinished2();
  }

}
