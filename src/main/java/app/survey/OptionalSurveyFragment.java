package app.survey;

import app.viewmodel.SurveyViewModel2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.helpers.AppLogUtil;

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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;


/**
 * Optional survey shown as a vertical stepper. Answers collect in sqMapList keyed by answer name
 * and reach the view model only through sendEncounter. The host context must implement
 * SurveyEventListener.
 */
public class OptionalSurveyFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;
    public SurveyEventListener eventListener;
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * sqList is set before initStepper runs so the steps can be built from it. The shimmer
     * placeholder is hidden only after the stepper exists.
     */
    public Observer<List<SurveyQuestion>> questionsObserver = surveyQuestions -> {
        sqList = surveyQuestions;

        initStepper(surveyQuestions);
        shimmerViewContainer.c();
        shimmerViewContainer.setVisibility(View.GONE);
    };

    /**
     * Fill-out count updates are received but not acted on.
     */
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = personSurveyFillOutCount -> {
    };

    public OptionalSurveyFragment() {
        // Required empty public constructor
    }

    /**
     * Only the last question gets the finish label: with 5 questions, position 4 (size() - 1). All
     * others get the next-step label.
     */
    @Override
    public void nextButtonStep(int questionId, int position, View questionView, String answerType, int answerFlag, int surveyId, int surveyType, int encounterType, int minValue, int maxValue) {
        Button next = questionView.findViewById(R.id.button_next);
        next.setText(position == size() - 1 ? getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey)
                : getString(R.string.lbl_frag_survey_detail_btn_next_next_step));
        next.setOnClickListener(new SurveyNextClickListener(this, position, answerType, questionView,
                questionId, minValue, maxValue, answerFlag, surveyType, 1));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPreferences();

        shimmerViewContainer.b();
        shimmerViewContainer.animate();

        // Missing arguments fall back to survey 1, encounter type 14 and a fill-out limit of 1000.
        // The encounter type read here replaces the one set in onAttach, which runs earlier.
        Bundle bundle = getArguments();
        surveyId = bundle.getInt("surveyId", 1);
        encounterType = bundle.getInt("encounterType", 14);
        surveyFillOutLimit = bundle.getInt("surveyFillOutLimit", 1000);

        sqMapList = new HashMap<>();

        // Seeded entry so every submission carries the survey id. sendEncounter counts it as the
        // one entry present before any answer.
        SurveyEncounterAnswer sea = new SurveyEncounterAnswer("survey_id",
                String.valueOf(surveyId), 0);
        sqMapList.put(sea.name, sea);

        // Resolves the view model the way ViewModelProvider.get does. An instance already in this
        // fragment's store under the default key is reused instead of created again.
        ViewModelProvider.Factory viewModelFactory = this.viewModelFactory;
        SurveyViewModel2 surveyViewModel = new ViewModelProvider(this, viewModelFactory).get(SurveyViewModel2.class);
        surveysDetailsViewModel = surveyViewModel;

        // Both subscriptions pass the view lifecycle owner rather than the fragment itself.
        surveysDetailsViewModel.loadSurveys(surveyId, false);

        surveysDetailsViewModel.questions.observe(getViewLifecycleOwner(), questionsObserver);

        surveysDetailsViewModel.getFillOutCount(surveyId).observe(getViewLifecycleOwner(), fillOutCountObserver);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that does not implement SurveyEventListener throws, so eventListener
        // is always set once attach succeeds.
        if (context instanceof SurveyEventListener) {
            eventListener = (SurveyEventListener) context;
            prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
            encounterType = 14;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCovid19TrackingSurveyEventListener");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_survey_covid19_tracking, container, false);

        dagger.android.support.AndroidSupportInjection.inject(this);

        // Looked up here because onActivityCreated starts the shimmer before any questions arrive.
        shimmerViewContainer = view.findViewById(R.id.sfl_frag_covid19_tracking_survey);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The stepper must exist before questionsObserver or sendEncounter use it.
        verticalStepperView = view.findViewById(R.id.vsv_frag_covid19_tracking_survey);
    }

    public interface SurveyEventListener {
        void onStepSelected3(int position);

        void onSurveySubmitted3();

        void onNumericOutOfRange2(float value, float minValue, float maxValue);

        void onSurveyCancelled3();
    }

    @Override
    public void prevButtonStep(int questionId, int position, View questionView, String answerType, int answerFlag, int surveyId, int surveyType, int encounterType, int minValue, int maxValue) {
        // Step DEFAULT_INDEX (0) shows the cancel label; every later step shows the previous-step
        // label.
        Button next = questionView.findViewById(R.id.button_prev);
        next.setText(position != DEFAULT_INDEX ? getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step)
                : getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));
        questionView.findViewById(R.id.button_prev).setOnClickListener(new SurveyPreviousClickListener(this, position, answerType, questionView,
                questionId, answerFlag, surveyType));
    }


    /**
     * Submits only for the last step, and only when verticalStepperView.b() returns false.
     */
    public final void sendEncounter(boolean last) {

        if (last) {
            if (!verticalStepperView.b()) {

                // More than one entry means at least one answer beyond the seeded survey_id.
                // Otherwise a validation snackbar is shown and nothing is sent.
                if (sqMapList.size() > 1) {

                    // The timestamp is UTC, to the second, with no zone suffix. It is added before
                    // the map goes to addDefaultAnswers, so it is part of the submission.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                    Date date = new Date();
                    sdfs.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String title = "timestamp",
                            key = sdfs.format(date);

                    SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title, key, 0);

                    sqMapList.put(sea.name, sea);
                    surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);

                    Snackbar.make(verticalStepperView, R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT).show();
                    saveOrUpdatePersonSurveyFillOutCount();

                    // The listener is notified last, after the save and the snackbar.
                    if (eventListener != null) {
                        eventListener.onSurveySubmitted3();
                    }
                } else {
                    Snackbar.make(verticalStepperView, R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }
}
