/*
 * Turns one click on a survey step's next button into one of three outcomes. The step is held back
 * for an empty required answer, a numeric value outside 40 to 500, or a MultiCoded question;
 * otherwise the answer is written into the fragment's sqMapList, or an empty optional answer is
 * let through without being stored. Every path that is not held back calls both
 * verticalStepperView.b() and fragment.sendEncounter with the last-step flag. The only other
 * fragment state written is glucoseLevel, set by the step whose isGlucoseLevel is 1 before
 * sendEncounter runs. Each instance is fixed to one step when it is built and finds its widget by
 * viewId inside itemView.
 */
package app.survey;

import app.device.ConversionUtils;
import app.device.EnumNames;
import timber.log.Timber;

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
 * Next-button handler for one step of GlucoseSurveyFragment. It reads the step's input by question
 * type and stores it in sqMapList. On the final step it submits the survey through sendEncounter.
 */
public final class GlucoseNextStepClickListener implements View.OnClickListener {
    /**
     * Fragment whose sqList, sqMapList, listener, glucoseLevel and stepper view this listener
     * reads and writes.
     */
    public final GlucoseSurveyFragment fragment;
    /**
     * Position of this step in fragment.sqList. It is compared with fragment.size() - 1 to detect
     * the last step and is used to read the required flag.
     */
    public final int index;
    /**
     * Matched by exact, case-sensitive string in onClick. An unlisted type falls to default, and
     * the click only hides the keyboard.
     */
    public final String questionType;
    public final View itemView;
    /**
     * Serves as the lookup id of the answer widget inside itemView and, in decimal, as the key of
     * the stored answer; for example 42 gives the key "42".
     */
    public final int viewId;
    /**
     * Passed unchanged as the third argument of every SurveyEncounterAnswer this listener builds.
     */
    public final int answerMode;
    /**
     * Only the value 1 makes a Numeric or Text answer also set fragment.glucoseLevel.
     */
    public final int isGlucoseLevel;

    public GlucoseNextStepClickListener(GlucoseSurveyFragment fragment, int index, String questionType, View itemView, int viewId, int answerMode, int isGlucoseLevel) {
        this.fragment = fragment;
        this.index = index;
        this.questionType = questionType;
        this.itemView = itemView;
        this.viewId = viewId;
        this.answerMode = answerMode;
        this.isGlucoseLevel = isGlucoseLevel;
    }

    @Override
    public final void onClick(View view) {
        // Runs first, so the keyboard closes even when the click ends in a toast or a rejected
        // value.
        fragment.hideKeyboard(view);
        boolean isLastStep;
        // Only the final index counts as the last step. sendEncounter returns at once for any
        // other step.
        if (index == fragment.size() - 1) {
            isLastStep = true;
        } else {
            isLastStep = false;
        }
        // A required value of 1 makes an empty answer stop here with a toast: nothing is stored
        // and the step does not change.
        int required = fragment.sqList.get(index).getIsMandatory();
        // A Java string switch compares with equals, so "numeric" in lower case would reach
        // default.
        switch (questionType) {
            case "MultiCoded":
                // MultiCoded is never answered here, so the step stays where it is and nothing is
                // stored.
                fragment.showUnsupportedQuestionTypeDialog();
                break;
            case "Numeric":
            case "Text":
                {
                    EditText editText = itemView.findViewById(viewId);
                    String value = editText.getText().toString();
                    String name = String.valueOf(viewId);
                    if (value.length() > 0) {
                        if (questionType.equals("Numeric")) {
                            // The bounds below are inclusive: 40 and 500 pass, while 39.9 and
                            // 500.5 are rejected. Text answers skip this parse and are stored as
                            // typed.
                            float parsedValue = Float.parseFloat(value);
                            // Numeric answers outside this range are rejected and cleared
                            if (parsedValue < 40.0F || parsedValue > 500.0F) {
                                GlucoseSurveyFragment.GlucoseLevelSurveyEventListener listener = fragment.listener;
                                if (listener != null) {
                                    // The listener receives the value and both bounds. With no
                                    // listener the field is still cleared.
                                    listener.onNumericOutOfRange(parsedValue, 40.0F, 500.0F);
                                }
                                editText.setText("");
                                editText.setFocusable(true);
                                // Leaving the switch here skips storing and submitting, so the
                                // user stays on this step with an empty field.
                                break;
                            }
                        }
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                        // put replaces any earlier answer under the same name, so answering a step
                        // again overwrites the old value.
                        fragment.sqMapList.put(answer.name, answer);
                        fragment.verticalStepperView.b();
                        // glucoseLevel has to be set before sendEncounter, which reads it for the
                        // low/high check. A value such as "120.5" passes the float range check but
                        // fails parseInt, so it lands in the fallback of 0.
                        if (isGlucoseLevel == 1) {
                            try {
                                fragment.glucoseLevel = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                                Timber.e(e, "An error occurred while trying to parse glucose level.");
                                fragment.glucoseLevel = 0;
                            }
                        }
                        fragment.sendEncounter(isLastStep);
                        break;
                    }
                    // Reached only with an empty field, because any non-empty value has already
                    // ended in a break above.
                    if (required == 1) {
                        Toast.makeText(itemView.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // An empty optional answer still advances and may submit, but stores nothing
                    // for this question.
                    fragment.verticalStepperView.b();
                    fragment.sendEncounter(isLastStep);
                    break;
                }
            case "Spinner_Numeric":
                {
                    // getValue returns the picker's int, which is stored in decimal; for example 7
                    // becomes "7".
                    String value = String.valueOf(((NumberPicker) itemView.findViewById(viewId)).getValue());
                    String name = String.valueOf(viewId);
                    if (value.length() > 0) {
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                        fragment.sqMapList.put(answer.name, answer);
                        // In this branch sendEncounter runs before verticalStepperView.b(), the
                        // reverse of the other types.
                        fragment.sendEncounter(isLastStep);
                        fragment.verticalStepperView.b();
                        break;
                    }
                    if (required == 1) {
                        Toast.makeText(itemView.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    fragment.sendEncounter(isLastStep);
                    fragment.verticalStepperView.b();
                    break;
                }
            case "Date":
            case "Time":
            case "Datetime":
                {
                    // The TextView at viewId is read through ConversionUtils, and a zero-length
                    // result takes the empty-answer path below.
                    String value = ConversionUtils.getTextOrEmpty((TextView) itemView.findViewById(viewId), viewId);
                    if (value.length() > 0) {
                        // The answer name here is built from viewId, "#" and the question type,
                        // not from viewId alone.
                        SurveyEncounterAnswer answer = new SurveyEncounterAnswer(EnumNames.concatIntStrings(viewId, "#", questionType), value, answerMode);
                        fragment.sqMapList.put(answer.name, answer);
                        fragment.verticalStepperView.b();
                        fragment.sendEncounter(isLastStep);
                        break;
                    }
                    if (required == 1) {
                        Toast.makeText(itemView.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    fragment.verticalStepperView.b();
                    fragment.sendEncounter(isLastStep);
                    break;
                }
            case "Coded":
                {
                    RadioGroup radioGroup = itemView.findViewById(viewId);
                    // A group with no options stores nothing, shows no toast and does not advance.
                    if (radioGroup.getChildCount() > 0) {
                        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                        // getCheckedRadioButtonId returns -1 when nothing is checked, so only a
                        // real selection passes.
                        if (checkedRadioButtonId > 0) {
                            RadioButton radioButton = itemView.findViewById(checkedRadioButtonId);
                            // Option button ids are viewId * 1000000 + option value
                            int optionValue = radioButton.getId() - 1000000 * viewId;
                            radioButton.getText().toString();
                            // Example: viewId 12 and a checked id of 12000003 give optionValue 3,
                            // stored as "3" under the key "12".
                            String value = String.valueOf(optionValue);
                            String name = String.valueOf(viewId);
                            SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                            fragment.sqMapList.put(answer.name, answer);
                            fragment.verticalStepperView.b();
                            fragment.sendEncounter(isLastStep);
                            break;
                        }
                        // Reached when the group has options but none is checked.
                        if (required == 1) {
                            Toast.makeText(itemView.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        }
                        fragment.verticalStepperView.b();
                        fragment.sendEncounter(isLastStep);
                    }
                    // Also reached when the group has no children, which leaves the step
                    // unchanged.
                    break;
                }
            case "Boolean":
                {
                    // Boolean answers are always recorded, then the step advances and may submit.
                    String value = String.valueOf(((ToggleButton) itemView.findViewById(viewId)).isChecked());
                    // Keyed by viewId like the other non-date types, so a later click on the same
                    // step replaces the stored answer.
                    String name = String.valueOf(viewId);
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer(name, value, answerMode);
                    fragment.sqMapList.put(answer.name, answer);
                    fragment.verticalStepperView.b();
                    fragment.sendEncounter(isLastStep);
                    break;
                }
            default:
                // Unknown question types store nothing and call neither the stepper nor
                // sendEncounter.
                break;
        }
    }
}
