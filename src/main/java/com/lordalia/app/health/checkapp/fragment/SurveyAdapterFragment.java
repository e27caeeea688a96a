/*
 * Runs a step-by-step survey inside a vertical stepper. Once attached to a host that implements
 * SurveyAdapterListener and injected, it reads survey parameters from its arguments, asks a
 * ViewModel for the questions and the person's fill-out count, and hands itself to the stepper as
 * adapter when questions arrive. For each step it labels and wires the next and previous buttons.
 * A click reads the step's input widget by question id, stores the answer in the shared sqMapList
 * and moves the stepper. On the last step, if more than the seeded survey_id entry exists, it adds
 * a UTC timestamp, gives the map to the ViewModel, updates the fill-out count and tells the host.
 */
package com.lordalia.app.health.checkapp.fragment;

import app.device.ConversionUtils;
import app.device.EnumNames;
import dagger.android.support.AndroidSupportInjection;
import app.survey.SurveyDetailFragment4;
import app.viewmodel.SurveyViewModel2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import moe.feng.common.stepperview.VerticalStepperView;

/**
 * Fragment that acts as the stepper's adapter; answers are collected per click, not when the
 * stepper changes step by other means.
 */
public class SurveyAdapterFragment extends SurveyDetailFragment4 {

    /**
     * Set only in onAttach; every dispatcher checks it for null before calling it.
     */
    private SurveyAdapterListener listener;

    /**
     * Callbacks the host activity must implement; onAttach refuses any other host.
     */
    public interface SurveyAdapterListener{
        void onSurveyCompleted3();
        void onFillOutLimitExceeded(int maxFillOuts);
        void onCancelAttempted();
        void onNumericValueOutOfRange(float value, float min, float max);
    }

    /**
     * Filled by configureDagger during onCreateView, so it is set before onActivityCreated builds
     * the ViewModel with it.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener stops the fragment with a RuntimeException
        // instead of failing later on a null listener.
        if (!(context instanceof SurveyAdapterListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnSurveyAdapterEventListener");
        } else {
            this.listener = (SurveyAdapterListener) context;
        }

        // Private app preferences opened here are read later when initPreferences runs in
        // onActivityCreated.
        this.prefs = context.getSharedPreferences(
                "com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_survey_adapter,
                container, false);

        // Configure dependency injection
        this.configureDagger();

        // Started in onActivityCreated and stopped, then hidden, once a question list arrives,
        // whether empty or not.
        this.shimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.sfl_frag_survey_adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must exist before questions arrive, because surveyQuestionsResponse sets the adapter on
        // it.
        this.verticalStepperView = (VerticalStepperView) view.findViewById(R.id.vsv_frag_survey_adapter);
    }

    // ------------------------------------------------------------------
    // -------------------- PROVIDERS -----------------------------------
    // ------------------------------------------------------------------

    private void configureDagger(){
        // Injects viewModelFactory into this fragment.
        AndroidSupportInjection.inject(this);
    }

    // ------------------------------------------------------------------
    // -------------------- LISTENERS -----------------------------------
    // ------------------------------------------------------------------

    private void applySurveyQuestions(List<SurveyQuestion> surveyQuestions) {
        // Questions are observed with the view lifecycle owner, so a view is present when this
        // runs.
        View view = this.getView();
        this.surveyQuestionsResponse(view, surveyQuestions);
    }

    /**
     * Lets a shared observer (Link kind 8) hand the questions to the fragment it was built for.
     */
    public static void onSurveyQuestionsLoaded(SurveyAdapterFragment fragment, List<SurveyQuestion> surveyQuestions) {
        // Same path the fragment's own LiveData observer uses, so both sources behave alike.
        fragment.applySurveyQuestions(surveyQuestions);
    }

    /**
     * Lets a shared observer (app.crashreport.ResultDispatcher kind 11) hand the fill-out count to
     * the fragment it was built for.
     */
    public static void onPersonSurveyFillOutCountChanged(SurveyAdapterFragment fragment, PersonSurveyFillOutCount psfoc) {
        // Goes through the same null check and limit test as the internal observer.
        fragment.updateFillOutCount(psfoc);
    }

    // --------------------- Observers ---------------------

    private Observer<PersonSurveyFillOutCount> personSurveyFillOutCountObserver = this::updateFillOutCount;

    /**
     * A null value is ignored and the previous count is kept.
     */
    private void updateFillOutCount(PersonSurveyFillOutCount psfoc) {
        if(psfoc != null){
            this.currentPsfoc = psfoc;
            this.currentFillOutCount = this.currentPsfoc.getFillOutCount();

            // The limit is reached at equality: with surveyFillOutLimit 3 and a count of 3 the
            // host is told, and with a count of 2 nothing happens.
            if(isMeasurementLimitEnabled && currentFillOutCount >= surveyFillOutLimit)
                this.onSurveyFillOutLimitExceeded();
        }
    }


    // ------------------------------------------------------------------
    // -------------------- ACTIONS and VALIDATION ----------------------
    // ------------------------------------------------------------------

    @Override
    public void nextButtonStep(int sqId, int position, View view, String sqFormat,
                               int alpha, int mills, int minDateMillis, int maxDateMillis,
                               int minVal, int maxVal) {
        // Each step's layout has its own button_next, so the label and listener are set per step.
        Button btn = view.findViewById(R.id.button_next);

        // Final step
        if(position == size() - 1){
            // Only the last index gets the finish label; with size() 5 that is position 4.
            btn.setText(getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey));
        }else {
            btn.setText(getString(R.string.lbl_frag_survey_detail_btn_next_next_step));
        }
        // The lambda captures this step's id, format, bounds and alpha, so a click always reads
        // the widget of the step it was built for.
        btn.setOnClickListener((View v)-> handleNextButtonClick(view, position, sqFormat, sqId, minVal, maxVal, alpha, v));
    }

    @Override
    public void prevButtonStep(int sqId, int position, View view, String sqFormat,
                               int alpha, int mills, int lMills, int mMills,
                               int minVal, int maxVal) {
        // The first step's previous button acts as cancel, the others go back one step.
        Button btn = view.findViewById(R.id.button_prev);

        btn.setText((position != 0) ?
                    getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step) :
                    getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));

        // The click handler saves the current input before moving back, so a typed answer is kept.
        view.findViewById(R.id.button_prev)
                .setOnClickListener((View v)-> handlePrevButtonClick(position, sqFormat, view, sqId, alpha, v));
    }

    /**
     * Reads the widget whose id equals sqId, validates it by format, stores one answer and then
     * calls verticalStepperView.b() and sendEncounter; a required question left empty only shows a
     * toast and stays on the step.
     */
    private void handleNextButtonClick(View view, int position, String sqFormat, int sqId, int minVal, int maxVal, int alpha, View v) {
        String key, question;
        float value;

        // Hides the keyboard before reading, so the field's text is final.
        hideKeyboard(view);

        // Find out if it is the last step
        boolean sendEncounter = false;
        // On the last step the stored answers are submitted after the usual save.
        if(position == size() - 1){
            sendEncounter = true;
        }

        // Is the question required to be responded
        int required = sqList.get(position).getIsMandatory();

        // Only the listed format strings are handled; any other format makes the click do nothing.
        switch (sqFormat) {
            case "Text": {
                EditText eTxt = view.findViewById(sqId);

                question = eTxt.getText().toString();
                key = String.valueOf(sqId);

                // Empty text is skipped; an optional question still moves on and may submit
                // without an entry for it.
                if(question.length() > 0){
                    SurveyEncounterAnswerHeader sqAnswer_text = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_text.name, sqAnswer_text);
                    // In the saving branches b() runs before sendEncounter, which checks b()
                    // again.
                    verticalStepperView.b();

                    this.sendEncounter(sendEncounter);
                }else {
                    if(required == 1){
                        Toast.makeText(view.getContext(),
                                getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    }else {
                        verticalStepperView.b();
                        this.sendEncounter(sendEncounter);
                    }
                }

                break;
            }

            case "MultiCoded": {

                // MultiCoded answers are neither stored nor advanced past; only the dialog is
                // shown.
                this.showUnsupportedQuestionTypeDialog();

                break;
            }

            case "Numeric": {
                EditText numTxt = view.findViewById(sqId);

                question = numTxt.getText().toString();
                key = String.valueOf(sqId);

                if(question.length() > 0){
                    if(sqFormat.equals("Numeric")){
                        value = Float.parseFloat(question);
                        // Range check runs only when maxVal is greater than minVal, so bounds like
                        // 0 and 0 accept any number.
                        float minimum = minVal * 1.0f;
                        float maximum = maxVal * 1.0f;

                        if(maximum > minimum){
                            // Example: with bounds 30 and 45, 50 is reported, while 30 and 45
                            // themselves pass.
                            if(value < minimum || value > maximum){
                                // Show a message that the numeric is out of range
                                this.onSurveyNumericValueEnteredOutOfRange(value, minimum, maximum);
                                numTxt.setText("");
                                numTxt.setFocusable(true);

                                // Leaving here skips saving and moving, so the user must enter a
                                // new value on the same step.
                                return;
                            }
                        }
                    }

                    SurveyEncounterAnswerHeader sqAnswer_nume = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_nume.name, sqAnswer_nume);
                    verticalStepperView.b();

                    this.sendEncounter(sendEncounter);
                }else {
                    if(required == 1){
                        Toast.makeText(view.getContext(),
                                getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    }else {
                        verticalStepperView.b();
                        this.sendEncounter(sendEncounter);
                    }
                }

                break;
            }

            case "Spinner_Numeric": {
                NumberPicker nPicker = view.findViewById(sqId);
                // The picker always holds a number, so the answer is its current value as text.
                question = String.valueOf(nPicker.getValue());
                key = String.valueOf(sqId);

                if(question.length() > 0){
                    SurveyEncounterAnswerHeader sqAnswer_spiNume = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_spiNume.name, sqAnswer_spiNume);

                    this.sendEncounter(sendEncounter);
                    verticalStepperView.b();
                }else {
                    if(required == 1){
                        Toast.makeText(view.getContext(),
                                getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    }else {
                        this.sendEncounter(sendEncounter);
                        verticalStepperView.b();
                    }
                }

                break;
            }

            case "Boolean": {
                ToggleButton tButton = view.findViewById(sqId);
                // A toggle always has a state, so true or false is stored whether or not the
                // question is required.
                question = String.valueOf(tButton.isChecked());
                key = String.valueOf(sqId);

                SurveyEncounterAnswerHeader sqAnswer_boolean = new SurveyEncounterAnswer(key, question, alpha);
                this.sqMapList.put(sqAnswer_boolean.name, sqAnswer_boolean);
                verticalStepperView.b();

                this.sendEncounter(sendEncounter);

                break;
            }

            case "Coded": {
                RadioGroup radioGroup = view.findViewById(sqId);
                // With no options in the group nothing happens: no answer, no toast and no step
                // change.
                if(radioGroup.getChildCount() > 0){
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is chosen, which falls to
                    // the required check.
                    if(selectedId > 0) {
                        RadioButton rdBtn = view.findViewById(selectedId);

                        // The option code is encoded in the button id
                        int vCode = rdBtn.getId() - (1000000 * sqId);
                        String vText = rdBtn.getText().toString();

                        // Example: sqId 7 and button id 7000003 give code 3, stored as the answer
                        // "3".
                        question = String.valueOf(vCode);
                        key = String.valueOf(sqId);

                        SurveyEncounterAnswerHeader sqAnswer_coded = new SurveyEncounterAnswer(key, question, alpha);
                        this.sqMapList.put(sqAnswer_coded.name, sqAnswer_coded);
                        verticalStepperView.b();

                        this.sendEncounter(sendEncounter);
                    }else {
                        if(required == 1){
                            Toast.makeText(view.getContext(),
                                    getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                        }else {
                            verticalStepperView.b();
                            this.sendEncounter(sendEncounter);
                        }
                    }
                }

                break;
            }

            case "Date":
            case "Time":
            case "Datetime": {
                TextView txtField = view.findViewById(sqId);
                // Text comes through ConversionUtils.getTextOrEmpty, so an empty result means no
                // date or time was picked.
                question = ConversionUtils.getTextOrEmpty(txtField, sqId);
                // For these three formats the key is built by EnumNames.concatIntStrings from
                // sqId, "#" and the format, not from sqId alone.
                key = EnumNames.concatIntStrings(sqId, "#", sqFormat);

                if(question.length() > 0){
                    SurveyEncounterAnswerHeader sqAnswer_dtTime = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_dtTime.name, sqAnswer_dtTime);
                    verticalStepperView.b();

                    this.sendEncounter(sendEncounter);
                }else {
                    if(required == 1){
                        Toast.makeText(view.getContext(),
                                getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    }else {
                        verticalStepperView.b();
                        this.sendEncounter(sendEncounter);
                    }
                }

                break;
            }
        }
    }


    /**
     * Saves whatever the step holds without required or range checks, so going back keeps partial
     * input, then moves the stepper back unless on the first step.
     */
    private void handlePrevButtonClick(int position, String sqFormat, View view, int sqId, int alpha, View v) {
        String key, question;

        // If the position is cero, then cancel the survey
        if(position == 0) {
            // The cancel request goes to the host, but the method still goes on to save the
            // current input.
            this.onSurveyCancelAttempted();
        }

        switch (sqFormat) {
            case "Text": {
                EditText eTxt = view.findViewById(sqId);

                question = eTxt.getText().toString();
                key = String.valueOf(sqId);

                if(question.length() > 0) {
                    SurveyEncounterAnswerHeader sqAnswer_text = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_text.name, sqAnswer_text);
                }

                break;
            }

            case "MultiCoded": {
                this.showUnsupportedQuestionTypeDialog();

                break;
            }

            case "Numeric": {
                EditText numTxt = view.findViewById(sqId);

                question = numTxt.getText().toString();
                key = String.valueOf(sqId);

                // A Numeric value outside its bounds is stored here as typed; the range is checked
                // only on the forward path.
                if(question.length() > 0){
                    SurveyEncounterAnswerHeader sqAnswer_nume = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_nume.name, sqAnswer_nume);
                }

                break;
            }

            case "Spinner_Numeric": {
                NumberPicker nPicker = view.findViewById(sqId);
                question = String.valueOf(nPicker.getValue());
                key = String.valueOf(sqId);

                if(question.length() > 0){
                    SurveyEncounterAnswerHeader sqAnswer_spiNume = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_spiNume.name, sqAnswer_spiNume);
                }

                break;
            }

            case "Boolean": {
                ToggleButton tButton = view.findViewById(sqId);
                question = String.valueOf(tButton.isChecked());
                key = String.valueOf(sqId);

                // As on the forward path, the toggle state is always stored.
                SurveyEncounterAnswerHeader sqAnswer_boolean = new SurveyEncounterAnswer(key, question, alpha);
                this.sqMapList.put(sqAnswer_boolean.name, sqAnswer_boolean);

                break;
            }

            case "Coded": {
                RadioGroup radioGroup = view.findViewById(sqId);

                if(radioGroup.getChildCount() > 0){
                    int selectedId = radioGroup.getCheckedRadioButtonId();

                    // Same code rule as forward: button id minus 1000000 times sqId, so id 7000002
                    // with sqId 7 stores "2".
                    if(selectedId > 0) {
                        // The option code is encoded in the button id
                        question = String.valueOf(selectedId - (1000000 * sqId));
                        key = String.valueOf(sqId);

                        SurveyEncounterAnswerHeader sqAnswer_coded = new SurveyEncounterAnswer(key, question, alpha);
                        this.sqMapList.put(sqAnswer_coded.name, sqAnswer_coded);
                    }
                }

                break;
            }

            case "Date":
            case "Time":
            case "Datetime": {
                TextView txtField = view.findViewById(sqId);
                question = ConversionUtils.getTextOrEmpty(txtField, sqId);
                key = EnumNames.concatIntStrings(sqId, "#", sqFormat);

                if(question.length() > 0){
                    SurveyEncounterAnswerHeader sqAnswer_dtTime = new SurveyEncounterAnswer(key, question, alpha);
                    this.sqMapList.put(sqAnswer_dtTime.name, sqAnswer_dtTime);
                }

                break;
            }
        }

        // Only steps after the first call c(); the first step calls setAnimationEnabled with the
        // negation of f.
        if(position != 0 ){
            verticalStepperView.c();
        }else {
            verticalStepperView.setAnimationEnabled(!verticalStepperView.f);
        }
    }

    // ------------------------------------------------------------------
    // -------------------- EVENT DISPATCHERS ---------------------------
    // ------------------------------------------------------------------

    private void onSurveyCancelAttempted(){
        // Dispatchers do nothing when no listener is set.
        if(this.listener != null){
            listener.onCancelAttempted();
        }
    }

    private void onSurveyFillOutLimitExceeded(){
        if(this.listener != null){
            // Passes the limit read from the arguments, not the current count.
            listener.onFillOutLimitExceeded(this.surveyFillOutLimit);
        }
    }

    private void onSurveyFinished(){
        if(this.listener != null){
            listener.onSurveyCompleted3();
        }
    }

    private void onSurveyNumericValueEnteredOutOfRange(float eVal, float min, float max){
        if(this.listener != null){
            listener.onNumericValueOutOfRange(eVal, min, max);
        }
    }


    private void surveyQuestionsResponse(View view, List<SurveyQuestion> sqList) {
        // An empty list only stops the shimmer; no adapter is set and sqList keeps its previous
        // value.
        if(sqList.size() > 0){
            this.sqList = sqList;
            numberOfQuestions = sqList.size();

            // Setting the SURVEY adapter
            verticalStepperView.setStepperAdapter(this);

            // Stopping the shimmer effect
            shimmerViewContainer.stopShimmer();
            // Hiding the placeholder reveals the stepper once the list is handled.
            shimmerViewContainer.setVisibility(View.GONE);

        }else {
            // Stopping the shimmer effect
            shimmerViewContainer.stopShimmer();

            shimmerViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the flag is true and verticalStepperView.b() then returns false.
     */
    private void sendEncounter(boolean sendEncounter) {
        if(sendEncounter){
            if(!verticalStepperView.b()){
                // Something besides the survey_id entry must have been answered
                if(this.sqMapList.size() > 1){

                    // Sending in UTC
                    SimpleDateFormat formatter =
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    // The current time is formatted with the UTC zone set on the formatter.
                    Date now = new Date();
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // For encounter type 12 the time of day is set to zero
                    Date dateSend = now;
                    // For encounter type 12 the hour, minute, second and millisecond are cleared
                    // in a default Calendar before formatting.
                    if(this.encounterType == 12){
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(now);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        dateSend = cal.getTime();
                    }

                    // Added under the answer's name; the map's put replaces an earlier timestamp
                    // if one exists.
                    SurveyEncounterAnswerHeader sqAnswer_timeStamp =
                            new SurveyEncounterAnswer("timestamp",
                                    formatter.format(dateSend), 0);
                    this.sqMapList.put(sqAnswer_timeStamp.name, sqAnswer_timeStamp);

                    // The ViewModel receives the whole map together with the encounter type.
                    this.surveysDetailsViewModel.addDefaultAnswers(this.sqMapList,
                            this.encounterType);

                    // Updating the number of fillouts
                    Snackbar.make(verticalStepperView, R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT).show();
                    // The fill-out count update follows the submission, before the host is told
                    // the survey is finished.
                    this.saveOrUpdatePersonSurveyFillOutCount();

                    // Finish with special procedures
                    this.onSurveyFinished();
                }else {
                    // Shown when the last step is reached with no answers besides survey_id.
                    Snackbar.make(verticalStepperView,
                            R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // ------------- ANDROID & OVERRIDED (extends) METHODS ---------------------
    // -------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onAttach opened prefs.
        this.initPreferences();

        // Starting the shimmer effect
        this.shimmerViewContainer.startShimmer();
        // The shimmer plays until surveyQuestionsResponse stops it.
        this.shimmerViewContainer.animate();

        // Reading the survey parameters from the arguments
        Bundle bundle = this.getArguments();
        // getArguments must return a bundle here; missing keys fall back to survey 1 and encounter
        // type 1.
        this.surveyId = bundle.getInt("surveyId", 1);
        this.encounterType = bundle.getInt("encounterType", 1);
        // The default limit of 1000 applies when the caller sets no limit.
        this.surveyFillOutLimit = bundle.getInt("surveyFillOutLimit", 1000);

        // A new map is made each time this runs, so answers start over with just the survey_id
        // entry.
        this.sqMapList = new HashMap<>();
        // Adding the survey_id as an answer entry
        SurveyEncounterAnswerHeader sqAnswer_survey_id =
                new SurveyEncounterAnswer("survey_id", String.valueOf(this.surveyId), 0);
        this.sqMapList.put(sqAnswer_survey_id.name, sqAnswer_survey_id);

        // All questions are loaded only for encounter types up to 1
        boolean allQuestionsEnabled = encounterType <= 1;

        // Configuring the viewModel
        ViewModelProvider.Factory factory = this.viewModelFactory;
        // The ViewModel is scoped to this fragment's own store, so it lasts as long as this
        // fragment.
        ViewModelStore viewModelStore = getViewModelStore();
        surveysDetailsViewModel = new ViewModelProvider(viewModelStore, factory).get(SurveyViewModel2.class);
        surveysDetailsViewModel.loadSurveys(this.surveyId, allQuestionsEnabled);
        // Both observers use the view lifecycle owner, so updates stop when the view is destroyed;
        // questions reach surveyQuestionsResponse through applySurveyQuestions.
        surveysDetailsViewModel.questions.observe(getViewLifecycleOwner(), this::applySurveyQuestions);

        // Loading metadata for the survey
        this.surveysDetailsViewModel.getFillOutCount(surveyId).observe(getViewLifecycleOwner(), this.personSurveyFillOutCountObserver);
    }
}
