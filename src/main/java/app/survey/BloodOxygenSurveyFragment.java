package app.survey;

import app.viewmodel.SurveyViewModel2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.AppLogUtil;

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

/**
 * Survey fragment class for new survey taking.
 */
public class BloodOxygenSurveyFragment extends BaseFragment {

    // Constants.
    private static final int FIRST_STEP_INDEX = 0;

    /**
     * Chooses the threshold used in sendEncounter: oxygenThreshold when true, noOxygenThreshold
     * otherwise.
     */
    public boolean usesOxygen;
    // Measured value compared against the oxygen thresholds.
    public int systolicPressure;
    public String surveyName;
    public int savedSurveyId;
    public String savedSurveyName;
    /**
     * Filled by fillOutCountObserver. It stays at the int default 0 until the LiveData first
     * delivers a value.
     */
    public int savedFillOutCount;
    public boolean secondSurveyEnabled;
    /**
     * Defaults from initPreferences are 85 without oxygen and 80 with oxygen. A reading strictly
     * below the chosen one triggers a follow-up survey.
     */
    public int noOxygenThreshold;
    public int oxygenThreshold;

    public ViewModelProvider.Factory viewModelFactory;
    public Observer<List<Survey>> surveysObserver =
            (surveys) -> {
            };
    public Observer<List<SurveyQuestion>> questionsObserver =
            (questions) -> {
            };
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver =
            (psfoc) -> {
                // Keep the stored fill out count of the active survey.
                savedFillOutCount = psfoc != null ? psfoc.fillOutCount : 0;
                // With no stored record, the count is 0 and the id falls back to the survey this
                // fragment shows.
                savedSurveyId = psfoc != null ? psfoc.surveyId : surveyId;
            };

    /**
     * Implement this interface to receive event callbacks from this fragment.
     * Event callbacks have the purpose of providing a the parent Activity
     * or Fragment with a way to handle fragment-specific events and interactions.
     */
    public interface OnBloodOxygenPercentageSurveyEventListener {
        void onStepChanged4(int stepIndex);
        void onValueOutOfRange4(float value, float minRange, float maxRange);
        void onSurveyCancelled5();
        void onSurveyCompleted();
        void onSecondSurveyRequested(int surveyId, String surveyName, int currentFillOutCount);
        /**
         * The calls in sendEncounter pass 5 as encounterType.
         */
        void onSurveyRequested(int surveyId, String surveyName, int currentFillOutCount, int encounterType);
    }

    /**
     * Set in onAttach and cleared in onDetach, so every call site checks it for null first.
     */
    public OnBloodOxygenPercentageSurveyEventListener listener;

    @Override
    public void initPreferences() {
        // Initializes parent preferences(if any).
        super.initPreferences();
        // Reads prefs, which onAttach opens. onAttach runs before onActivityCreated calls this
        // method.
        usesOxygen = prefs.getBoolean("pref_currentPersonUsesOxygen", false);

        secondSurveyEnabled = prefs.getBoolean("pref_2ndBOPMSurveyEnabled", false);
        noOxygenThreshold = prefs.getInt("pref_2ndBOPMNoOxygenThreshold", 85);
        oxygenThreshold= prefs.getInt("pref_2ndBOPMOxygenThreshold", 80);
    }

    @Override
    public void nextButtonStep(final int viewId,
                               final int stepNumber, View view, String questionType,
                               final int questionViewId,
                               final int validationRuleId,
                               final int encounterAnswerType,
                               final int patientVitalSignType,
                               final int minValue,
                               final int maxValue) {
        Button button = view.findViewById(R.id.button_next);
        // The last step shows the finish label. For example, with size() 4, step 3 is the last
        // step.
        button.setText(stepNumber == size() - 1
                ? getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey)
                : getString(R.string.lbl_frag_survey_detail_btn_next_next_step));

        button.setOnClickListener(new AnswerSaveClickListener(this,
                stepNumber,
                questionType,
                view,
                viewId,
                minValue, maxValue,
                questionViewId,
                encounterAnswerType));
    }

    /**
     * Shows the finish message, then reports completion to the host if it is still attached.
     */
    public final void finishSurvey(){
        //User has finished the survey.
        Snackbar.make(verticalStepperView, R.string.lbl_send_survey_finish,
                Snackbar.LENGTH_SHORT).show();

        // Notify the listening activity that this fragment has completed its job.
        if (listener != null) {
            listener.onSurveyCompleted();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize user preferences (if any).
        initPreferences();

        // Show the "loading view" aka "Shimmer".
        shimmerViewContainer.b();
        // onCreateView assigns shimmerViewContainer, and it runs before this method.
        shimmerViewContainer.animate();

        Bundle args = getArguments();
        // Store selected survey id and name.
        surveyId = args.getInt("surveyId", 1);
        surveyName = args.getString("surveyName", "Encuesta");

        // Overrides the 7 set in onAttach, because onAttach runs first. Without the argument, the
        // value becomes 2.
        encounterType = args.getInt("encounterType", 2);
        surveyFillOutLimit = args.getInt("surveyFillOutLimit", 1000);


        sqMapList = new HashMap<>();

        // Seeds the map with survey_id, so it always holds one entry. sendEncounter therefore
        // needs size() > 1 to know that at least one real answer was given.
        SurveyEncounterAnswerHeader tmp = new SurveyEncounterAnswer(
                "survey_id",
                String.valueOf(surveyId),
                0);
        sqMapList.put(tmp.name, tmp);

        // Does the same work as ViewModelProvider.get with its default key. It reuses the
        // SurveyViewModel2 already held by this fragment's store, so the instance survives
        // configuration changes. If none is held, it creates one through viewModelFactory.
        ViewModelProvider.Factory factory = this.viewModelFactory;
        surveysDetailsViewModel = new ViewModelProvider(this, factory).get(SurveyViewModel2.class);

        surveysDetailsViewModel.loadSurvey(surveyId, false);
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed. The
        // view already exists here, after onCreateView.
        surveysDetailsViewModel.surveys.observe(
                getViewLifecycleOwner(), surveysObserver);

        // Get previously saved survey fill out count of the active survey, if any.
        LiveData<PersonSurveyFillOutCount> fillOutCount =
                surveysDetailsViewModel.getFillOutCount(surveyId);
        // The count arrives asynchronously. If sendEncounter runs before that, it uses 0 for
        // savedFillOutCount and savedSurveyId.
        fillOutCount.observe(
                getViewLifecycleOwner(), fillOutCountObserver);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener; otherwise attaching fails immediately.
        if (context instanceof OnBloodOxygenPercentageSurveyEventListener) {
            listener = (OnBloodOxygenPercentageSurveyEventListener) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " must implement OnBloodOxygenPercentageSurveyEventListener");
        }

        // Must be assigned before initPreferences, which reads these keys.
        this.prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        encounterType = 7;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_survey_blood_oxygen_percentage, container, false);
        // Inject fields.
        dagger.android.support.AndroidSupportInjection.inject(this);

        // Get UI references.
        shimmerViewContainer = view.findViewById(R.id.sfl_frag_blood_oxygen_percentage_survey);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // finishSurvey and sendEncounter use this view. The Snackbar in each is anchored to it.
        verticalStepperView = view.findViewById(R.id.vsv_frag_blood_oxygen_percentage_survey);
    }

    /**
     * Sets up the previous step button of a survey step.
     */
    @Override
    public void prevButtonStep(final int viewId,
                               final int stepNumber,
                               final View view, final String questionType,
                               final int questionViewId,
                               final int validationRuleId,
                               final int encounterAnswerType,
                               final int patientVitalSignType,
                               final int minValue,
                               final int maxValue) {
        Button button = view.findViewById(R.id.button_prev);
        // Step 0 shows the cancel label instead of the previous-step label.
        button.setText(stepNumber != FIRST_STEP_INDEX
                ? getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step)
                : getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));

        view.findViewById(R.id.button_prev).setOnClickListener(new StepSaveClickListener(this,
                stepNumber,
                questionType,
                view,
                viewId,
                questionViewId));
    }

    /**
     * Acts only on the last step, and only while verticalStepperView.b() returns false.
     */
    public final void sendEncounter(boolean isLast){
        // Store the answers once the last step has been completed.
        if (isLast && !verticalStepperView.b()){
            // Greater than 1 because the survey_id entry is always present.
            if (sqMapList.size() > 1){

                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                Date currentTime = new Date();
                // The timestamp is written in UTC with no zone suffix in the pattern.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                SurveyEncounterAnswerHeader tmp2 = new SurveyEncounterAnswer(
                        "timestamp",
                        simpleDateFormat.format(currentTime),
                        0);
                sqMapList.put(tmp2.name, tmp2);

                // Called before the threshold checks, so it runs whether the survey finishes or
                // another survey is requested.
                surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);

                // The threshold is oxygenThreshold if usesOxygen, else noOxygenThreshold. Below
                // it, another survey is requested; at or above it, the survey finishes. Example
                // without oxygen and the default 85: a reading of 84 requests another survey,
                // while 85 finishes. When the second survey is disabled, the fill-out count is
                // saved only on finish. When it is enabled, the count is saved before the
                // comparison.
                if(!secondSurveyEnabled){
                    if(usesOxygen){
                        if(systolicPressure < oxygenThreshold){
                            if (listener != null) {
                                // Requests this same survey again with encounter type 5.
                                // finishSurvey is not called, so onSurveyCompleted is not sent.
                                listener.onSurveyRequested(surveyId, surveyName,
                                        savedFillOutCount, 5);
                            }
                        } else {
                            saveOrUpdatePersonSurveyFillOutCount();
                            finishSurvey();
                        }
                    } else {
                        if(systolicPressure < noOxygenThreshold){
                            if (listener != null) {
                                listener.onSurveyRequested(surveyId, surveyName,
                                        savedFillOutCount, 5);
                            }
                        } else {
                            saveOrUpdatePersonSurveyFillOutCount();
                            finishSurvey();
                        }
                    }
                } else {
                    saveOrUpdatePersonSurveyFillOutCount();
                    if(usesOxygen){
                        if (systolicPressure < oxygenThreshold) {
                            if (listener != null) {
                                // Uses savedSurveyId from the fill-out count observer, not
                                // surveyId.
                                listener.onSecondSurveyRequested(savedSurveyId, savedSurveyName,
                                        savedFillOutCount);
                            }
                        } else {
                            finishSurvey();
                        }
                    } else {
                        if(systolicPressure < noOxygenThreshold){
                            if (listener != null) {
                                listener.onSecondSurveyRequested(savedSurveyId, savedSurveyName,
                                        savedFillOutCount);
                            }
                        } else {
                            finishSurvey();
                        }
                    }
                }

            } else {
                //User has not provide answers.
                Snackbar.make(verticalStepperView, R.string.lbl_validate_send_survey,
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
