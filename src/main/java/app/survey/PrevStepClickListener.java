/*
 * Handles the previous-step button of a SurveyDiagnoseFragment. It saves whatever the current
 * step's widget holds into the fragment's sqMapList, without mandatory or range checks. It then
 * calls the stepper's c() a number of times chosen by the step code. On the first step it also
 * tells the fragment's listener about the dismissal and, instead of calling c(), calls
 * setAnimationEnabled with the negation of the stepper's f field. Answer keys follow the same
 * scheme as NextStepClickListener4: the view id, or the view id plus # and the type for dates and
 * times.
 */
package app.survey;

import app.device.ViewUtils;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;

public final class PrevStepClickListener implements View.OnClickListener{
    public final SurveyDiagnoseFragment value;
    public final int index;
    public final String questionType;
    public final View view;
    public final int viewId;
    public final int encounterType;
    /**
     * Selects how many times c() is called when leaving this step.
     */
    public final int stepCode;

    public PrevStepClickListener(SurveyDiagnoseFragment value, int index, String questionType, View view, int viewId, int encounterType, int stepCode) {
        this.value = value;
        this.index = index;
        this.questionType = questionType;
        this.view = view;
        this.viewId = viewId;
        this.encounterType = encounterType;
        this.stepCode = stepCode;
    }

    @Override
    public final void onClick(View it){
        // On the first step the listener hears of the dismissal before the answer is saved; the
        // save below still runs.
        if(this.index == 0 && this.value.listener != null)
            this.value.listener.onSurveyDismissed();
        switch (this.questionType) {
            case "Text":
            case "Numeric":
                EditText et = this.view.findViewById(this.viewId);
                String sVal = et.getText().toString();
                String sId = String.valueOf(this.viewId);
                // Empty text stores nothing, so a value saved earlier for this question stays in
                // the map.
                if (sVal.length() > 0) {
                    SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sId, sVal, this.encounterType);
                    this.value.sqMapList.put(item.name, item);
                }
                break;
            case "Spinner_Numeric":
                NumberPicker np = this.view.findViewById(this.viewId);
                String sVal2 = String.valueOf(np.getValue());
                String sId2 = String.valueOf(this.viewId);
                if (sVal2.length() > 0) {
                    SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sId2, sVal2, this.encounterType);
                    this.value.sqMapList.put(item.name, item);
                    break;
                } else {
                    break;
                }
            case "Boolean":
                String sVal3 = String.valueOf (((ToggleButton) this.view.findViewById(this.viewId)).isChecked());
                String sId3 = String.valueOf(this.viewId);
                SurveyEncounterAnswerHeader item0 = new SurveyEncounterAnswer(sId3, sVal3, this.encounterType);
                this.value.sqMapList.put(item0.name, item0);
                break;
            case "Datetime":
            case "Date":
            case "Time":
                String sVal2b = String.valueOf(((TextView) this.view.findViewById(this.viewId)).getText());
                String sId2b = String.valueOf(this.viewId);
                if (sVal2b.length() > 0) {
                    // Same key form as the next-step listener, so going back overwrites the date
                    // or time stored going forward.
                    SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sId2b + "#"+this.questionType, sVal2b, this.encounterType);
                    this.value.sqMapList.put(item.name, item);
                    break;
                } else {
                    break;
                }
            case "Coded":
                RadioGroup rg = this.view.findViewById(this.viewId);
                if (rg.getChildCount() > 0) {
                    int selectedId = rg.getCheckedRadioButtonId();
                    if (selectedId > 0) {
                        // The answer value comes from ViewUtils.getViewIdString for the checked
                        // button, not from the id arithmetic used by NextStepClickListener4.
                        String selectedValue = ViewUtils.getViewIdString(this.view, selectedId);
                        String sIdr = String.valueOf(this.viewId);
                        SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer(sIdr, selectedValue, this.encounterType);
                        this.value.sqMapList.put(item.name, item);
                        break;
                    } else break;
                }
                break;
            case "MultiCoded":
                // This is the last case, so no break is needed; nothing is stored for MultiCoded.
                this.value.showUnsupportedQuestionTypeDialog();
        }

        // the number of steps to go back depends on the step code
        if(this.index != 0) {
            // Step codes 54, 56, 58, 60 and 64 call c() twice, 62 calls it four times, and every
            // other code calls it once. For example, stepCode 62 at index 3 makes four calls.
            if (this.stepCode == 54
                    || this.stepCode == 56
                    || this.stepCode == 58
                    || this.stepCode == 60) {
                this.value.verticalStepperView.c();
                this.value.verticalStepperView.c();
            } else {
                if (this.stepCode == 62) {
                    this.value.verticalStepperView.c();
                    this.value.verticalStepperView.c();
                    this.value.verticalStepperView.c();
                    this.value.verticalStepperView.c();
                } else {
                    if (this.stepCode == 64) {
                        this.value.verticalStepperView.c();
                        this.value.verticalStepperView.c();
                    } else {
                        this.value.verticalStepperView.c();
                    }
                }
            }
        } else {
            // At index 0 there is no c() call; the stepper's animation flag is set to the opposite
            // of its f field.
            this.value.verticalStepperView.setAnimationEnabled(!this.value.verticalStepperView.f);
        }
    }
}
