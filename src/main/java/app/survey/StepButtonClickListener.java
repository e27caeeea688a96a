/*
 * Handles a step button for one survey question. It saves whatever the question's widget currently
 * holds into the target fragment's sqMapList, with no mandatory or range checks, and then moves
 * the stepper. listenerType picks the fragment: 0 treats the target as SurveyDetailFragment3, and
 * any other value treats it as GlucoseSurveyFragment. The two branches differ only in the listener
 * callback fired on step 0. Empty text and unchecked radio groups store nothing, so any answer
 * already in the map for that question stays.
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

public final class StepButtonClickListener implements View.OnClickListener {

    /**
     * 0 selects the SurveyDetailFragment3 branch, and every other value selects the
     * GlucoseSurveyFragment branch.
     */
    public final int listenerType;
    /**
     * Held as Object and cast in onClick to the type that listenerType selects, so the fragment
     * passed in must also be of that type or the cast throws ClassCastException.
     */
    public final Object target;
    public final String answerType;
    public final View questionView;
    public final int questionId;
    /**
     * answerFlag becomes the third constructor argument of every SurveyEncounterAnswer stored
     * here.
     */
    public final int answerFlag;
    /**
     * stepIndex 0 fires the listener callback and changes animation instead of calling c() on the
     * stepper.
     */
    public final int stepIndex;

    public StepButtonClickListener(SurveyDetailFragment4 target, int stepIndex, String answerType, View questionView, int questionId, int answerFlag, int listenerType) {
        this.listenerType = listenerType;
        this.target = target;
        this.stepIndex = stepIndex;
        this.answerType = answerType;
        this.questionView = questionView;
        this.questionId = questionId;
        this.answerFlag = answerFlag;
    }

    @Override
    public final void onClick(View paramView) {

        // Java takes case 0 for listenerType 0 even though default is written first; every other
        // value runs the default block.
        switch (listenerType) {
            default:

                GlucoseSurveyFragment target0 = (GlucoseSurveyFragment) this.target;
                int stepIndex = this.stepIndex;
                String answerType = this.answerType;

                View questionView = this.questionView;

                int questionId = this.questionId,
                        answerFlag = this.answerFlag;

                {
                    // On the first step the listener is told first, and the current answer is
                    // still saved afterwards.
                    if (stepIndex == 0) {
                        if (target0.listener != null) {
                            target0.listener.onCancelled();
                        }
                    }

                    // No branch checks whether the question is mandatory or whether a number is in
                    // range; the only guard is skipping empty input.
                    switch (answerType) {
                        case "MultiCoded":
                            target0.showUnsupportedQuestionTypeDialog();
                            break;
                        case "Spinner_Numeric": {
                            // The spinner value is an int turned into text, so it is never empty
                            // and is always stored.
                            String value = String.valueOf(((NumberPicker) questionView.findViewById(questionId)).getValue()),
                                    title = String.valueOf(questionId);

                            if (value.length() > 0) {
                                SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title, value, answerFlag);
                                target0.sqMapList.put(sea.name, sea);
                            }
                            break;
                        }
                        case "Text":
                        case "Numeric":
                            // Numeric input is not parsed here, so any typed text is stored as it
                            // stands.
                            String str = ((EditText) questionView.findViewById(questionId)).getText().toString();
                            String string = String.valueOf(questionId);

                            if (str.length() > 0) {
                                SurveyEncounterAnswer sea = new SurveyEncounterAnswer(string, str, answerFlag);
                                target0.sqMapList.put(sea.name, sea);
                            }
                            break;

                        case "Coded": {
                            // A group with no children, or with no checked button (id -1), stores
                            // nothing.
                            RadioGroup group = questionView.findViewById(questionId);
                            if (group.getChildCount() > 0) {
                                int checkedId = group.getCheckedRadioButtonId();
                                if (checkedId > 0) {
                                    // Stores the checked button's full view id as the value, e.g.
                                    // 7000003, without removing any per-question offset.
                                    String foreignKey = String.valueOf(questionView.findViewById(checkedId).getId()),
                                            title = String.valueOf(questionId);

                                    SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title,
                                            foreignKey, answerFlag);
                                    target0.sqMapList.put(sea.name, sea);

                                }
                            }

                            break;
                        }

                        case "Boolean": {
                            // The toggle state is stored as "true" or "false" every time this
                            // branch runs.
                            String value = String.valueOf(((ToggleButton) questionView.findViewById(questionId)).isChecked());
                            String title = String.valueOf(questionId);

                            SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title, value,
                                    answerFlag);
                            target0.sqMapList.put(sea.name, sea);
                            break;
                        }
                        case "Date":
                        case "Time":
                        case "Datetime":

                            // String.valueOf gives the displayed text, and empty text stores
                            // nothing for this question.
                            String string1 = String.valueOf(((TextView) questionView.findViewById(questionId)).getText());

                            string = String.valueOf(questionId);

                            if (string1.length() > 0) {
                                // Date-type answers get the type in their key: question 12 with
                                // Date becomes "12#Date", separate from a plain "12" key.
                                string = string + "#" + answerType;

                                SurveyEncounterAnswer sea = new SurveyEncounterAnswer(string,
                                        string1, answerFlag);
                                target0.sqMapList.put(sea.name, sea);

                            }
                            break;
                    }
                }

                // Steps after the first call c() on the stepper; the first step instead sets
                // animation enabled to the negation of the stepper's f field.
                if (stepIndex != 0) {
                    target0.verticalStepperView.c();
                } else {
                    VerticalStepperView verticalStepperView = target0.verticalStepperView;
                    boolean b = !verticalStepperView.f;
                    verticalStepperView.setAnimationEnabled(b);
                }
                break;
            case 0:

                // Locals declared under default are in scope here but unassigned when control
                // jumps straight to case 0, so each is assigned again before use.
                SurveyDetailFragment3 target = (SurveyDetailFragment3) this.target;
                stepIndex = this.stepIndex;

                answerType = this.answerType;

                questionView = this.questionView;

                questionId = this.questionId;
                answerFlag = this.answerFlag;

                {
                    // On the first step onSurveyReady fires before the answer is saved.
                    if (stepIndex == 0) {
                        if (target.listener != null) {
                            target.listener.onSurveyReady();
                        }
                    }

                    switch (answerType) {
                        case "MultiCoded":
                            target.showUnsupportedQuestionTypeDialog();
                            break;
                        case "Spinner_Numeric": {
                            String value = String.valueOf(((NumberPicker) questionView.findViewById(questionId)).getValue()),
                                    title = String.valueOf(questionId);

                            if (value.length() > 0) {
                                SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title, value, answerFlag);
                                target.sqMapList.put(sea.name, sea);
                            }
                            break;
                        }
                        case "Text":
                        case "Numeric":

                            // Same handling as the default branch: text is stored unparsed, and
                            // only when it is not empty.
                            String str = ((EditText) questionView.findViewById(questionId)).getText().toString();
                            String string = String.valueOf(questionId);

                            if (str.length() > 0) {
                                SurveyEncounterAnswer answerHeader = new SurveyEncounterAnswer(string, str, answerFlag);
                                target.sqMapList.put(answerHeader.name, answerHeader);
                            }
                            break;

                        case "Coded": {
                            RadioGroup group = questionView.findViewById(questionId);
                            if (group.getChildCount() > 0) {
                                int checkedId = group.getCheckedRadioButtonId();
                                if (checkedId > 0) {
                                    String foreignKey = String.valueOf(questionView.findViewById(checkedId).getId()),
                                            title = String.valueOf(questionId);

                                    SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title,
                                            foreignKey, answerFlag);
                                    target.sqMapList.put(sea.name, sea);
                                }
                            }
                            break;
                        }

                        case "Boolean": {
                            String value = String.valueOf(((ToggleButton) questionView.findViewById(questionId)).isChecked());
                            String title = String.valueOf(questionId);

                            SurveyEncounterAnswer sea = new SurveyEncounterAnswer(title, value,
                                    answerFlag);
                            target.sqMapList.put(sea.name, sea);
                            break;
                        }
                        case "Date":
                        case "Time":
                        case "Datetime":

                            String string1 = String.valueOf(((TextView) questionView.findViewById(questionId)).getText());
                            string = String.valueOf(questionId);

                            if (string1.length() > 0) {

                                // Same "#"-joined key as the default branch, e.g. question 12 with
                                // Time gives "12#Time".
                                string = string + "#" + answerType;

                                SurveyEncounterAnswer sea = new SurveyEncounterAnswer(string,
                                        string1, answerFlag);
                                target.sqMapList.put(sea.name, sea);
                            }
                            break;
                    }
                }

                // Same stepper move as the default branch: c() after the first step, the animation
                // toggle on it.
                if (stepIndex != 0) {
                    target.verticalStepperView.c();
                } else {
                    VerticalStepperView verticalStepperView = target.verticalStepperView;
                    verticalStepperView.setAnimationEnabled(!verticalStepperView.f);
                }

                break;
        }
    }
}
