/*
 * Turns a click on one survey question's next button into a stored answer, a blocking toast, a
 * cleared out-of-range field, or a pass without storing. The widget is found by viewId inside view
 * and read according to type. Accepted answers go into the fragment's sqMapList, and
 * verticalStepperView.b() and sendEncounter follow on every path that is not blocked. Numeric
 * bounds come from min and max, and certain questionId values also copy the entered number into
 * fragment fields before sendEncounter reads them. Each instance is bound to a single question
 * when it is built.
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
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;

import timber.log.Timber;

/**
 * Handles the next-step button for one question of a WeightSurveyFragment. It reads the answer
 * widget for the question type and stores the answer in the fragment's sqMapList, keyed by
 * question. Then it either advances or reports a missing or out-of-range value.
 */
public final class WeightNextStepClickListener implements View.OnClickListener {
    /**
     * Fragment whose sqList, sqMapList, listener, measurement fields and stepper view are read and
     * written here.
     */
    public final WeightSurveyFragment fragment;
    /**
     * Index of the question in fragment.sqList, also compared with fragment.size() - 1 to detect
     * the last step.
     */
    public final int position;
    /**
     * Matched by exact string. Any type not listed falls to default, and only the keyboard is
     * hidden.
     */
    public final String type;
    public final View view;
    /**
     * Lookup id of the answer widget. In decimal, it is also the key of the stored answer for
     * every type except Date, Time and Datetime.
     */
    public final int viewId;
    /**
     * Lower bound for Numeric answers. Together with max, the check applies only when max is
     * greater than min.
     */
    public final int min;
    public final int max;
    /**
     * Passed unchanged as the third argument of every SurveyEncounterAnswer built here.
     */
    public final int answerDescId;
    /**
     * Chooses which fragment field, if any, also receives a copy of a Text or Numeric answer.
     */
    public final int questionId;

    @Override
    public final void onClick(View v) {
        WeightSurveyFragment surveyFragment = fragment;
        int itemIndex = position;
        String questionType = type;
        View view = this.view;
        int viewId = this.viewId;
        int min = this.min;
        int max = this.max;
        int answerDescId = this.answerDescId;
        int questionId = this.questionId;
        int firstStep = WeightSurveyFragment.initialStep;
        // Runs before any type check, so the keyboard closes even when the click is rejected.
        surveyFragment.hideKeyboard(v);
        // Declared with the header type but assigned SurveyEncounterAnswer instances. Its name
        // field becomes the map key.
        SurveyEncounterAnswerHeader surveyEncounterAnswerHeader;
        // Only the last step makes sendEncounter do anything. Earlier steps just store their
        // answer.
        boolean isLastStep = itemIndex == surveyFragment.size() - 1;
        // Only a required value of exactly 1 blocks an unanswered question. Any other value lets
        // the user move on without an answer.
        int required = surveyFragment.sqList.get(itemIndex).getIsMandatory();
        switch (questionType) {
            case "Spinner_Numeric":
                // The picker's int is stored in decimal, so 65 becomes "65".
                String pickerValue = String.valueOf(((NumberPicker) view.findViewById(viewId)).getValue());
                String pickerKey = String.valueOf(viewId);
                if (pickerValue.length() > 0) {
                    surveyEncounterAnswerHeader = new SurveyEncounterAnswer(pickerKey, pickerValue, answerDescId);
                    // HashMap put, so answering the same question again replaces the earlier
                    // answer.
                    surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                    // This branch calls sendEncounter before verticalStepperView.b(), while the
                    // other types call them the other way round.
                    surveyFragment.sendEncounter(isLastStep);
                    surveyFragment.verticalStepperView.b();
                    return;
                }
                if (required == 1) {
                    Toast.makeText(view.getContext(), surveyFragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    return;
                }
                surveyFragment.sendEncounter(isLastStep);
                surveyFragment.verticalStepperView.b();
                return;
            case "Coded":
                // For Coded questions, viewId must point to a RadioGroup.
                RadioGroup radioGroup = view.findViewById(viewId);
                // A group with no buttons does nothing: no toast, no advance.
                if (radioGroup.getChildCount() > 0) {
                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so this test
                    // means "a button is selected".
                    if (checkedRadioButtonId > 0) {
                        RadioButton radioButton = view.findViewById(checkedRadioButtonId);
                        // Radio button ids are built as viewId * 1000000 + answer id
                        int answerId = radioButton.getId() - (viewId * 1000000);
                        radioButton.getText().toString();
                        // Example: viewId 5 and a checked id of 5000002 give answerId 2, stored as
                        // "2" under the key "5".
                        String codedValue = String.valueOf(answerId);
                        String codedKey = String.valueOf(viewId);
                        surveyEncounterAnswerHeader = new SurveyEncounterAnswer(codedKey, codedValue, answerDescId);
                        surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                        surveyFragment.verticalStepperView.b();
                        surveyFragment.sendEncounter(isLastStep);
                        return;
                    }
                    // Reached when buttons exist but none is checked.
                    if (required == 1) {
                        Toast.makeText(view.getContext(), surveyFragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    } else {
                        surveyFragment.verticalStepperView.b();
                        surveyFragment.sendEncounter(isLastStep);
                    }
                }
                // Also reached when the group has no buttons.
                return;
            case "Date":
            case "Time":
            case "Datetime":
                TextView textView = view.findViewById(viewId);
                // The TextView at viewId is read through ConversionUtils, and a zero-length result
                // takes the empty-answer path below.
                String dateValue = ConversionUtils.getTextOrEmpty(textView, viewId);
                if (dateValue.length() > 0) {
                    // The key combines viewId, "#" and the question type instead of the bare
                    // viewId used by the other types.
                    surveyEncounterAnswerHeader = new SurveyEncounterAnswer(EnumNames.concatIntStrings(viewId, "#", questionType), dateValue, answerDescId);
                    surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                    surveyFragment.verticalStepperView.b();
                    surveyFragment.sendEncounter(isLastStep);
                    return;
                }
                if (required == 1) {
                    Toast.makeText(view.getContext(), surveyFragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    return;
                }
                surveyFragment.verticalStepperView.b();
                surveyFragment.sendEncounter(isLastStep);
                return;
            case "Text":
            case "Numeric":
                EditText editText = view.findViewById(viewId);
                String textValue = editText.getText().toString();
                String textKey = String.valueOf(viewId);
                if (textValue.length() > 0) {
                    // Only Numeric questions are range-checked. Text answers are stored as typed.
                    if (questionType.equals("Numeric")) {
                        float parseFloat;
                        // Input that is not a number, such as "abc", is cleared and refocused
                        // without calling the listener, and nothing is stored.
                        try {
                            parseFloat = Float.parseFloat(textValue);
                        } catch (NumberFormatException e) {
                            editText.setText("");
                            editText.setFocusable(true);
                            return;
                        }
                        // The int bounds are widened to float, so a decimal entry such as 72.5
                        // compares against them directly.
                        float minAllowed = min * 1.0f;
                        float maxAllowed = max * 1.0f;
                        // The range is enforced only when max > min, so min == max (for example 0
                        // and 0) turns the check off. Bounds are inclusive: with min 30 and max
                        // 250, both 30 and 250 pass and 300 is rejected.
                        if (maxAllowed > minAllowed && (parseFloat < minAllowed || maxAllowed < parseFloat)) {
                            WeightSurveyFragment.OnWeightSurveyEventListener onWeightSurveyEventListener = surveyFragment.listener;
                            if (onWeightSurveyEventListener != null) {
                                // Receives the rejected value and the float bounds. With no
                                // listener the field is still cleared.
                                onWeightSurveyEventListener.onValueOutOfRange3(parseFloat, minAllowed, maxAllowed);
                            }
                            // A rejected value is cleared and nothing is stored or sent. The user
                            // must enter a new value.
                            editText.setText("");
                            editText.setFocusable(true);
                            return;
                        }
                    }
                    // The answer is stored under String.valueOf(viewId).
                    // WeightSurveyFragment.setNumericQuestion reads it back under the same key to
                    // refill the field.
                    surveyEncounterAnswerHeader = new SurveyEncounterAnswer(textKey, textValue, answerDescId);
                    surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                    surveyFragment.verticalStepperView.b();
                    // Some question ids also copy the value into fragment fields. sendEncounter
                    // later adds those fields as separate answers (height, BMI, vitals).
                    if (questionId == 33) {
                        // For a Numeric question this parse cannot fail because the same string
                        // parsed above, so the catch is reached only for a Text question. In that
                        // case it stores 0, and the answer is still sent.
                        try {
                            surveyFragment.weight = Float.parseFloat(textValue);
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                            surveyFragment.weight = 0.0f;
                        }
                    } else if (questionId == 34) {
                        // Example: "170.4" becomes 170 and "170.5" becomes 171.
                        try {
                            // Height is parsed as a decimal and rounded to the nearest whole
                            // number.
                            surveyFragment.height = Math.round(Float.parseFloat(textValue));
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                            surveyFragment.height = 0;
                        }
                    } else if (questionId == 35) {
                        try {
                            Integer.parseInt(textValue);
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                        }
                    } else if (questionId == 135) {
                        try {
                            surveyFragment.systolicPressure = Float.parseFloat(textValue);
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                            surveyFragment.systolicPressure = 0.0f;
                        }
                    } else if (questionId == 136) {
                        try {
                            surveyFragment.diastolicPressure = Float.parseFloat(textValue);
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                            surveyFragment.diastolicPressure = 0.0f;
                        }
                    } else if (questionId == 137) {
                        try {
                            surveyFragment.heartRate = Float.parseFloat(textValue);
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                            surveyFragment.heartRate = 0.0f;
                        }
                    } else if (questionId == 138) {
                        try {
                            surveyFragment.bodyTemperature = Float.parseFloat(textValue);
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                            surveyFragment.bodyTemperature = 0.0f;
                        }
                    }
                    // Runs after the fields above are set, so on the last step sendEncounter sees
                    // this question's value.
                    surveyFragment.sendEncounter(isLastStep);
                    return;
                }
                // Reached only with an empty field, because a non-empty one has already returned
                // above.
                if (required == 1) {
                    Toast.makeText(view.getContext(), surveyFragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    return;
                }
                surveyFragment.verticalStepperView.b();
                surveyFragment.sendEncounter(isLastStep);
                return;
            case "Boolean":
                // Stored as the string "true" or "false".
                String toggleValue = String.valueOf(((ToggleButton) view.findViewById(viewId)).isChecked());
                // Keyed by viewId, so clicking again on the same question replaces the earlier
                // value.
                String toggleKey = String.valueOf(viewId);
                surveyEncounterAnswerHeader = new SurveyEncounterAnswer(toggleKey, toggleValue, answerDescId);
                surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                surveyFragment.verticalStepperView.b();
                surveyFragment.sendEncounter(isLastStep);
                return;
            case "MultiCoded":
                // MultiCoded answers are never stored; the dialog is shown instead.
                surveyFragment.showUnsupportedQuestionTypeDialog();
                return;
            default:
                // Unknown types store nothing and touch neither the stepper nor sendEncounter.
                return;
        }
    }

    /**
     * viewId must be the id of the answer widget inside view, because onClick finds the widget
     * with view.findViewById(viewId).
     */
    public WeightNextStepClickListener(WeightSurveyFragment fragment, int position, String type, View view, int viewId, int min, int max, int answerDescId, int questionId) {
        this.fragment = fragment;
        this.position = position;
        this.type = type;
        this.view = view;
        this.viewId = viewId;
        this.min = min;
        this.max = max;
        this.answerDescId = answerDescId;
        this.questionId = questionId;
    }
}
