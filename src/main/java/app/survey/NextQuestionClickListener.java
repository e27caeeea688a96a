/*
 * Handles the next-step button of one survey question. It reads the answer from the question's
 * widget according to answerType, checks it, stores it in the fragment's sqMapList and then moves
 * on through sendEncounter and the stepper's b(). Every value it needs is captured in the
 * constructor, so one listener serves one question at one position. An empty answer to a mandatory
 * question shows a toast and stays on the step, while an empty optional answer advances without
 * storing anything. Numeric range failures and the over-limit case for survey type 134 go to the
 * fragment's listener instead of advancing.
 */
package app.survey;

import app.device.EnumNames;
import app.device.ConversionUtils;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;

/**
 * All fields are final and set once in the constructor, so changing a question's bounds or
 * position means building a new listener.
 */
public final class NextQuestionClickListener implements View.OnClickListener {
    public final SurveyDetailFragment3 fragment;
    /**
     * surveyType only changes the Spinner_Numeric branch, while encounterType is passed to every
     * answer this class stores.
     */
    public final int surveyType;
    public final int encounterType;
    public final String answerType;
    public final View questionView;
    public final int questionId;
    /**
     * minValue and maxValue bound Numeric answers only, and the bound is ignored unless maxValue
     * is greater than minValue.
     */
    public final int maxValue;
    public final int minValue;
    /**
     * position picks the question in sqList (its mandatory flag) and decides whether this click is
     * on the last step.
     */
    public final int position;

    public NextQuestionClickListener(SurveyDetailFragment3 surveyDetailFragment3, int position,
                                     String answerType, View questionView, int questionId,
                                     int minValue, int maxValue, int encounterType, int surveyType) {

        this.fragment = surveyDetailFragment3;
        this.position = position;
        this.answerType = answerType;
        this.questionView = questionView;
        this.questionId = questionId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.encounterType = encounterType;
        this.surveyType = surveyType;
    }

    @Override
    public final void onClick(View view) {
        SurveyDetailFragment3 surveyDetailFragment3 = this.fragment;

        int position = this.position;

        String answerType = this.answerType;

        View questionView = this.questionView;
        int questionId = this.questionId;

        int minValue = this.minValue;
        int maxValue = this.maxValue;

        int encounterType = this.encounterType;
        int surveyType = this.surveyType;

        String str;
        SurveyEncounterAnswer answerHeader;
        // The keyboard is hidden on every click, even when validation keeps the user on the same
        // step.
        surveyDetailFragment3.hideKeyboard(view);
        // lastStep is true only for the final index: with 5 questions, position 4 gives 5 - 1 ==
        // 4.
        boolean lastStep = surveyDetailFragment3.size() - 1 == position;
        // Only a mandatory flag of exactly 1 blocks empty answers below; any other value lets an
        // empty answer advance without storing.
        int required = surveyDetailFragment3.sqList.get(position).getIsMandatory();


        // Each branch casts the view found under questionId, so the widget type must match
        // answerType or a ClassCastException follows; an answerType with no case does nothing at
        // all.
        switch (answerType) {

            case "MultiCoded":
                // MultiCoded answers are neither read nor stored, and the step does not change.
                surveyDetailFragment3.showUnsupportedQuestionTypeDialog();
                break;
            case "Spinner_Numeric":
                // The picked int becomes the stored text, and the question id as text is the
                // answer's title, e.g. id 42 gives "42".
                int pickedValue = ((NumberPicker) questionView.findViewById(questionId)).getValue();
                str = String.valueOf(pickedValue);
                String title = String.valueOf(questionId);
                if (str.length() > 0) {
                    answerHeader = new SurveyEncounterAnswer(title, str, encounterType);
                    // For any survey type except 134 the picked value is stored and the flow
                    // advances with no limit check.
                    if (surveyType != 134) {
                        surveyDetailFragment3.sqMapList.put(answerHeader.name, answerHeader);
                        surveyDetailFragment3.sendEncounter(lastStep);
                        surveyDetailFragment3.verticalStepperView.b();
                    } else {
                        // The picked value may not exceed the answer stored under the fragment's title key
                        int upperLimit = Integer.parseInt(surveyDetailFragment3.sqMapList.get(surveyDetailFragment3.title).value);
                        // The entry under title must already exist and hold an integer string.
                        // With "8" stored there, picking 8 stores and advances, while picking 9
                        // calls onStepChanged(9, 8) and stores nothing.
                        if (pickedValue <= upperLimit) {
                            surveyDetailFragment3.sqMapList.put(answerHeader.name, answerHeader);
                            surveyDetailFragment3.sendEncounter(lastStep);
                            surveyDetailFragment3.verticalStepperView.b();
                        } else if (surveyDetailFragment3.listener != null) {
                            // With no listener set, an over-limit pick is dropped and the step
                            // does not change.
                            surveyDetailFragment3.listener.onStepChanged(pickedValue, upperLimit);
                        }
                    }

                } else if (required == 1) {
                    Toast.makeText(questionView.getContext(), surveyDetailFragment3.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();

                } else {
                    surveyDetailFragment3.sendEncounter(lastStep);
                    surveyDetailFragment3.verticalStepperView.b();
                }
                break;
            case "Text":
            case "Numeric":
                // Text and Numeric share this EditText read; only Numeric adds the parse and range
                // check.
                str = ((EditText) questionView.findViewById(questionId)).getText().toString();
                String string = String.valueOf(questionId);
                if (str.length() > 0) {
                    if (answerType.equals("Numeric")) {
                        // The text must parse as a float, otherwise Float.parseFloat throws
                        // NumberFormatException.
                        float number = Float.parseFloat(str);
                        float min = minValue * 1.0f;
                        float max = maxValue * 1.0f;
                        // The range is only checked when a valid one is configured
                        if (max > min && (number < min || number > max)) {
                            if (surveyDetailFragment3.listener != null) {
                                surveyDetailFragment3.listener.onValueOutOfRange(number, min, max);
                            }
                            // break leaves the switch before storing or advancing, so the user
                            // stays on the step after the listener is told.
                            break;
                        }
                    }
                    // Numeric answers are stored as the typed string, not as the parsed float.
                    answerHeader = new SurveyEncounterAnswer(string, str, encounterType);
                    surveyDetailFragment3.sqMapList.put(answerHeader.name, answerHeader);
                    surveyDetailFragment3.sendEncounter(lastStep);
                    surveyDetailFragment3.verticalStepperView.b();
                } else if (required == 1) {
                    Toast.makeText(questionView.getContext(), surveyDetailFragment3.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                } else {
                    surveyDetailFragment3.sendEncounter(lastStep);
                    surveyDetailFragment3.verticalStepperView.b();
                }
                break;
            case "Coded":

                RadioGroup group = questionView.findViewById(questionId);
                // A group with no radio buttons ends the click with no action, even for optional
                // questions.
                if (group.getChildCount() > 0) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which skips to
                    // the mandatory check below.
                    int checkedId = group.getCheckedRadioButtonId();


                    if (checkedId > 0) {
                        RadioButton radioButton = questionView.findViewById(checkedId);

                        // Recovers the option key by removing questionId * 1000000 from the button
                        // id: question 7 with button id 7000003 gives key 3.
                        int foreignKey = radioButton.getId() - (questionId * 1000000);

                        radioButton.getText().toString();

                        str = String.valueOf(foreignKey);
                        String title2 = String.valueOf(questionId);

                        SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title2,
                                str, encounterType);

                        surveyDetailFragment3.sqMapList.put(sea.name, sea);
                        surveyDetailFragment3.verticalStepperView.b();
                        surveyDetailFragment3.sendEncounter(lastStep);
                        // return rather than break, so the handling for an unchecked group below
                        // is skipped after a stored answer.
                        return;
                    }
                    if (required == 1) {
                        Toast.makeText(questionView.getContext(), surveyDetailFragment3.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    } else {
                        surveyDetailFragment3.sendEncounter(lastStep);
                        surveyDetailFragment3.verticalStepperView.b();
                    }
                }
                break;
            case "Boolean":
                // A ToggleButton always yields "true" or "false", so Boolean answers are stored
                // and advance whatever the mandatory flag.
                str = String.valueOf(((ToggleButton) questionView.findViewById(questionId)).isChecked());
                String title3 = String.valueOf(questionId);

                SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title3, str,
                        encounterType);
                surveyDetailFragment3.sqMapList.put(sea.name, sea);
                surveyDetailFragment3.sendEncounter(lastStep);
                surveyDetailFragment3.verticalStepperView.b();
                break;
            case "Date":
            case "Time":
            case "Datetime":
                // Date, Time and Datetime share one text read, and the stored key is built from
                // questionId, "#" and answerType through EnumNames.concatIntStrings.
                str = ConversionUtils.getTextOrEmpty((TextView) questionView.findViewById(questionId), questionId);
                if (str.length() > 0) {
                    SurveyEncounterAnswer answerHeader3 = new SurveyEncounterAnswer(EnumNames.concatIntStrings(questionId, "#", answerType), str, encounterType);
                    surveyDetailFragment3.sqMapList.put(answerHeader3.name, answerHeader3);
                    surveyDetailFragment3.sendEncounter(lastStep);
                    surveyDetailFragment3.verticalStepperView.b();
                } else if (required == 1) {
                    Toast.makeText(questionView.getContext(), surveyDetailFragment3.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                } else {
                    surveyDetailFragment3.sendEncounter(lastStep);
                    surveyDetailFragment3.verticalStepperView.b();
                }
        }
    }
}
