package app.survey;


import app.helpers.AppLogUtil;

import app.health.listeners.ResultDispatcher2;

import app.viewmodel.SurveyViewModel2;

import crashlytics.session.ResultCallback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import moe.feng.common.stepperview.VerticalStepperView;

/**
 * Fragmento con el detalle de la encuesta de Diagnostico de la aplicacion en un {@link VerticalStepperView}.
 */
public class SurveyDiagnoseFragment extends BaseFragment {

  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * Fabrica usada para crear el ViewModel de la encuesta.
   */
  public ViewModelProvider.Factory viewModelFactory;
  /**
   * Referencia al interfaz usado para escuchar los eventos de la encuesta
   */
  public OnSurveyEventListener listener;

  /**
   * Observadores de las preguntas de la encuesta y del contador de encuestas llenadas
   */
  public Observer<List<SurveyQuestion>> questionsObserver = new ResultDispatcher2(SurveyDiagnoseFragment.this, 3);
  public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new ResultCallback(SurveyDiagnoseFragment.this, 7);

  /**
   * Interfaz que debe implementar el contexto al que se adjunta el fragmento
   */
  public interface OnSurveyEventListener {
    void onPageChanged(int position);

    void onSurveyDismissed();

    void onNumericOutOfRange3(float value, float min, float max);

    void onSurveySent();
  }

  @Override
  public void nextButtonStep(int min, int id, View view, String questionType, int text, int id2, int code, int answerCode, int max, int max2) {
    Button nexBtn = view.findViewById(R.id.button_next);
    // The last step (id == size() - 1) shows the finish label instead of the next label.
    nexBtn.setText(id != size() - 1 ?
            getString(R.string.lbl_frag_survey_detail_btn_next_next_step)
            : getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey));
    // The order must match the constructor. The listener takes its view id from min, its range
    // from max and max2, its answerCode from text and its id2 from code.
    nexBtn.setOnClickListener(new SurveyNextClickListener(SurveyDiagnoseFragment.this, id, questionType, view, min, max, max2, text, code));
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initPreferences();

    this.shimmerViewContainer.b();
    this.shimmerViewContainer.animate();

    Bundle args = this.getArguments();
    // getArguments() must not be null. Missing keys fall back to survey 1, encounter type 13 and
    // limit 1000.
    this.surveyId = args.getInt("surveyId", 1);
    this.encounterType = args.getInt("encounterType", 13);
    this.surveyFillOutLimit = args.getInt("surveyFillOutLimit", 1000);

    this.sqMapList = new HashMap<>();
    // survey_id is always present, so sendEncounter reads size() > 1 as at least one stored
    // answer.
    SurveyEncounterAnswerHeader sea = new SurveyEncounterAnswer("survey_id", String.valueOf(this.surveyId), 0);
    this.sqMapList.put(sea.name, sea);

    // Obtiene o crea el ViewModel en el ViewModelStore del fragmento
    ViewModelProvider.Factory factory = this.viewModelFactory;
    ViewModel viewModel = new ViewModelProvider(this, factory).get(SurveyViewModel2.class);
    this.surveysDetailsViewModel = (SurveyViewModel2) viewModel;

    //Cargamos la encuesta y observamos sus preguntas
    this.surveysDetailsViewModel.loadSurveys(this.surveyId, false);
    this.surveysDetailsViewModel.questions.observe(getViewLifecycleOwner(), questionsObserver);

    this.surveysDetailsViewModel.getFillOutCount(this.surveyId).observe(getViewLifecycleOwner(), fillOutCountObserver);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement OnSurveyEventListener, otherwise attaching throws RuntimeException.
    if (context instanceof OnSurveyEventListener) {
      this.listener = (OnSurveyEventListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnCovid19DiagnoseSurveyEventListener");
    }

    prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
    // onActivityCreated runs later and overwrites this with the encounterType argument.
    encounterType = 13;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_survey_covid19_diagnose, container, false);
    dagger.android.support.AndroidSupportInjection.inject(this);
    // onActivityCreated calls methods on shimmerViewContainer, so it must be set here.
    this.shimmerViewContainer = view.findViewById(R.id.sfl_frag_covid19_diagnose_survey);
    return view;
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    // sendEncounter and both click listeners read verticalStepperView, so it must be set before
    // any step button is clicked.
    this.verticalStepperView = rootView.findViewById(R.id.vsv_frag_covid19_diagnose_survey);
  }

  @Override
  public void prevButtonStep(int min, int id, View view, String questionType, int text, int id2, int code, int answerCode, int max, int max2) {
    Button prevBtn = view.findViewById(R.id.button_prev);
    // The first step (id 0) shows the cancel label instead of the previous label.
    prevBtn.setText(id != 0 ?
            getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step)
            : getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));
    view.findViewById(R.id.button_prev).setOnClickListener(new PrevStepClickListener(SurveyDiagnoseFragment.this, id, questionType, view, min, text, code));
  }


  /**
   * Envia las respuestas de la encuesta cuando se trata del ultimo paso.
   */
  public final void sendEncounter(boolean waitDialog) {
    // Only the final step sends. A false value returns without any effect.
    if (waitDialog) {
      if (this.verticalStepperView.b()) {
        return;
      }
      // If only survey_id is stored, a validation snackbar is shown and nothing is sent.
      if (this.sqMapList.size() > 1) {
        // The timestamp is formatted in UTC but has no zone suffix, so readers must assume UTC.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date dNow = new Date();
        sfd.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The timestamp is added after the size check, so it never counts as an answer.
        SurveyEncounterAnswerHeader sea = new SurveyEncounterAnswer("timestamp", sfd.format(dNow), 0);
        this.sqMapList.put(sea.name, sea);
        this.surveysDetailsViewModel.addDefaultAnswers(this.sqMapList, this.encounterType);
        Snackbar.make(this.verticalStepperView, R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT).show();
        this.saveOrUpdatePersonSurveyFillOutCount();
        if (this.listener != null) {
          this.listener.onSurveySent();
        }
      } else {
        Snackbar.make(this.verticalStepperView, R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT).show();
      }
    }
  }
}
