/*
 * Handles the Next button of one survey step. It reads the answer widget for the step's question
 * from the step view, checks it by question type, and puts the result into the fragment's
 * sqMapList keyed by the answer's name. After storing an answer, or skipping an optional empty
 * one, it calls the stepper's b() and then SurveyDetailFragment.finishSurvey with whether this is
 * the last step and the stepper's a(); finishSurvey only submits when the step is last and a() is
 * false. A required question left empty shows a toast and stays on the step. A number outside the
 * configured range is reported through the fragment's listener and cleared.
 */
package app.survey;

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

import app.device.ConversionUtils;
import app.device.EnumNames;

/**
 * view is the whole step layout, not the clicked button, which is why onClick looks answer widgets
 * up in this.view rather than in its own parameter.
 */
public final class SurveyAnswerClickListener implements View.OnClickListener {
    public final SurveyDetailFragment fragment;
    public final int position;
    public final String questionType;
    public final View view;
    public final int questionId;
    public final int minValue;
    public final int maxValue;
    /**
     * Passed as the third argument of every SurveyEncounterAnswer built here; nextButtonStep fills
     * it from its own questionId parameter, while the widget id arrives as questionId.
     */
    public final int sequence;
    /**
     * 103 is the only value this class treats specially, and only in the Coded branch.
     */
    public final int skipCode;

    public SurveyAnswerClickListener(SurveyDetailFragment fragment,
                                     int position,
                                     String questionType,
                                     View view,
                                     int questionId,
                                     int minValue,
                                     int maxValue,
                                     int sequence,
                                     int skipCode) {
        this.fragment = fragment;
        this.position = position;
        this.questionType = questionType;
        this.view = view;
        this.questionId = questionId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.sequence = sequence;
        this.skipCode = skipCode;
    }

    @Override
    public final void onClick(View view) {
        fragment.hideKeyboard(view);
        // position is zero-based, so with 5 steps only position 4 counts as last.
        boolean isLastStep = position == fragment.size() - 1;
        // A value of 1 marks the question as required; any other value lets an empty answer be
        // skipped.
        int required = fragment.sqList.get(position).getIsMandatory();
        switch (questionType) {
            case "Boolean": {
                // The toggle state is stored as "true" or "false".
                String value = String.valueOf(((ToggleButton) this.view.findViewById(questionId)).isChecked());
                // A toggle always has a state, so Boolean answers are stored on every click and
                // the required check never applies.
                SurveyEncounterAnswer answer = new SurveyEncounterAnswer(String.valueOf(questionId), value, sequence);
                // put replaces any earlier answer with the same name, so revisiting a step
                // overwrites rather than duplicates.
                fragment.sqMapList.put(answer.name, answer);
                fragment.verticalStepperView.b();
                fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                break;
            }
            case "Coded": {
                RadioGroup group = (RadioGroup) this.view.findViewById(questionId);
                // A group with no options makes the click do nothing: no answer is stored and the
                // stepper is not moved.
                if (group.getChildCount() > 0) {
                    int checkedRadioButtonId = group.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is selected, which falls
                    // through to the required check.
                    if (checkedRadioButtonId > 0) {
                        RadioButton button = (RadioButton) this.view.findViewById(checkedRadioButtonId);
                        // radio button ids are encoded as questionId * 1000000 + option id
                        int optionId = button.getId() - (questionId * 1000000);
                        String optionText = button.getText().toString();
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(String.valueOf(questionId), String.valueOf(optionId), sequence);
                        fragment.sqMapList.put(answer.name, answer);
                        // With skip code 103 the option text decides. An exact, case-sensitive
                        // "NO" ends the survey with navigateTo false without calling b(). Any
                        // other option calls b() and ends it with navigateTo true. Both paths pass
                        // isLastStep true, so they submit from any position, but only if sqMapList
                        // holds more than the survey_id entry.
                        if (skipCode != 103) {
                            fragment.verticalStepperView.b();
                            fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                        } else if ("NO".equals(optionText)) {
                            fragment.finishSurveyWithNavigation(true, false, false);
                        } else {
                            fragment.verticalStepperView.b();
                            fragment.finishSurveyWithNavigation(true, false, true);
                        }
                    } else if (required == 1) {
                        Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.verticalStepperView.b();
                        fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                    }
                }
                break;
            }
            case "Date":
            case "Time":
            case "Datetime": {
                // An empty text counts as unanswered and goes to the required check.
                String value = ConversionUtils.getTextOrEmpty((TextView) this.view.findViewById(questionId), questionId);
                if (value.length() > 0) {
                    // The key is built by EnumNames.concatIntStrings from questionId, "#" and the
                    // question type, rather than from String.valueOf(questionId) alone as in the
                    // other branches.
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(EnumNames.concatIntStrings(questionId, "#", questionType), value, sequence);
                    fragment.sqMapList.put(answer.name, answer);
                    fragment.verticalStepperView.b();
                    fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                } else if (required == 1) {
                    // 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(this.view.getContext(),
                                   fragment.getString(R.string.lbl_required_question_survey),
                                   0).show();
                } else {
                    fragment.verticalStepperView.b();
                    fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                }
                break;
            }
            case "MultiCoded":
                fragment.showUnsupportedQuestionTypeDialog();
                break;
            case "Numeric":
            case "Text": {
                EditText text = (EditText) this.view.findViewById(questionId);
                String value = text.getText().toString();
                String name = String.valueOf(questionId);
                if (value.length() > 0) {
                    if (questionType.equals("Numeric")) {
                        // Float.parseFloat throws NumberFormatException for text that is not a
                        // number, and this method does not catch it.
                        float number = Float.parseFloat(value);
                        float min = minValue * 1.0F;
                        float max = maxValue * 1.0F;
                        // the range is only checked when a valid one is configured
                        if (max > min && (number < min || number > max)) {
                            SurveyDetailFragment.OnSurveyEventListener listener = fragment.listener;
                            if (listener != null) {
                                listener.onNumericOutOfRange(number, min, max);
                            }
                            // The break leaves the answer unstored and the stepper on this step,
                            // so the user must enter a new value.
                            text.setText("");
                            text.setFocusable(true);
                            break;
                        }
                    }
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, sequence);
                    fragment.sqMapList.put(answer.name, answer);
                    fragment.verticalStepperView.b();
                    fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                    break;
                }
                if (required == 1) {
                    Toast.makeText(this.view.getContext(),
                                   fragment.getString(R.string.lbl_required_question_survey),
                                   0).show();
                    break;
                }
                // The question is optional and empty, so nothing is stored but the step still
                // advances.
                fragment.verticalStepperView.b();
                fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                break;
            }
            case "Spinner_Numeric": {
                // String.valueOf of the picker's int value is never empty, so the current picker
                // value is stored on every click.
                String value = String.valueOf(((NumberPicker) this.view.findViewById(questionId)).getValue());
                String name = String.valueOf(questionId);
                if (value.length() > 0) {
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, sequence);
                    fragment.sqMapList.put(answer.name, answer);
                    // Here finishSurvey runs before b(), so it receives a() as read before b();
                    // the other branches call b() first.
                    fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                    fragment.verticalStepperView.b();
                    break;
                }
                if (required == 1) {
                    Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                    break;
                }
                fragment.finishSurvey(isLastStep, fragment.verticalStepperView.a());
                fragment.verticalStepperView.b();
                break;
            }
            // Any other question type does nothing on click.
            default:
                break;
        }
    }
}
