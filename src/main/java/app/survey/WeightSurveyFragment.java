/*
 * Shows a weight survey as a vertical stepper and, on the last step, submits the answers together
 * with height, BMI and vital-sign entries. onAttach requires the host to implement
 * OnWeightSurveyEventListener and opens the preferences that initPreferences later reads height
 * from. onCreateView and onViewCreated find the shimmer and the stepper. onActivityCreated then
 * reads the arguments, seeds sqMapList with survey_id, builds the view model and observes
 * questions and fill-out count. setNumericQuestion builds an EditText whose id is the viewId and
 * wires the prev/next buttons, whose click listeners later look that id up. sendEncounter adds the
 * extra entries and hands the map to the view model.
 */
package app.survey;

import app.viewmodel.SurveyViewModel2;
import app.crashreport.CallbackDispatcher;
import app.crashreport.ResultDispatcher;
import dagger.android.support.AndroidSupportInjection;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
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

public class WeightSurveyFragment extends SurveyDetailFragment4
{

    public static final int initialStep;

    static
    {
        initialStep = 0;
    }

    /**
     * Divided by the squared height in metres to give the BMI that is sent on finish.
     */
    public float weight;

    /**
     * Height in centimetres, used for the Body Mass Index calculation.
     */
    public int height;

    /**
     * Vital-sign fields stay 0 unless the matching question was answered with a number. They are
     * sent even when 0.
     */
    public float systolicPressure;

    public float diastolicPressure;

    public float heartRate;

    public float bodyTemperature;

    /**
     * Set in onAttach and cleared in onDetach, so each call to it is null-checked.
     */
    public OnWeightSurveyEventListener listener;

    /**
     * Attached in onActivityCreated to the view lifecycle owner, so they stop receiving updates
     * once the view is destroyed.
     */
    public Observer<List<SurveyQuestion>> questionsObserver = new ResultDispatcher(this, 14);
    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new CallbackDispatcher(this, 12);

    /**
     * Ids and encounter types for the entries that sendEncounter adds on finish. Each id becomes
     * an sqMapList key, so two equal ids leave only the entry put later.
     */
    public int heightQuestionId;
    public int bmiQuestionId;

    public int heightEncounterType;
    public int bmiEncounterType;

    public int systolicQuestionId;
    public int systolicEncounterType;

    public int diastolicQuestionId;
    public int diastolicEncounterType;

    public int heartRateQuestionId;
    public int heartRateEncounterType;

    public int temperatureQuestionId;
    public int temperatureEncounterType;

    /**
     * Read in onActivityCreated to build the view model; it is not assigned in this class.
     */
    public ViewModelProvider.Factory viewModelFactory;

    public interface OnWeightSurveyEventListener
    {
        void onValueOutOfRange3(float weightValue, float minAllowedWeightValue, float maxAllowedWeightValue);

        void onSurveySent2();

        void onStepChanged3(int newStepNumber);

        void onSurveyCancelled4();
    }


    @Override
    public void initPreferences()
    {
        super.initPreferences();
        // prefs is set in onAttach, which runs before onActivityCreated calls this method; a
        // missing stored height falls back to 170.
        height = prefs.getInt("pref_currentPersonHeight", 170);

    }

    /**
     * Acts only when called for the last step and b() returns false. It then either submits the
     * map or shows a validation snackbar.
     */
    public final void sendEncounter(boolean isFinishSurveyQuestion)
    {
        if (isFinishSurveyQuestion)
        {
            boolean areValid = verticalStepperView.b();

            if (!areValid)
            {
                // onActivityCreated puts survey_id in first, so more than one entry means at least
                // one further entry has been stored.
                if (sqMapList.size() > 1)
                {
                    //Sending a survey encounter

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date = new Date();

                    // Formatted in UTC, but the pattern writes no offset into the text.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String utcDate = dateFormat.format(date);

                    SurveyEncounterAnswerHeader sqRequestTimestamp = new SurveyEncounterAnswer("timestamp", utcDate, 0);
                    sqMapList.put(sqRequestTimestamp.name, sqRequestTimestamp);

                    // Height comes from preferences, not from an answer.
                    SurveyEncounterAnswerHeader sqHeightQuestion = new SurveyEncounterAnswer(String.valueOf(heightQuestionId), String.valueOf(height), heightEncounterType);
                    sqMapList.put(sqHeightQuestion.name, sqHeightQuestion);

                    // BMI = weight / (height/100)². A weight of 70 with a height of 170 gives 70 /
                    // 2.89 ≈ 24.22. A height of 0 gives Infinity, or NaN when the weight is also
                    // 0.
                    SurveyEncounterAnswerHeader sqBmiQuestion = new SurveyEncounterAnswer(String.valueOf(bmiQuestionId), String.valueOf(weight / (float) Math.pow(height / 100f, 2)), bmiEncounterType);
                    sqMapList.put(sqBmiQuestion.name, sqBmiQuestion);

                    // Vital signs are written as float strings, so 120 becomes "120.0".
                    SurveyEncounterAnswerHeader sqSystolicPressureQuestion = new SurveyEncounterAnswer(String.valueOf(systolicQuestionId), String.valueOf(systolicPressure), systolicEncounterType);
                    sqMapList.put(sqSystolicPressureQuestion.name, sqSystolicPressureQuestion);

                    SurveyEncounterAnswerHeader sqDiastolicPressureQuestion = new SurveyEncounterAnswer(String.valueOf(diastolicQuestionId), String.valueOf(diastolicPressure), diastolicEncounterType);
                    sqMapList.put(sqDiastolicPressureQuestion.name, sqDiastolicPressureQuestion);

                    SurveyEncounterAnswerHeader sqHeartRateQuestion = new SurveyEncounterAnswer(String.valueOf(heartRateQuestionId), String.valueOf(heartRate), heartRateEncounterType);
                    sqMapList.put(sqHeartRateQuestion.name, sqHeartRateQuestion);

                    SurveyEncounterAnswerHeader sqTemperatureQuestion = new SurveyEncounterAnswer(String.valueOf(temperatureQuestionId), String.valueOf(bodyTemperature), temperatureEncounterType);
                    sqMapList.put(sqTemperatureQuestion.name, sqTemperatureQuestion);

                    // Runs after all extra entries are in the map so that they are included; the
                    // fill-out count is then saved and the host is told.
                    surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);
                    saveOrUpdatePersonSurveyFillOutCount();

                    if (listener != null)
                    {
                        listener.onSurveySent2();
                    }
                }
                else
                {
                    // Reached when only the survey_id entry is present.
                    Snackbar.make(verticalStepperView, R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }


    //region Lifecycle Methods

    @Override
    public void onActivityCreated(@Nullable Bundle bundle)
    {
        super.onActivityCreated(bundle);

        // The shimmer runs while the questions load.
        shimmerViewContainer.startShimmer();
        shimmerViewContainer.animate();

        //Load preferences
        initPreferences();

        //Get Bundle
        Bundle args = getArguments();
        // Defaults used when an argument is absent: survey 1, encounter type 2, fill-out limit
        // 1000.
        surveyId = args.getInt("surveyId", 1);
        encounterType = args.getInt("encounterType", 2);
        surveyFillOutLimit = args.getInt("surveyFillOutLimit", 1000);

        // A new map is created each time this runs, so earlier answers are dropped, and survey_id
        // is always its first entry.
        sqMapList = new HashMap<>();
        SurveyEncounterAnswerHeader sqHeader = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
        sqMapList.put(sqHeader.name, sqHeader);

        // The view model must exist before loading starts and observers are attached.
        surveysDetailsViewModel = new ViewModelProvider(this, viewModelFactory).get(SurveyViewModel2.class);

        surveysDetailsViewModel.loadSurveys(surveyId, false);
        surveysDetailsViewModel.questions.observe(getViewLifecycleOwner(), questionsObserver);

        surveysDetailsViewModel.getFillOutCount(surveyId).observe(getViewLifecycleOwner(), fillOutCountObserver);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        // A host that does not implement the listener is rejected right away with a
        // RuntimeException.
        if (context instanceof OnWeightSurveyEventListener)
        {
            listener = (OnWeightSurveyEventListener) context;
            prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

            encounterType = 5; //Overwritten from the fragment arguments in onActivityCreated
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnWeightSurveyEventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_survey_weight, container, false);

        //Inject into Injectable fragment
        AndroidSupportInjection.inject(this);

        // The shimmer must be found here because onActivityCreated starts it.
        shimmerViewContainer = view.findViewById(R.id.sfl_frag_weight_survey);
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the listener keeps sendEncounter from calling back into a detached host.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // The stepper must be set here, before any click handler or sendEncounter uses it.
        verticalStepperView = (VerticalStepperView) view.findViewById(R.id.vsv_frag_weight_survey);
    }

    //endregion

    //region Logic Methods

    @Override
    public void prevButtonStep(int viewId, int itemIndex, View view, String questionType, int answerDescId, int i3, int questionId, int i5, int min, int max)
    {
        Button button = view.findViewById(R.id.button_prev);

        // The first step offers cancel instead of going back.
        button.setText((itemIndex != 0)
                ? (getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step))
                : (getString(R.string.lbl_frag_survey_detail_btn_prev_cancel)));

        // The last argument is passed to SurveyAnswerClickListener2 unchanged.
        view.findViewById(R.id.button_prev).setOnClickListener(new SurveyAnswerClickListener2(this, itemIndex, questionType, view, viewId, answerDescId, 1));
    }

    @Override
    public void nextButtonStep(int viewId, int itemIndex, View view, String questionType, int answerDescId, int i3, int questionId, int i5, int min, int max)
    {
        Button button = view.findViewById(R.id.button_next);

        // The finish label appears exactly when itemIndex == size() - 1, the same test the click
        // listeners use for the last step.
        button.setText((itemIndex == size() - 1)
                ? (getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey))
                : (getString(R.string.lbl_frag_survey_detail_btn_next_next_step)));
        // min, max and questionId go to the click listener, which validates and stores the answer.
        button.setOnClickListener(new WeightNextStepClickListener(this, itemIndex, questionType, view, viewId, min, max, answerDescId, questionId));
    }

    @Override
    public void setNumericQuestion(int viewId, View view, int itemIndex, String questionType, int answerDescId, int i3, int questionId, int i5, int min, int max)
    {
        // The answer field is built in code rather than from a layout.
        EditText editText = new EditText(view.getContext());
        editText.setGravity(Gravity.LEFT);
        editText.setTag("EditText" + viewId);
        // The id equals viewId, so click listeners find this field with findViewById(viewId).
        editText.setId(viewId);
        editText.setHint(getString(R.string.lbl_frag_survey_detail_text_field_hint));
        editText.setMaxLines(1);
        editText.setPadding(10, 35, 10, 35);
        // The InputType constants are separate bits, so + works like |: numeric input with a
        // decimal point allowed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);

        //dynamically set the edittext background resource
        editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_edittext));

        //Set the text colour
        editText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorDivide));
        // Added before getLayoutParams because the parent assigns the params. The cast below needs
        // containerLayout to be a LinearLayout.
        containerLayout.addView(editText);

        //Set the layout of the view
        LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
        viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        editText.setLayoutParams(viewParams);

        //Make the EditText focusable after adding it to the view container
        editText.setFocusable(true);

        //Restore a previous value of the EditText to the containerView
        SurveyEncounterAnswerHeader prevAnswer = sqMapList.get(String.valueOf(viewId));

        // The key String.valueOf(viewId) matches the key under which Text/Numeric answers are
        // saved, so returning to this step shows the earlier value.
        if (prevAnswer != null)
            editText.setText(prevAnswer.value);

        // The next button is wired before the previous button.
        nextButtonStep(viewId, itemIndex, view, questionType, answerDescId, i3, questionId, i5, min, max);
        prevButtonStep(viewId, itemIndex, view, questionType, answerDescId, i3, questionId, i5, min, max);
    }

    //endregion
}
