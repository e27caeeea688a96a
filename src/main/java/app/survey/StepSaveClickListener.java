/*
 * Handles a step-button click in BloodOxygenSurveyFragment by reading the answer widget whose id
 * is viewId, choosing how to read it from questionType, and storing the result in the fragment's
 * shared sqMapList. Entries are keyed by answer name, so saving the same step again overwrites its
 * earlier entry. After saving, a non-zero index calls the stepper's c(), while index 0 first
 * reports onSurveyCancelled5 and then toggles the stepper's animation.
 */
package app.survey;


import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;

import moe.feng.common.stepperview.VerticalStepperView;

public final class StepSaveClickListener implements View.OnClickListener {
    public final BloodOxygenSurveyFragment fragment;
    public final int index;
    public final String questionType;
    public final View itemView;
    public final int viewId;
    public final int answerMode;

    public StepSaveClickListener(BloodOxygenSurveyFragment fragment, int index, String questionType, View itemView, int viewId, int answerMode) {
        this.fragment = fragment;
        this.index = index;
        this.questionType = questionType;
        this.itemView = itemView;
        this.viewId = viewId;
        this.answerMode = answerMode;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 still falls through to the save logic below, so the current widget's answer is
        // stored even after the cancel callback.
        if (index == 0) {
            BloodOxygenSurveyFragment.OnBloodOxygenPercentageSurveyEventListener listener = fragment.listener;
            if (listener != null) {
                listener.onSurveyCancelled5();
            }
        }
        switch (questionType) {
            case "MultiCoded":
                fragment.showUnsupportedQuestionTypeDialog();
                break;
            case "Numeric":
            case "Text":
                {
                    String value = ((EditText) itemView.findViewById(viewId)).getText().toString();
                    String name = String.valueOf(viewId);
                    // Empty input stores nothing, leaving any answer saved earlier under this key
                    // unchanged.
                    if (value.length() > 0) {
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                        fragment.sqMapList.put(answer.name, answer);
                    }
                    break;
                }
            case "Spinner_Numeric":
                {
                    String value = String.valueOf(((NumberPicker) itemView.findViewById(viewId)).getValue());
                    String name = String.valueOf(viewId);
                    if (value.length() > 0) {
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                        fragment.sqMapList.put(answer.name, answer);
                    }
                    break;
                }
            case "Date":
            case "Time":
            case "Datetime":
                {
                    String value = String.valueOf(((TextView) itemView.findViewById(viewId)).getText());
                    String name = String.valueOf(viewId);
                    if (value.length() > 0) {
                        // The type suffix keeps date and time keys apart, so viewId 42 as a Date
                        // question is stored under "42#Date".
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name + "#" + questionType, value, answerMode);
                        fragment.sqMapList.put(answer.name, answer);
                    }
                    break;
                }
            case "Coded":
                {
                    RadioGroup radioGroup = itemView.findViewById(viewId);
                    if (radioGroup.getChildCount() > 0) {
                        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                        // getCheckedRadioButtonId returns -1 when no button is checked, so an
                        // unselected group stores nothing.
                        if (checkedRadioButtonId > 0) {
                            // Radio button ids are built as viewId * 1000000 + answer id
                            String value = String.valueOf(checkedRadioButtonId - viewId * 1000000);
                            String name = String.valueOf(viewId);
                            SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                            fragment.sqMapList.put(answer.name, answer);
                        }
                    }
                    break;
                }
            case "Boolean":
                {
                    // Stored without an emptiness check, so an unchecked toggle saves "false"
                    // rather than leaving the answer out.
                    String value = String.valueOf(((ToggleButton) itemView.findViewById(viewId)).isChecked());
                    String name = String.valueOf(viewId);
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                    fragment.sqMapList.put(answer.name, answer);
                    break;
                }
            default:
                break;
        }
        if (index != 0) {
            fragment.verticalStepperView.c();
        } else {
            VerticalStepperView verticalStepperView = fragment.verticalStepperView;
            // Passes the negation of the stepper's f field to setAnimationEnabled instead of
            // moving to another step.
            verticalStepperView.setAnimationEnabled(!verticalStepperView.f);
        }
    }
}
