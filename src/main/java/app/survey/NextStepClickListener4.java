/*
 * Handles the next-step button of a survey step for one of two fragment classes, chosen by
 * variant. It reads the answer widget that matches the question type. An empty mandatory answer is
 * rejected with a toast, and an out-of-range Numeric answer is reported through the fragment's
 * listener; any other answer goes into the fragment's shared sqMapList. It then calls the
 * stepper's b() and hands off to trySubmit in variant 0 or to sendEncounter otherwise. Some Coded
 * answers change how many b() calls are made or force submission.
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
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;

public final class NextStepClickListener4 implements View.OnClickListener{
    // 0: value is a Covid19SurveyFragment, otherwise an OptionalSurveyFragment
    public final int variant;
    /**
     * Typed as Object because it holds either fragment class; onClick casts it according to
     * variant.
     */
    public final Object value;
    /**
     * Position of this step in the fragment's question list. It picks the mandatory flag from
     * sqList and decides whether this is the last step.
     */
    public final int index;
    /**
     * Selects which widget class is read and how the answer key is formed; values not listed in
     * onClick are ignored.
     */
    public final String questionType;
    /**
     * The step's layout, searched for the answer widget and also used as the toast's context.
     */
    public final View view;
    /**
     * Id of the answer widget. As a string it also serves as the answer key, and Coded radio
     * button ids are derived from it.
     */
    public final int viewId;
    /**
     * Range for Numeric answers. It is enforced only when maxValue is greater than minValue, so
     * equal bounds such as 0 and 0 accept any number.
     */
    public final int minValue;
    public final int maxValue;
    /**
     * Stored with every answer this listener writes.
     */
    public final int encounterType;
    /**
     * Triggers special branching for a few questions: 84 in variant 0, and 66 and 68 in the other
     * variant.
     */
    public final int questionCode;

    /**
     * Keeps references to the fragment and the step view for as long as the button holds this
     * listener.
     */
    public NextStepClickListener4(SurveyDetailFragment4 value, int index, String questionType, View view, int viewId, int minValue, int maxValue, int encounterType, int questionCode, int variant) {
        this.variant = variant;
        this.value = value;
        this.index = index;
        this.questionType = questionType;
        this.view = view;
        this.viewId = viewId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.encounterType = encounterType;
        this.questionCode = questionCode;
    }

    @Override
    public final void onClick(View it){
        switch (this.variant) {
            case 0: {
                Covid19SurveyFragment fragment = (Covid19SurveyFragment) this.value;
                // The keyboard is hidden on every click, even when validation then keeps the user
                // on the same step.
                fragment.hideKeyboard(it);
                boolean isLastItem = true;
                // With size() of 5, only index 4 counts as the last item.
                if(this.index != fragment.size() - 1) {
                    isLastItem = false;
                }
                // A value of 1 marks the question as mandatory; it matters only when the answer
                // widget is empty.
                int required = fragment.sqList.get(this.index).getIsMandatory();
                switch (this.questionType) {
                    case "Text":
                    case "Numeric":
                        // Text and Numeric share this EditText handling; only Numeric is parsed
                        // and range-checked.
                        EditText et = (EditText) this.view.findViewById(this.viewId);
                        String sVal = et.getText().toString();
                        String sId = String.valueOf(this.viewId);
                        if (sVal.length() > 0) {
                            if(this.questionType.equals("Numeric")){
                                float val = 1.0f * Float.parseFloat(sVal);
                                float minValue = 1.0f * this.minValue;
                                float maxValue = 1.0f * this.maxValue;
                                // With bounds 35 and 42, an entry of 43 fails the check. The
                                // listener is told, the field is cleared, and the break leaves the
                                // switch without storing anything or calling b().
                                if(maxValue > minValue){
                                    if(val < minValue || val > maxValue){
                                        if(fragment.listener != null){
                                            fragment.listener.onValueOutOfRange2(val,
                                                    minValue, maxValue);
                                        }
                                        et.setText("");
                                        et.setFocusable(true);
                                        break;
                                    }
                                }
                            }
                            // Stored under the item's name, so a later answer with the same name
                            // replaces this one in the HashMap.
                            SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sId, sVal, this.encounterType);
                            fragment.sqMapList.put(item.name, item);

                            // b() runs before a() is read. The result of a() goes to trySubmit as
                            // isFinal, where true prevents submission.
                            fragment.verticalStepperView.b();
                            fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                        } else {
                            // An empty mandatory answer shows a toast and keeps the step. An empty
                            // optional answer moves on without storing anything, so a value stored
                            // earlier for that question remains in the map.
                            if (required == 1) {
                                Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                fragment.verticalStepperView.b();
                                fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                                break;
                            }
                        }
                        break;
                    case "Spinner_Numeric":
                        NumberPicker np = (NumberPicker) this.view.findViewById(this.viewId);
                        // String.valueOf of an int is never empty, so this branch always stores
                        // the picker's value.
                        String sVal2 = String.valueOf(np.getValue());
                        String sId2 = String.valueOf(this.viewId);
                        if (sVal2.length() > 0) {
                            SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sId2, sVal2, this.encounterType);
                            fragment.sqMapList.put(item.name, item);
                            // Here trySubmit reads a() before b() runs, which is the reverse of
                            // the other question types.
                            fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                            fragment.verticalStepperView.b();
                            break;
                        } else {
                            if (required == 1) {
                                Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                                fragment.verticalStepperView.b();
                                break;
                            }
                        }
                    // A toggle always yields "true" or "false" and is never empty, so there is no
                    // required check.
                    case "Boolean":
                        String sVal3 = String.valueOf (((ToggleButton) this.view.findViewById(this.viewId)).isChecked());
                        String sId3 = String.valueOf(this.viewId);
                        SurveyEncounterAnswerHeader item0 = new SurveyEncounterAnswer(sId3, sVal3, this.encounterType);
                        fragment.sqMapList.put(item0.name, item0);
                        fragment.verticalStepperView.b();
                        fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                        break;
                    case "Datetime":
                    case "Date":
                    case "Time":
                        String sVal2b = String.valueOf(((TextView) this.view.findViewById(this.viewId)).getText());
                        String sId2b = String.valueOf(this.viewId);
                        if (sVal2b.length() > 0) {
                            // Date and time keys add a # and the type, so view id 12 of type Date
                            // is stored as 12#Date.
                            SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(this.viewId + "#"+this.questionType, sVal2b, this.encounterType);
                            fragment.sqMapList.put(item.name, item);
                            fragment.verticalStepperView.b();
                            fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                            break;
                        } else {
                            if (required == 1) {
                                Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                fragment.verticalStepperView.b();
                                fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                                break;
                            }
                        }
                    case "Coded":
                        RadioGroup rg = (RadioGroup) this.view.findViewById(this.viewId);
                        // A group with no radio buttons falls through to the final break. Nothing
                        // is stored, the step stays, and no toast appears even for a mandatory
                        // question.
                        if (rg.getChildCount() > 0) {
                            int selectedId = rg.getCheckedRadioButtonId();
                            // getCheckedRadioButtonId returns -1 when nothing is checked. That
                            // fails this test and leads to the required check below.
                            if (selectedId > 0) {
                                RadioButton rb = (RadioButton) this.view.findViewById(selectedId);
                                // radio button ids are the question's view id * 1000000 plus the answer value
                                selectedId = rb.getId() - 1000000 * this.viewId;
                                // For example, view id 7 with checked button id 7000003 stores the
                                // answer value 3. The product 1000000 * viewId stays within int
                                // range only for view ids up to 2147.
                                String txt = rb.getText().toString();
                                String selectedValue = String.valueOf(selectedId);
                                String sIdr = String.valueOf(this.viewId);
                                SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sIdr, selectedValue, this.encounterType);
                                fragment.sqMapList.put(item.name, item);

                                // answering "NO" to question 84 finishes the survey
                                if(this.questionCode == 84){
                                    // The match is against the button's exact label text, so any
                                    // difference in case or spacing skips the early finish.
                                    if("NO".equals(txt)){
                                        // Passing true and false sends trySubmit straight into
                                        // submission as if this were the final step, without
                                        // calling b().
                                        fragment.trySubmit(true, false);
                                        break;
                                    }
                                    fragment.verticalStepperView.b();
                                    fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                                    break;
                                }
                                fragment.verticalStepperView.b();
                                fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                                break;
                            } else {
                                if (required == 1) {
                                    Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                    break;
                                } else {
                                    fragment.verticalStepperView.b();
                                    fragment.trySubmit(isLastItem, fragment.verticalStepperView.a());
                                    break;
                                }
                            }
                        }
                        break;
                    case "MultiCoded":
                        // MultiCoded answers are not collected; the user sees a dialog and the
                        // step stays.
                        fragment.showUnsupportedQuestionTypeDialog();
                        break;
                    default:
                        // Question types not listed above do nothing at all.
                        break;
                }
                return;
            }
            default: {
                // Same flow as variant 0, except that each step change is followed by
                // sendEncounter(isLastItem) instead of trySubmit, and out-of-range values go to
                // onNumericOutOfRange2.
                OptionalSurveyFragment fragment = (OptionalSurveyFragment) this.value;
                fragment.hideKeyboard(it);
                boolean isLastItem = true;
                if(this.index != fragment.size() - 1) {
                    isLastItem = false;
                }
                int required = fragment.sqList.get(this.index).getIsMandatory();
                switch (this.questionType) {
                    case "Text":
                    case "Numeric":
                        EditText et = (EditText) this.view.findViewById(this.viewId);
                        String sVal = et.getText().toString();
                        String sId = String.valueOf(this.viewId);
                        if (sVal.length() > 0) {
                            if(this.questionType.equals("Numeric")){
                                float val = Float.parseFloat(sVal);
                                float minValue = 1.0f * this.minValue;
                                float maxValue = 1.0f * this.maxValue;
                                if(maxValue > minValue){
                                    if(val < minValue || val > maxValue){
                                        if(fragment.eventListener != null){
                                            fragment.eventListener.onNumericOutOfRange2(val,
                                                    minValue, maxValue);
                                        }
                                        et.setText("");
                                        et.setFocusable(true);
                                        break;
                                    }
                                }
                            }
                            SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sId, sVal, this.encounterType);
                            fragment.sqMapList.put(item.name, item);

                            fragment.verticalStepperView.b();
                            // sendEncounter receives isLastItem directly; this variant never
                            // consults a().
                            fragment.sendEncounter(isLastItem);
                        } else {
                            if (required == 1) {
                                Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                fragment.verticalStepperView.b();
                                fragment.sendEncounter(isLastItem);
                                break;
                            }
                        }
                        break;
                    case "Spinner_Numeric":
                        NumberPicker np = (NumberPicker) this.view.findViewById(this.viewId);
                        String sVal2 = String.valueOf(np.getValue());
                        String sId2 = String.valueOf(this.viewId);
                        if (sVal2.length() > 0) {
                            SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sId2, sVal2, this.encounterType);
                            fragment.sqMapList.put(item.name, item);
                            // sendEncounter runs before b() here, just as trySubmit does in
                            // variant 0's picker branch.
                            fragment.sendEncounter(isLastItem);
                            fragment.verticalStepperView.b();
                            break;
                        } else {
                            if (required == 1) {
                                Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                fragment.sendEncounter(isLastItem);
                                fragment.verticalStepperView.b();
                                break;
                            }
                        }
                    case "Boolean":
                        String sVal3 = String.valueOf (((ToggleButton) this.view.findViewById(this.viewId)).isChecked());
                        String sId3 = String.valueOf(this.viewId);
                        SurveyEncounterAnswerHeader item0 = new SurveyEncounterAnswer(sId3, sVal3, this.encounterType);
                        fragment.sqMapList.put(item0.name, item0);
                        fragment.verticalStepperView.b();
                        fragment.sendEncounter(isLastItem);
                        break;
                    case "Datetime":
                    case "Date":
                    case "Time":
                        String sVal2b = String.valueOf(((TextView) this.view.findViewById(this.viewId)).getText());
                        String sId2b = String.valueOf(this.viewId);
                        if (sVal2b.length() > 0) {
                            SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(this.viewId + "#"+this.questionType, sVal2b, this.encounterType);
                            fragment.sqMapList.put(item.name, item);
                            fragment.verticalStepperView.b();
                            fragment.sendEncounter(isLastItem);
                            break;
                        } else {
                            if (required == 1) {
                                Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                fragment.verticalStepperView.b();
                                fragment.sendEncounter(isLastItem);
                                break;
                            }
                        }
                    case "Coded":
                        RadioGroup rg = (RadioGroup) this.view.findViewById(this.viewId);
                        if (rg.getChildCount() > 0) {
                            int selectedId = rg.getCheckedRadioButtonId();
                            if (selectedId > 0) {
                                RadioButton rb = (RadioButton) this.view.findViewById(selectedId);
                                // radio button ids are the question's view id * 1000000 plus the answer value
                                selectedId = rb.getId() - 1000000 * this.viewId;
                                String txt = rb.getText().toString();
                                String selectedValue = String.valueOf(selectedId);
                                String sIdr = String.valueOf(this.viewId);
                                SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sIdr, selectedValue, this.encounterType);
                                fragment.sqMapList.put(item.name, item);

                                // some answers to questions 66 and 68 skip the steps that follow them
                                if(this.questionCode != 66){
                                    // For question 68, an answer of NO or NO SE calls b() four
                                    // times and any other answer calls it once. Questions other
                                    // than 66 and 68 always call it once.
                                    if(this.questionCode != 68){
                                        fragment.verticalStepperView.b();
                                    } else if(!"NO".equals(txt) && !"NO SE".equals(txt)){
                                        fragment.verticalStepperView.b();
                                    } else {
                                        fragment.verticalStepperView.b();
                                        fragment.verticalStepperView.b();
                                        fragment.verticalStepperView.b();
                                        fragment.verticalStepperView.b();
                                    }
                                } else if("NO".equals(txt)){
                                    fragment.verticalStepperView.b();
                                    fragment.verticalStepperView.b();
                                } else {
                                    fragment.verticalStepperView.b();
                                }
                                // sendEncounter follows whatever number of b() calls was chosen
                                // above, using the isLastItem computed from this step's index.
                                fragment.sendEncounter(isLastItem);
                                break;
                            } else {
                                if (required == 1) {
                                    Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
                                    break;
                                } else {
                                    fragment.verticalStepperView.b();
                                    fragment.sendEncounter(isLastItem);
                                    break;
                                }
                            }
                        }
                        break;
                    case "MultiCoded":
                        // As in variant 0, MultiCoded stores nothing and leaves the stepper where
                        // it is.
                        fragment.showUnsupportedQuestionTypeDialog();
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }
}
