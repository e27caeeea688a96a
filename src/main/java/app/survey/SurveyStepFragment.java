package app.survey;

import app.viewmodel.SurveyViewModel2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import app.crashreport.ResultDispatcher;
import app.health.listeners.CallbackAdapter;
import app.helpers.AppLogUtil;
import callbacks.CallbackDispatcher;

/**
 * One survey shown as a vertical stepper. Answers are collected in sqMapList by field name and
 * sent on submit.
 */
public class SurveyStepFragment extends BaseFragment {

    private static final int DEFAULT_VALUE = 0;

    public int completedSurveyId;

    public int fillOutLimit;

    public boolean finished;

    public String encounterName;

    public OnFragmentInteractionListener mListener;

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    @Override
    public void nextButtonStep(int currentStep, int numberOfSteps, View view,
            String encounterName, int dayOfWeek, int hour, int minute, int period, int frequencyDegree,
            int durationHours) {
        Button nextButton = view.findViewById(R.id.button_next);
        // The finish label is used only when numberOfSteps is the last index. For example, with
        // size() of 5 it appears at 4.
        nextButton.setText(numberOfSteps == size() - 1 ? getString(
                R.string.lbl_frag_survey_detail_btn_next_finish_survey)
                : getString(R.string.lbl_frag_survey_detail_btn_next_next_step));
        nextButton.setOnClickListener(new AnswerNextListener(this,
                numberOfSteps, encounterName, view, currentStep, frequencyDegree, durationHours,
                dayOfWeek, minute));
    }

    @Override
    public void prevButtonStep(int currentStep, int numberOfSteps, View view, String encounterName,
            int dayOfWeek, int hour, int minute, int period, int frequencyDegree, int durationHours) {
        Button prevButton = view.findViewById(R.id.button_prev);
        // Step 0 shows "cancel" instead of "previous step".
        prevButton.setText(numberOfSteps != DEFAULT_VALUE ? getString(
                R.string.lbl_frag_survey_detail_btn_prev_previous_step)
                : getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));
        view.findViewById(R.id.button_prev).setOnClickListener(
                new AnswerSaveListener(this, numberOfSteps,
                        encounterName, view, currentStep, dayOfWeek));
    }

    public final void submitSurvey(boolean isNetworkConnected, boolean isLogged) {
        // Nothing happens, not even a message, unless the network is connected and isLogged is
        // false.
        if (isNetworkConnected && !isLogged) {
            // sqMapList always holds the survey_id entry, so a size above 1 means at least one
            // other entry was added.
            if (sqMapList.size() > 1) {

                // Sent as UTC with no offset suffix, in the form yyyy-MM-ddTHH:mm:ss. Putting it
                // under the same key again on a later submit replaces the previous value.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date dobj = new Date();
                df.setTimeZone(TimeZone.getTimeZone("UTC"));

                SurveyEncounterAnswerHeader timeStamp = new SurveyEncounterAnswer(
                        "timestamp", df.format(dobj), 0);
                sqMapList.put(timeStamp.name, timeStamp);

                surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);
                Snackbar.make(verticalStepperView, R.string.lbl_send_survey_finish,
                        Snackbar.LENGTH_SHORT).show();

                saveOrUpdatePersonSurveyFillOutCount();

                if (mListener != null) {
                    mListener.onSurveySubmitted(completedSurveyId, encounterName, fillOutLimit, finished);
                }
            } else {
                Snackbar.make(verticalStepperView, R.string.lbl_validate_send_survey,
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    public Observer<List<Survey>> surveysObserver = new CallbackAdapter(this, 10);

    public Observer<List<SurveyQuestion>> questionsObserver = new CallbackDispatcher(this, 14);

    public Observer<PersonSurveyFillOutCount> countObserver = new ResultDispatcher(this, 13);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPreferences();

        shimmerViewContainer.b();
        shimmerViewContainer.animate();

        // Arguments are required. A missing bundle throws here. Absent keys fall back to survey 1,
        // encounter type 23 and a limit of 1000.
        Bundle bundle = this.getArguments();
        surveyId = bundle.getInt("surveyId", 1);
        encounterType = bundle.getInt("encounterType", 23);
        surveyFillOutLimit = bundle.getInt("surveyFillOutLimit", 1000);

        // Starts each pass with only the survey_id entry, so answers from an earlier view are not
        // carried over.
        sqMapList = new HashMap<>();

        SurveyEncounterAnswerHeader surveyIdHeader = new SurveyEncounterAnswer(
                "survey_id", String.valueOf(this.surveyId), 0);
        sqMapList.put(surveyIdHeader.name, surveyIdHeader);

        // get survey details view models using view model factory
        surveysDetailsViewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory)
                .get(SurveyViewModel2.class);

        surveysDetailsViewModel.loadSurveys(this.surveyId, false);

        // Bound to the view lifecycle, so these observers stop when the view is destroyed and are
        // re-added on the next pass.
        surveysDetailsViewModel.surveys.observe(getViewLifecycleOwner(), surveysObserver);

        surveysDetailsViewModel.getFillOutCount(this.surveyId).observe(getViewLifecycleOwner(), countObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, or attaching fails at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEpilepsySeizureRecordEventListener");
        }

        prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // Default only. onActivityCreated later overwrites it from the arguments.
        encounterType = 23;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_survey_epilepsy_seizure_record, container,
                false);
        // Called in onCreateView, which runs before onActivityCreated reads viewModelFactory.
        dagger.android.support.AndroidSupportInjection.inject(this);

        shimmerViewContainer = rootView.findViewById(R.id.sfl_frag_epilepsy_seizure_record_survey);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needed by submitSurvey as the Snackbar anchor.
        verticalStepperView = view.findViewById(R.id.vsv_frag_epilepsy_seizure_record_survey);
    }

    // Container Activity must implement this interface
    public interface OnFragmentInteractionListener {

        void onSurveySubmitted(int surveyId, String name, int fill, boolean finished);

        void onScoresUpdated(float score1, float score2, float score3);

        void onStepCancelled();

        void onStepSelected2(int stepIndex);
    }
}
