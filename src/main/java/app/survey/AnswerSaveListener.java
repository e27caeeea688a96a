/*
 * Handles the backward button of one survey step: it saves whatever the step's widget currently
 * holds into the fragment's sqMapList, then moves the stepper. Unlike the forward path, it skips
 * range and mandatory checks. On the first step it also notifies the fragment's listener that the
 * step was cancelled. Empty text and date answers are skipped rather than stored, so an earlier
 * value under that key stays in place.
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

public final class AnswerSaveListener implements View.OnClickListener {
  public final SurveyStepFragment owner;
  public final int stepIndex;
  public final String answerType;
  public final View answerView;
  public final int questionId;
  public final int answerFlag;

  public AnswerSaveListener(SurveyStepFragment owner, int stepIndex, String answerType, View answerView, int questionId, int answerFlag) {
    this.owner = owner;
    this.stepIndex = stepIndex;
    this.answerType = answerType;
    this.answerView = answerView;
    this.questionId = questionId;
    this.answerFlag = answerFlag;
  }

  @Override
  public final void onClick(View view) {
    SurveyStepFragment owner = this.owner;
    int stepIndex = this.stepIndex;
    String answerType = this.answerType;
    View answerView = this.answerView;
    int questionId = this.questionId;
    int answerFlag = this.answerFlag;

    // Only the first step notifies the listener, and it does so before the answer is read and
    // stored.
    if (stepIndex == 0 && owner.mListener != null) {
      owner.mListener.onStepCancelled();
    }
    
    String answer = "";
    String surveyEncounterAnswerHeaderName = "";
    
    switch (answerType) {
      case "Text":
      case "Numeric":
        answer = ((EditText) answerView.findViewById(questionId))
            .getText()
            .toString();
        surveyEncounterAnswerHeaderName = String.valueOf(questionId);
        // Empty text is not written, so an answer saved earlier for this question survives going
        // back.
        if (answer.length() > 0) {
          SurveyEncounterAnswer sqData = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, answer, answerFlag);
          owner.sqMapList.put(sqData.name, sqData);
        }
        break;
      case "MultiCoded":
        owner.showUnsupportedQuestionTypeDialog();
        break;

      case "Coded":
        final RadioGroup radioGroup = answerView.findViewById(questionId);
        int totalRadioButtons = radioGroup.getChildCount();
        if (totalRadioButtons > 0) {
          int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();
          // A positive id means a button is checked. The stored value comes from
          // ViewUtils.getViewIdString for that id, not from the id arithmetic used when moving
          // forward.
          if (selectedRadioButtonId > 0) {
            answer = ViewUtils.getViewIdString(answerView, selectedRadioButtonId);
            surveyEncounterAnswerHeaderName = String.valueOf(questionId);
            SurveyEncounterAnswer sData = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, answer, answerFlag);
            owner.sqMapList.put(sData.name, sData);
          }
        }
        break;

      case "Boolean":
        ToggleButton tgl = answerView.findViewById(questionId);
        answer = String.valueOf(tgl.isChecked());
        surveyEncounterAnswerHeaderName = String.valueOf(questionId);
        SurveyEncounterAnswer sData = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, answer, answerFlag);
        owner.sqMapList.put(sData.name, sData);
        break;

      case "Date":
      case "Time":
      case "Datetime":
        answer = String.valueOf(((TextView) answerView.findViewById(questionId)).getText());
        surveyEncounterAnswerHeaderName = String.valueOf(questionId);
        if (answer.length() > 0) {
          // The key is built from the question id string, "#" and the answer type, matching the
          // separate keying of date and time answers on the forward path.
          SurveyEncounterAnswer data = new SurveyEncounterAnswer(MeterUtils.joinStrings(surveyEncounterAnswerHeaderName, "#", answerType), answer, answerFlag);
          owner.sqMapList.put(data.name, data);
        }
        break;

      case "Spinner_Numeric":
        NumberPicker numberPicker = answerView.findViewById(questionId);
        answer = String.valueOf(numberPicker.getValue());
        surveyEncounterAnswerHeaderName = String.valueOf(questionId);
        if (answer.length() > 0) {
          SurveyEncounterAnswer sdata = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, answer, answerFlag);
          owner.sqMapList.put(sdata.name, sdata);
        }
        break;

    }

    // Steps after the first end with the stepper's c() call. Only the first step reaches the
    // setAnimationEnabled call, which passes the negation of the stepper's f field.
    if (stepIndex != 0) {
      owner.verticalStepperView.c();
      return;
    }
    owner.verticalStepperView.setAnimationEnabled(!owner.verticalStepperView.f);
  }
}
