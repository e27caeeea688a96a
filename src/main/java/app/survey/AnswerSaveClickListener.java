/*
 * Handles the next-step click for one question of a BloodOxygenSurveyFragment stepper. It reads
 * the answer widget found by viewId inside the step's view and checks it against the question's
 * type, mandatory flag and numeric range. A valid answer is stored in the fragment's shared
 * sqMapList under the answer's name. After a stored or skippable answer it calls
 * verticalStepperView.b() and sendEncounter(isLastStep), which lets the fragment act on the final
 * step. A blank mandatory answer only shows a toast and keeps the user on the same step.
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
 * Every value is fixed at construction, so each instance serves one step; the only state it
 * changes is the fragment's map and fields.
 */
public final class AnswerSaveClickListener implements View.OnClickListener {
    public final BloodOxygenSurveyFragment fragment;
    public final int position;
    public final String type;
    /**
     * The step's own layout; every widget, including the checked radio button, is looked up inside
     * it rather than in the whole screen.
     */
    public final View view;
    /**
     * Both the answer widget's id and, for most question types, the key the answer is stored under
     * in sqMapList.
     */
    public final int viewId;
    /**
     * min and max bound Numeric answers only, and only when max is greater than min.
     */
    public final int min;
    public final int max;
    public final int answerDescId;
    /**
     * Compared with 31 and 37 in the Text/Numeric branch to pick extra handling after the answer
     * is stored.
     */
    public final int questionId;

    @Override
    public final void onClick(View v) {
        BloodOxygenSurveyFragment surveyFragment = fragment;
        int itemIndex = position;
        String questionType = type;
        View view = this.view;
        int viewId = this.viewId;
        int min = this.min;
        int max = this.max;
        int answerDescId = this.answerDescId;
        int questionId = this.questionId;
        int firstStep = BloodOxygenSurveyFragment.FIRST_STEP_INDEX;
        // Hides the keyboard first, so it closes even when validation keeps the user on this step.
        surveyFragment.hideKeyboard(v);
        SurveyEncounterAnswerHeader surveyEncounterAnswerHeader;
        // True only on the final step; with 4 questions that is position 3. sendEncounter uses
        // this to decide whether to finish.
        boolean isLastStep = itemIndex == surveyFragment.size() - 1;
        // A value of 1 makes the question mandatory; any other value lets a blank answer be
        // skipped without saving.
        int required = surveyFragment.sqList.get(itemIndex).getIsMandatory();
        switch (questionType) {
            case "Spinner_Numeric":
                // The picker's int value as text, so 7 becomes "7".
                String pickerValue = String.valueOf(((NumberPicker) view.findViewById(viewId)).getValue());
                String pickerKey = String.valueOf(viewId);
                if (pickerValue.length() > 0) {
                    surveyEncounterAnswerHeader = new SurveyEncounterAnswer(pickerKey, pickerValue, answerDescId);
                    surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                    // Unlike the other types, sendEncounter runs here before b().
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
                RadioGroup radioGroup = view.findViewById(viewId);
                // If the group has no buttons, control reaches the return below, so nothing is
                // saved and the step does not move.
                if (radioGroup.getChildCount() > 0) {
                    int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which leads to
                    // the mandatory check below.
                    if (checkedRadioButtonId > 0) {
                        RadioButton radioButton = view.findViewById(checkedRadioButtonId);
                        // Radio button ids are built as viewId * 1000000 + answer id
                        int answerId = radioButton.getId() - (viewId * 1000000);
                        radioButton.getText().toString();
                        String codedValue = String.valueOf(answerId);
                        String codedKey = String.valueOf(viewId);
                        surveyEncounterAnswerHeader = new SurveyEncounterAnswer(codedKey, codedValue, answerDescId);
                        surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                        surveyFragment.verticalStepperView.b();
                        surveyFragment.sendEncounter(isLastStep);
                        return;
                    }
                    if (required == 1) {
                        Toast.makeText(view.getContext(), surveyFragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    } else {
                        surveyFragment.verticalStepperView.b();
                        surveyFragment.sendEncounter(isLastStep);
                    }
                }
                return;
            case "Date":
            case "Time":
            case "Datetime":
                TextView textView = view.findViewById(viewId);
                // An empty result counts as no answer and goes on to the mandatory check.
                String dateValue = ConversionUtils.getTextOrEmpty(textView, viewId);
                if (dateValue.length() > 0) {
                    // The key is built by EnumNames.concatIntStrings from viewId, "#" and the
                    // type, while the other types use the bare viewId as their key.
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
                    // Only Numeric answers are range-checked; Text is stored as typed.
                    if (questionType.equals("Numeric")) {
                        float parseFloat = Float.parseFloat(textValue);
                        float minAllowed = min * 1.0f;
                        float maxAllowed = max * 1.0f;
                        // Rejects only when max > min and the value lies outside [min, max]. With
                        // min 70 and max 100, 105 and 65 are rejected and 100 is accepted. With
                        // min and max both 0, any number passes.
                        if (maxAllowed > minAllowed && (parseFloat < minAllowed || maxAllowed < parseFloat)) {
                            BloodOxygenSurveyFragment.OnBloodOxygenPercentageSurveyEventListener onBloodOxygenPercentageSurveyEventListener = surveyFragment.listener;
                            if (onBloodOxygenPercentageSurveyEventListener != null) {
                                onBloodOxygenPercentageSurveyEventListener.onValueOutOfRange4(parseFloat, minAllowed, maxAllowed);
                            }
                            // Clearing the field and returning leaves the answer unsaved and the
                            // step unchanged, so the user must enter a new value.
                            editText.setText("");
                            editText.setFocusable(true);
                            return;
                        }
                    }
                    // The raw text is stored, not the parsed float.
                    surveyEncounterAnswerHeader = new SurveyEncounterAnswer(textKey, textValue, answerDescId);
                    surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                    surveyFragment.verticalStepperView.b();
                    // Only question 37 updates a fragment field. Its integer text goes to
                    // systolicPressure, and text such as "120.5" fails Integer.parseInt, so the
                    // error is logged and the field resets to 0. Question 31 is only parsed, and a
                    // failure is logged.
                    if (questionId != 31) {
                        if (questionId == 37) {
                            try {
                                surveyFragment.systolicPressure = Integer.parseInt(textValue);
                            } catch (NumberFormatException e) {
                                Timber.e(e, "An error occurred while trying to parse systolic pressure.");
                                surveyFragment.systolicPressure = 0;
                            }
                        }
                    } else {
                        try {
                            Integer.parseInt(textValue);
                        } catch (NumberFormatException e) {
                            Timber.e(e, "An error occurred while trying to parse heartbeat rate.");
                        }
                    }
                    // Still reached after a parse failure, because those failures are caught
                    // above.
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
            case "Boolean":
                // Stores "true" or "false".
                String toggleValue = String.valueOf(((ToggleButton) view.findViewById(viewId)).isChecked());
                String toggleKey = String.valueOf(viewId);
                // A Boolean answer is always stored, checked or not, so the mandatory flag never
                // blocks this step.
                surveyEncounterAnswerHeader = new SurveyEncounterAnswer(toggleKey, toggleValue, answerDescId);
                surveyFragment.sqMapList.put(surveyEncounterAnswerHeader.name, surveyEncounterAnswerHeader);
                surveyFragment.verticalStepperView.b();
                surveyFragment.sendEncounter(isLastStep);
                return;
            case "MultiCoded":
                // Nothing is saved and the step does not move for this type.
                surveyFragment.showUnsupportedQuestionTypeDialog();
                return;
            default:
                // Any other type is ignored without feedback.
                return;
        }
    }

    /**
     * Only captures what onClick needs; no validation happens here.
     */
    public AnswerSaveClickListener(BloodOxygenSurveyFragment fragment, int position, String type, View view, int viewId, int min, int max, int answerDescId, int questionId) {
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
