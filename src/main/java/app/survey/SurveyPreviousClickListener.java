/*
 * Handles the Previous button of a survey step hosted by OptionalSurveyFragment: it saves what the
 * user entered on the current step, then moves the stepper back. The answer is read by question
 * type from the widget with id questionId in the step view. It is put into the fragment's
 * sqMapList without any required or range check, so partial input is kept when going backwards.
 * Empty text or no selection stores nothing, which leaves any earlier answer for that question in
 * place. At position 0 it reports cancellation through the fragment's eventListener and does not
 * call c().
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
import app.device.MeterUtils;

public final class SurveyPreviousClickListener implements View.OnClickListener {
    public final OptionalSurveyFragment fragment;
    public final int position;
    public final String questionType;
    public final View view;
    public final int questionId;
    public final int sequence;
    public final int skipCode;

    public SurveyPreviousClickListener(OptionalSurveyFragment fragment,
                                       int position,
                                       String questionType,
                                       View view,
                                       int questionId,
                                       int sequence,
                                       int skipCode) {
        this.fragment = fragment;
        this.position = position;
        this.questionType = questionType;
        this.view = view;
        this.questionId = questionId;
        this.sequence = sequence;
        this.skipCode = skipCode;
    }

    @Override
    public final void onClick(View view) {
        // Cancellation is reported first, but the method does not return, so the current answer is
        // still saved below.
        if (position == 0) {
            OptionalSurveyFragment.SurveyEventListener listener = fragment.eventListener;
            if (listener != null) {
                listener.onSurveyCancelled3();
            }
        }
        switch (questionType) {
            case "Boolean": {
                String value = String.valueOf(((ToggleButton) this.view.findViewById(questionId)).isChecked());
                SurveyEncounterAnswer answer = new SurveyEncounterAnswer(String.valueOf(questionId), value, sequence);
                fragment.sqMapList.put(answer.name, answer);
                break;
            }
            case "Coded": {
                RadioGroup group = (RadioGroup) this.view.findViewById(questionId);
                // No required check here: a group with no options or no selection simply stores
                // nothing.
                if (group.getChildCount() > 0) {
                    int checkedRadioButtonId = group.getCheckedRadioButtonId();
                    if (checkedRadioButtonId > 0) {
                        // radio button ids are encoded as questionId * 1000000 + option id
                        String optionId = String.valueOf(checkedRadioButtonId - (questionId * 1000000));
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(String.valueOf(questionId), optionId, sequence);
                        fragment.sqMapList.put(answer.name, answer);
                    }
                }
                break;
            }
            case "Date":
            case "Time":
            case "Datetime": {
                String value = String.valueOf(((TextView) this.view.findViewById(questionId)).getText());
                if (value.length() > 0) {
                    // The key is built from the same three parts as the Next listener's date key,
                    // here with MeterUtils.joinStrings.
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(MeterUtils.joinStrings(String.valueOf(questionId), "#", questionType), value, sequence);
                    fragment.sqMapList.put(answer.name, answer);
                }
                break;
            }
            case "MultiCoded":
                // The dialog is shown and nothing is saved, but the stepper code below still runs.
                fragment.showUnsupportedQuestionTypeDialog();
                break;
            case "Numeric":
            case "Text": {
                // No parsing or range check, so a numeric entry is kept exactly as typed, even if
                // it is out of range or not a number.
                String value = ((EditText) this.view.findViewById(questionId)).getText().toString();
                if (value.length() > 0) {
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(String.valueOf(questionId), value, sequence);
                    fragment.sqMapList.put(answer.name, answer);
                }
                break;
            }
            case "Spinner_Numeric": {
                // The picker's int value never gives an empty string, so it is stored on every
                // click.
                String value = String.valueOf(((NumberPicker) this.view.findViewById(questionId)).getValue());
                if (value.length() > 0) {
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(String.valueOf(questionId), value, sequence);
                    fragment.sqMapList.put(answer.name, answer);
                }
                break;
            }
            default:
                break;
        }

        // Position 0 has no earlier step, so the stepper is not moved back there.
        if (position != 0) {
            // skip codes 68 and 72 go back over two and four steps
            if (skipCode != 68) {
                if (skipCode != 72) {
                    fragment.verticalStepperView.c();
                } else {
                    fragment.verticalStepperView.c();
                    fragment.verticalStepperView.c();
                    fragment.verticalStepperView.c();
                    fragment.verticalStepperView.c();
                }
            } else {
                fragment.verticalStepperView.c();
                fragment.verticalStepperView.c();
            }
        } else {
            VerticalStepperView verticalStepperView = fragment.verticalStepperView;
            verticalStepperView.setAnimationEnabled(!verticalStepperView.f);
        }
    }
}
