/*
 * Runs a stepper-based glucose survey inside a host that must implement
 * GlucoseLevelSurveyEventListener, collecting answers into the inherited sqMapList keyed by answer
 * name. onAttach takes the listener and preferences, onCreateView injects dependencies and finds
 * the shimmer placeholder, onViewCreated finds the stepper, and onActivityCreated reads the
 * arguments, seeds the map, loads the survey through SurveyViewModel2 and starts observing.
 * prevButtonStep and nextButtonStep wire the step buttons. On the last step sendEncounter adds
 * timestamp and measurement answers, saves through the view model, then compares glucoseLevel with
 * the preference limits to choose the low, high or finished callback.
 */
package app.survey;

import dagger.android.support.AndroidSupportInjection;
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurementTypes;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import moe.feng.common.stepperview.VerticalStepperView;

public class GlucoseSurveyFragment extends SurveyDetailFragment4 {
    public static final int UNSET = 0;
    /**
     * Filled by AndroidSupportInjection in onCreateView and read in onActivityCreated, so
     * injection must happen before the view model lookup.
     */
    public ViewModelProvider.Factory viewModelFactory;
    public GlucoseLevelSurveyEventListener listener;
    public int glucoseLevel;
    public int measurementId;
    public int measurementTypeId;
    /**
     * Readings strictly between these bounds or equal to either one count as normal in
     * sendEncounter; initPreferences loads them.
     */
    public int highGlucoseLimit;
    public int lowGlucoseLimit;
    public int lowAlertQuestionId;
    public int highAlertQuestionId;
    public String lowAlertName;
    public String highAlertName;
    public int lowAlertType;
    public int highAlertType;

    public Observer<List<Survey>> surveysObserver = new app.health.listeners.Link(this, 12);
    public Observer<List<SurveyQuestion>> questionsObserver = new app.health.listeners.Link(this, 10);
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new app.health.listeners.CallbackAdapter(this, 11);

    public interface GlucoseLevelSurveyEventListener {
        void onSurveyFinished();

        void onHighGlucose(int questionId, String alertName, int alertType);

        void onLowGlucose(int questionId, String alertName, int alertType);

        void onNumericOutOfRange(float value, float minLimit, float maxLimit);

        void onStepChanged(int stepIndex);

        void onCancelled();
    }

    @Override
    public void prevButtonStep(int stepIndex, int numSteps, View view, String questionType, int encounterType, int vsId, int vsIndex, int isLastStep, int questionId, int surveyId) {
        ((Button) view.findViewById(R.id.button_prev)).setText(numSteps != 0 ? getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step) : getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));

        view.findViewById(R.id.button_prev).setOnClickListener(new StepButtonClickListener(
                this,
                numSteps,
                questionType,
                view,
                stepIndex,
                encounterType,
                1
        ));
    }

    @Override
    public void nextButtonStep(int stepIndex,
                        int index,
                        View view,
                        String questionType,
                        int encounterType,
                        int vsId,
                        int vsIndex,
                        int isLastStep,
                        int questionId,
                        int surveyId)
    {
        Button nextButton = view.findViewById(R.id.button_next);
        // This uses the same last-index test as GlucoseNextStepClickListener, so the Finish label and the
        // submit step line up.
        nextButton.setText((index == size() - 1)
                ? getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey)
                : getString(R.string.lbl_frag_survey_detail_btn_next_next_step));

        nextButton.setOnClickListener(new GlucoseNextStepClickListener(this, index, questionType, view, stepIndex, encounterType, isLastStep));
    }

    @Override
    public void initPreferences() {
        super.initPreferences();
        prefs.getBoolean("pref_2ndGLMSurveyEnabled", false);
        // Defaults apply when the keys are absent, giving a normal range of 70 to 161 inclusive.
        lowGlucoseLimit = prefs.getInt("pref_2ndGLMGlucoseLevelMinLimit", 70);
        highGlucoseLimit = prefs.getInt("pref_2ndGLMGlucoseLevelMaxLimit", 161);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on prefs, which onAttach opens before this callback runs.
        initPreferences();
        shimmerViewContainer.startShimmer();
        shimmerViewContainer.animate();

        Bundle args = getArguments();
        surveyId = args.getInt("surveyId", 1);
        args.getString("surveyName", "Encuesta");
        // Replaces the 4 that onAttach assigned, so the argument decides the encounter type and a
        // missing argument yields 2.
        encounterType = args.getInt("encounterType", 2);
        surveyFillOutLimit = args.getInt("surveyFillOutLimit", 1000);

        sqMapList = new HashMap<>();
        // The map always starts with this survey_id entry, which is why sendEncounter treats a
        // size of 1 as no answers given.
        SurveyEncounterAnswer surveyIdAnswer = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
        sqMapList.put(surveyIdAnswer.name, surveyIdAnswer);

        // Same lookup as ViewModelProvider.get(SurveyViewModel2.class)
        ViewModelProvider.Factory factory = this.viewModelFactory;
        ViewModel viewModel = new ViewModelProvider(this, factory).get(SurveyViewModel2.class);
        surveysDetailsViewModel = (SurveyViewModel2) viewModel;
        // Observers are bound to the view lifecycle, so they stop receiving updates once the
        // fragment's view is destroyed.
        surveysDetailsViewModel.loadSurveys(surveyId, false);

        surveysDetailsViewModel.surveys.observe(
                getViewLifecycleOwner(),
                surveysObserver
        );
        surveysDetailsViewModel.getFillOutCount(surveyId).observe(
                getViewLifecycleOwner(),
                fillOutCountObserver
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time instead of later, when
        // a callback would be needed.
        if (context instanceof GlucoseLevelSurveyEventListener) {
            listener = (GlucoseLevelSurveyEventListener) context;
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", 0);
            encounterType = 4;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnGlucoseLevelSurveyEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_glucose_level, container, false);
        AndroidSupportInjection.inject(this);
        shimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.sfl_frag_glucose_level_survey);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached host gets no callbacks; sendEncounter checks for null before each
        // call.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        verticalStepperView = (VerticalStepperView) view.findViewById(R.id.vsv_frag_glucose_level_survey);
    }

    public final void sendEncounter(boolean isLastStep) {
        // Submission goes ahead only for the last step and only when the stepper's b() returns
        // false.
        if (!isLastStep || verticalStepperView.b()) {
            return;
        }

        // Only the seeded survey_id entry is present, so nothing is sent and the user is asked to
        // answer first.
        if (sqMapList.size() <= 1) {
            Snackbar.make(verticalStepperView, R.string.lbl_validate_send_survey, -1).show();
            return;
        }

        // Seconds precision in UTC with no zone suffix in the text, so the receiver must assume
        // UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SurveyEncounterAnswer timestampAnswer = new SurveyEncounterAnswer(
                "timestamp",
                simpleDateFormat.format(date),
                0
        );
        sqMapList.put(timestampAnswer.name, timestampAnswer);
        // Keyed by measurementId as text, so an earlier answer stored under the same name is
        // replaced.
        SurveyEncounterAnswer measurementAnswer = new SurveyEncounterAnswer(
                String.valueOf(measurementId),
                GlucoseLevelMeasurementTypes.GENERAL.getLabel(),
                measurementTypeId
        );
        sqMapList.put(measurementAnswer.name, measurementAnswer);
        // Answers and the fill-out count are saved before the range check, so low, high and normal
        // readings are all recorded.
        surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);
        saveOrUpdatePersonSurveyFillOutCount();

        // With limits 70 and 161, a reading of 65 calls onLowGlucose, 200 calls onHighGlucose, and
        // 120 shows the finish snackbar and calls onSurveyFinished; an alert path skips that
        // snackbar and onSurveyFinished.
        int valueToCheck = glucoseLevel;
        if (valueToCheck < lowGlucoseLimit) {
            if (listener != null) {
                listener.onLowGlucose(
                        lowAlertQuestionId,
                        lowAlertName,
                        lowAlertType
                );
            }
            return;
        }
        if (valueToCheck > highGlucoseLimit) {
            if (listener != null) {
                listener.onHighGlucose(
                        highAlertQuestionId,
                        highAlertName,
                        highAlertType
                );
            }
            return;
        }

        // A duration of -1 is Snackbar.LENGTH_SHORT.
        Snackbar.make(verticalStepperView, R.string.lbl_send_survey_finish, -1).show();
        if (listener != null) {
            listener.onSurveyFinished();
        }
    }
}
