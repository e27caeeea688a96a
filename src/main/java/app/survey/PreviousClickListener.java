/*
 * Handles the Back click of one stepper step. It saves whatever answer the current question's
 * widget holds into the fragment's shared sqMapList, with no required or range check, and then
 * calls c() on the stepper. On the first step it instead tells the listener the survey was
 * cancelled and toggles stepper animation. The widget is found inside the step's view by
 * questionId, and the question type string picks how its value is read and how the answer key is
 * built.
 */
package app.survey;

import app.device.MeterUtils;
import app.device.ViewUtils;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;

import moe.feng.common.stepperview.VerticalStepperView;

public final class PreviousClickListener implements View.OnClickListener {

    public final SurveyDetailFragment fragment;

    /**
     * Zero-based position of this step; 0 is the first step, where Back acts as cancel.
     */
    public final int step;

    public final String questionType;

    public final View view;

    public final int questionId;

    public final int surveyId;

    public PreviousClickListener(SurveyDetailFragment fragment,int step, String questionType, View view, int questionId, int surveyId) {
        this.fragment = fragment;
        this.step = step;
        this.questionType = questionType;
        this.view = view;
        this.questionId = questionId;
        this.surveyId = surveyId;
    }

    @Override
    public final void onClick(View view2) {
        // On the first step the listener hears the cancellation, but the current answer is still
        // stored by the switch below before the stepper is touched.
        if (step == 0) {
            if (fragment.listener != null) {
                fragment.listener.onSurveyCancelled();
            }
        }
        switch (questionType) {
            case "Numeric":
            case "Text":
                EditText et = view.findViewById(questionId);
                String v2 = et.getText().toString();
                String str = String.valueOf(questionId);
                // An empty field stores nothing, so any answer saved earlier under the same key
                // stays in the map.
                if (v2.length() > 0) {
                    SurveyEncounterAnswerHeader sea_et = new SurveyEncounterAnswer(str, v2, surveyId);
                    // sqMapList is keyed by the answer's name, so saving the same question again
                    // replaces its previous answer rather than adding a second one.
                    fragment.sqMapList.put(sea_et.name, sea_et);
                }
                break;
            case "Spinner_Numeric":
                NumberPicker sp = view.findViewById(questionId);
                String str_sp = String.valueOf(sp.getValue());
                String idAnswerStr_sp = String.valueOf(questionId);
                if (str_sp.length() > 0) {
                    SurveyEncounterAnswerHeader sea_sp = new SurveyEncounterAnswer(idAnswerStr_sp, str_sp, surveyId);
                    fragment.sqMapList.put(sea_sp.name, sea_sp);
                }
                break;
            case "Date":
            case "Time":
            case "Datetime":
                TextView tv = view.findViewById(questionId);
                String str_other = String.valueOf(tv.getText());
                String strId_other = String.valueOf(questionId);
                if (str_other.length() > 0) {
                    // Date and time answers get a key built by MeterUtils.joinStrings from the id,
                    // "#" and the type, unlike the id-only keys of the other types.
                    SurveyEncounterAnswerHeader sea_dt = new SurveyEncounterAnswer(MeterUtils.joinStrings(strId_other, "#", questionType), str_other, surveyId);
                    fragment.sqMapList.put(sea_dt.name, sea_dt);
                }
                break;
            case "Coded":
                //RadioGroup
                RadioGroup rg = view.findViewById(questionId);
                if (rg.getChildCount() > 0) {
                    int rb_id = rg.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is selected, so only a real
                    // selection is stored; a group with no buttons is skipped entirely.
                    if (rb_id > 0) {
                        String value = ViewUtils.getViewIdString(view, rb_id);
                        String strId = String.valueOf(questionId);
                        SurveyEncounterAnswerHeader sea_c = new SurveyEncounterAnswer(strId, value, surveyId);
                        fragment.sqMapList.put(sea_c.name, sea_c);
                    }
                }
                break;
            case "Boolean":
                ToggleButton toggleButton = view.findViewById(questionId);
                // A toggle always has a state, so Boolean answers are stored as "true" or "false"
                // even if the user never touched it.
                String str_tb = String.valueOf(toggleButton.isChecked());
                String idAnswerStr_tb = String.valueOf(questionId);
                SurveyEncounterAnswerHeader sea_b = new SurveyEncounterAnswer(idAnswerStr_tb, str_tb, surveyId);
                fragment.sqMapList.put(sea_b.name, sea_b);
                break;
            case "MultiCoded":
                // MultiCoded only shows the unsupported-type dialog and stores nothing, yet the
                // stepper handling below still runs.
                fragment.showUnsupportedQuestionTypeDialog();
                break;
        }

        // Reached for every type, including ones that matched no case.
        if (step != 0) {
            fragment.verticalStepperView.c();
        } else {
            VerticalStepperView verticalStepperView = fragment.verticalStepperView;
            verticalStepperView.setAnimationEnabled(!verticalStepperView.f);
        }
    }
}
