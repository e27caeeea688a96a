/*
 * Hosts a stepper-based survey and submits its answers. During creation it reads surveyId,
 * encounterType and the fill-out limit from the arguments, seeds sqMapList with a survey_id entry,
 * and gets SurveyViewModel2 from the injected factory to observe the survey list and the person's
 * fill-out count. nextButtonStep and prevButtonStep attach click listeners to each step's buttons,
 * and the Next listener writes answers into sqMapList before calling finishSurvey or
 * finishSurveyWithNavigation. These two finish methods refuse when sqMapList holds nothing but
 * survey_id. Otherwise they add a UTC timestamp, let the view model add default answers, update
 * the fill-out count and report to the hosting activity through OnSurveyEventListener.
 */
package app.survey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.transport.MultiModeHandler;
import dagger.android.support.AndroidSupportInjection;
import moe.feng.common.stepperview.VerticalStepperView;
import app.health.listeners.Link;
import app.viewmodel.SurveyViewModel2;

public class SurveyDetailFragment extends SurveyDetailFragment4 {

   /**
    * These three values, not surveyId or encounterType, are what both finish methods report to the
    * listener.
    */
   public int savedSurveyId;
   public String savedSurveyName;
   public int savedEncounterType;
   public ViewModelProvider.Factory viewModelFactory;
   public static final int DEFAULT_ZERO = 0;
   /**
    * surveyObserver and fillOutCountObserver are attached in onActivityCreated against the view
    * lifecycle.
    */
   public Observer<List<Survey>> surveyObserver = new MultiModeHandler(this, 11);
   public Observer<List<SurveyQuestion>> questionsObserver = new Link(this, 11);
   public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new Link(this, 9);
   @Override
   public void nextButtonStep(int id, int position, View view, String questionType, int questionId, int maxVal, int skipCode, int positions, int min, int max) {
      Button btNext = view.findViewById(R.id.button_next);
      // The last position gets the finish label, matching the isLastStep test in
      // SurveyAnswerClickListener.
      btNext.setText(position == size() - 1 ? getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey) : getString(R.string.lbl_frag_survey_detail_btn_next_next_step));
      // Argument order matters here: id becomes the listener's questionId, which is the widget id
      // it reads; min and max become its range; and this method's questionId becomes its sequence.
      btNext.setOnClickListener(new SurveyAnswerClickListener(this, position, questionType, view, id, min, max, questionId, skipCode));
   }

   public final void finishSurvey(boolean isLastStep, boolean hasNextStep) {
      if (isLastStep && !hasNextStep) {
         // A size of 1 means only the survey_id entry seeded in onActivityCreated is present, so
         // no question was answered and nothing is submitted.
         if (this.sqMapList.size() <= 1) {
            Snackbar
               .make(verticalStepperView, R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT)
               .show();
            return;
         }

         // The pattern has no zone suffix, so only the UTC setting fixes its meaning; 14:05:09
         // local time in UTC+2 is written as 12:05:09.
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
         Date now = new Date();
         formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
         // Stored under "timestamp" with sequence 0, replacing any earlier timestamp if this runs
         // again.
         SurveyEncounterAnswer answer = new SurveyEncounterAnswer("timestamp", formatter.format(now), 0);
         this.sqMapList.put(answer.name, answer);

         // Runs after the timestamp is added, so the view model receives the complete map.
         surveysDetailsViewModel.addDefaultAnswers(this.sqMapList, this.encounterType);

         Snackbar
            .make(verticalStepperView, R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT)
            .show();

         // save how many times this person has filled out this survey
         saveOrUpdatePersonSurveyFillOutCount();

         if (listener != null) {
            // navigateTo is false on every call from this method; finishSurveyWithNavigation
            // passes its own flag instead.
            listener.onSurveySubmitted2(savedSurveyId, savedSurveyName, savedEncounterType, false);
         }
      }
   }

   /**
    * Same steps as finishSurvey, except that moveToResult is passed on as navigateTo. The Coded
    * branch with skip code 103 calls it with true and false, so it submits from any step.
    */
   public final void finishSurveyWithNavigation(boolean isLastStep, boolean hasNextStep, boolean moveToResult) {
      if (isLastStep && !hasNextStep) {
         if (this.sqMapList.size() <= 1) {
            Snackbar
               .make(verticalStepperView, R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT)
               .show();
            return;
         }

         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
         Date now = new Date();
         formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
         SurveyEncounterAnswer answer = new SurveyEncounterAnswer("timestamp", formatter.format(now), 0);
         this.sqMapList.put(answer.name, answer);

         surveysDetailsViewModel.addDefaultAnswers(this.sqMapList, this.encounterType);

         Snackbar
            .make(verticalStepperView, R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT)
            .show();

         // save how many times this person has filled out this survey
         saveOrUpdatePersonSurveyFillOutCount();

         if (listener != null) {
            listener.onSurveySubmitted2(savedSurveyId, savedSurveyName, savedEncounterType, moveToResult);
         }
      }
   }

   /**
    * The hosting activity must implement this interface, which onAttach enforces.
    */
   public interface OnSurveyEventListener {

      void onSurveySubmitted2(int submittedSurveyId, String surveyName, int encounterType, boolean navigateTo);

      /**
       * Called by the Next listener when a Numeric answer falls outside a configured range.
       */
      void onNumericOutOfRange(float value, float min, float max);

      void onStepChanged(int position);

      void onSurveyCancelled();
   }

   public OnSurveyEventListener listener;

   @Override
   public void prevButtonStep(int id, int position, View view, String questionType, int questionId, int maxVal, int skipCode, int positions, int min, int max) {
      Button btPrev = view.findViewById(R.id.button_prev);
      // On the first step the Previous button is labelled as cancel.
      btPrev.setText(position != 0 ? getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step) : getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));
      // The Previous listener receives the step id and questionId but no range or skip code.
      view.findViewById(R.id.button_prev).setOnClickListener(new PreviousClickListener(this, position, questionType, view, id, questionId));
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // prefs was set in onAttach, which runs before this method.
      initPreferences();

      shimmerViewContainer.startShimmer();
      shimmerViewContainer.animate();

      // getArguments() returns null for a fragment created without arguments, and the next line
      // would then throw, so this fragment needs a Bundle.
      Bundle args = getArguments();

      // Missing keys fall back to survey 1, encounter type 21 and a fill-out limit of 1000.
      this.surveyId = args.getInt("surveyId", 1);
      this.encounterType = args.getInt("encounterType", 21);
      this.surveyFillOutLimit = args.getInt("surveyFillOutLimit", 1000);

      // A new map on each call, so answers entered before the view is recreated are not carried
      // over.
      this.sqMapList = new HashMap<>();

      // the survey id is always part of the answers
      SurveyEncounterAnswer surveyId = new SurveyEncounterAnswer("survey_id", String.valueOf(this.surveyId), 0);
      this.sqMapList.put(surveyId.name, surveyId);

      ViewModelProvider.Factory factory = this.viewModelFactory;
      // viewModelFactory is used after the injection in onCreateView, which runs before this
      // method.
      ViewModel viewModel = new ViewModelProvider(this, factory).get(SurveyViewModel2.class);
      surveysDetailsViewModel = (SurveyViewModel2) viewModel;
      surveysDetailsViewModel.loadSurveys(this.surveyId, false);
      // Observing with the view lifecycle owner stops updates when the view is destroyed.
      surveysDetailsViewModel.surveys.observe(getViewLifecycleOwner(), surveyObserver);

      // get person fill out count for this survey
      surveysDetailsViewModel
         .getFillOutCount(this.surveyId)
         .observe(getViewLifecycleOwner(), fillOutCountObserver);
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // Attaching fails with a RuntimeException unless the context implements
      // OnSurveyEventListener, so listener is set whenever attach succeeds.
      if (context instanceof OnSurveyEventListener) {
         listener = (OnSurveyEventListener) context;
      } else {
         throw new RuntimeException(context.toString() + " must implement OnCovid19SimpleTrackingSurveyEventListener");
      }
      this.prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
      // This value is replaced in onActivityCreated by the argument, which also defaults to 21.
      this.encounterType = 21;
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_survey_covid19_simple_tracking, container, false);
      // Injection happens here, before onActivityCreated reads viewModelFactory.
      AndroidSupportInjection.inject(this);
      shimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.sfl_frag_covid19_simple_tracking_survey);
      return view;
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      // The step listeners and both finish methods use verticalStepperView, so it has to be bound
      // here first.
      verticalStepperView = (VerticalStepperView) view.findViewById(R.id.vsv_frag_covid19_simple_tracking_survey);
   }
}
