/*
 * Handles the previous-step button of a blood-pressure survey step. On the first step it first
 * tells the owner's listener that the survey was cancelled. It then reads the step's current
 * answer from the question view according to questionType and stores it in owner.sqMapList under
 * its name. Finally it moves the stepper.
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

import java.util.Objects;

/**
 * Handler implementaion for previous step click listeners.
 */
public final class PreviousStepClickListener implements View.OnClickListener {
  /**
   * Captured at construction, so each step's button keeps its own step index and question view.
   */
  public final BloodPressureSurveyFragment owner;
  public final int stepIndex;
  public final String questionType;
  public final View questionView;
  public final int questionId;
  public final int answerType;

  public PreviousStepClickListener(
      final BloodPressureSurveyFragment owner, final int stepIndex,
      final String questionType, final View questionView, final int questionId,
      final int answerType) {
    this.owner = owner;
    this.stepIndex = stepIndex;
    this.questionType = questionType;
    this.questionView = questionView;
    this.questionId = questionId;
    this.answerType = answerType;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(final View v) {
    final BloodPressureSurveyFragment owner = this.owner;
    final int stepIndex = this.stepIndex;
    final String questionType = this.questionType;
    final View questionView = this.questionView;
    final int questionId = this.questionId;
    final int answerType = this.answerType;
    Objects.requireNonNull(owner);
    // Cancellation does not return early: the first step's answer is still read and stored below.
    if (stepIndex == 0) {
      // The survey has been canceled.
      if (owner.listener != null) {
        owner.listener.onSurveyCancelled6();
      }
    }
    String value;
    String id;
    SurveyEncounterAnswerHeader tmp;
    Objects.requireNonNull(questionType);
    // An unrecognised question type stores nothing but still reaches the stepper update at the
    // end.
    switch (questionType) {
      case "Numeric":
      case "Text":
        value = ((EditText) questionView.findViewById(questionId)).getText().toString();
        id = String.valueOf(questionId);
        // Empty input is skipped, so any value stored earlier under the same key stays in the map.
        if (value.length() > 0) {
          tmp = new SurveyEncounterAnswer(id, value, answerType);
          owner.sqMapList.put(tmp.name, tmp);
        }
        break;
      case "Coded":
        RadioGroup answerRadioGroup = questionView.findViewById(questionId);
        if (answerRadioGroup.getChildCount() > 0) {
          int answerId = answerRadioGroup.getCheckedRadioButtonId();
          // getCheckedRadioButtonId returns -1 when nothing is selected, so an unanswered group
          // stores nothing.
          if (answerId > 0) {
            value = ViewUtils.getViewIdString(questionView, answerId);
            id = String.valueOf(questionId);
            tmp = new SurveyEncounterAnswer(id, value, answerType);
            owner.sqMapList.put(tmp.name, tmp);
          }
        }
        break;
      case "Boolean":
        ToggleButton answerBool = questionView.findViewById(questionId);
        // A toggle always yields "true" or "false", so Boolean questions are stored even when
        // never touched.
        value = String.valueOf(answerBool.isChecked());
        id = String.valueOf(questionId);
        tmp = new SurveyEncounterAnswer(id, value, answerType);
        owner.sqMapList.put(tmp.name, tmp);
        break;
      case "Date":
      case "Time":
      case "Datetime":
        TextView answerDatetime = questionView.findViewById(questionId);
        value = String.valueOf(answerDatetime.getText());
        id = String.valueOf(questionId);
        if (value.length() > 0) {
          // The key is built with MeterUtils.joinStrings from the id, "#" and the question type,
          // not from the bare id used by the other cases.
          tmp = new SurveyEncounterAnswer(
                  MeterUtils.joinStrings(id, "#", questionType),
                  value, answerType);
          owner.sqMapList.put(tmp.name, tmp);
        }
        break;
      case "MultiCoded":
        // Nothing is stored for this type; the owner shows its unsupported-type dialog.
        owner.showUnsupportedQuestionTypeDialog();
        break;
      case "Spinner_Numeric":
        NumberPicker answerPlusMinus = questionView.findViewById(questionId);
        // The value comes from an int, so it is never empty and is always stored.
        value = String.valueOf(answerPlusMinus.getValue());
        id = String.valueOf(questionId);
        if (value.length() > 0) {
          tmp = new SurveyEncounterAnswer(id, value, answerType);
          owner.sqMapList.put(tmp.name, tmp);
        }
        break;
    }
    // Later steps call the stepper's c(). The first step does not call it and only sets the
    // animation flag from the negated f field.
    if (stepIndex != 0) {
      owner.verticalStepperView.c();
    } else {
      owner.verticalStepperView.setAnimationEnabled(
              !owner.verticalStepperView.f);
    }
  }
}
