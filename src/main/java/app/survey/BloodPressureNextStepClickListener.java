/*
 * Handles the next button of one blood-pressure survey step. It reads the answer widget that
 * questionId finds in questionView, in the way the question type needs, and validates the answer.
 * It then stores a SurveyEncounterAnswer in the owner's sqMapList, advances the stepper, and calls
 * sendEncounter with whether this was the last step. The inputs are fixed per step, while answers
 * build up in the owner's map by answer name, so an answer with the same name replaces the earlier
 * one.
 */
package app.survey;

import app.device.ConversionUtils;
import app.device.EnumNames;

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

import java.util.Objects;

import timber.log.Timber;

/**
 * Handler implementaion for next step click listeners.
 */
public final class BloodPressureNextStepClickListener implements
    View.OnClickListener {
  /**
   * Handles the next/finish button. It validates the answer on the current step and stores it
   * under its question id. It then advances and lets the owner decide whether to send.
   */
  public final BloodPressureSurveyFragment owner;
  public final int position;
  public final String questionType;
  public final View questionView;
  public final int questionId;
  /**
   * The bounds apply to Numeric answers only; equal bounds, or a maximum below the minimum, turn
   * the check off.
   */
  public final int minValue;
  public final int maxValue;
  /**
   * Copied unchanged into every answer this step stores.
   */
  public final int answerType;
  /**
   * Any code other than 29, 30 and 31 stores the answer without touching the owner's pressure
   * fields.
   */
  public final int vitalSignType;


  /**
   * All nine values are final, so a step's rules are fixed once its listener exists.
   */
  public BloodPressureNextStepClickListener(
      final BloodPressureSurveyFragment owner, final int position,
      final String questionType, final View questionView, final int questionId,
      final int minValue, final int maxValue,
      final int answerType, final int vitalSignType) {
    this.owner = owner;
    this.position = position;
    this.questionType = questionType;
    this.questionView = questionView;
    this.questionId = questionId;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.answerType = answerType;
    this.vitalSignType = vitalSignType;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(final View v) {
    final BloodPressureSurveyFragment owner = this.owner;
    final int position = this.position;
    final String questionType = this.questionType;
    final View questionView = this.questionView;
    final int questionId = this.questionId;
    final int minValue = this.minValue;
    final int maxValue = this.maxValue;
    final int answerType = this.answerType;
    final int vitalSignType = this.vitalSignType;
    // Hide soft keyboard in case it's shown already.
    owner.hideKeyboard(v);
    String value;
    String id;
    // Example: with size() 5, only position 4 is the last step.
    boolean isLastSurvey = position == owner.size() - 1;
    // Field is required?
    int required = owner.sqList.get(position).getIsMandatory();

    SurveyEncounterAnswerHeader tmp;
    // Fails at once on a null type; a type that matches no case below leaves the click without
    // effect.
    Objects.requireNonNull(questionType);
    switch (questionType) {
      case "Numeric":
      case "Text":
        // The widget found by questionId must be an EditText, or the assignment throws
        // ClassCastException.
        EditText answer = questionView.findViewById(questionId);
        value = answer.getText().toString();
        id = String.valueOf(questionId);
        // Only non-empty text is validated and stored; empty text falls to the required rule in
        // the else branch.
        if (value.length() > 0) {
          if (questionType.equals("Numeric")) {
            float minB = (float) minValue;
            float maxB = (float) maxValue;
            // parseFloat accepts decimals such as 98.5, so the range test also works on fractional
            // input.
            float numericValue = Float.parseFloat(value);
            // The range check applies only when maxValue > minValue. Bounds of 0 and 0 disable it.
            boolean useRanges = maxB > minB ? true : false;
            // Example with 70 and 250: an entry of 260 is reported, cleared and not stored. The
            // break leaves the step where it is.
            if (useRanges && (numericValue < minB || numericValue > maxB)) {
              if (owner.listener!= null) {
                // The listener gets the rejected value and both bounds.
                owner.listener.onBloodPressureMeasured(numericValue, minB, maxB);
              }
              // With the field cleared, the next click sees empty text and, on a required
              // question, shows the required-question toast.
              answer.setText("");
              answer.setFocusable(true);
              break;
            }
          }
          tmp = new SurveyEncounterAnswer(id, value, answerType);
          // Stored before advancing and sending, so sendEncounter finds this answer in sqMapList.
          owner.sqMapList.put(tmp.name, tmp);
          owner.verticalStepperView.b();
          // Codes 29 and 30 copy the value into systolicPressure and diastolicPressure. Code 31
          // only checks that the value parses. A decimal such as "98.5" passes parseFloat but
          // fails parseInt, which stores 0.
          switch (vitalSignType) {
            case 31:
              try {
                Integer.parseInt(value);
              } catch (NumberFormatException e) {
                Timber.e(e, "An error occurred while trying to parse heartbeat rate.");
              }
              break;
            case 29:
              try {
                owner.systolicPressure = Integer.parseInt(value);
              } catch (NumberFormatException e) {
                owner.systolicPressure = 0;
                Timber.e(e, "An error occurred while trying to parse systolic pressure.");
              }
              break;
            case 30:
              try {
                owner.diastolicPressure = Integer.parseInt(value);
              } catch (NumberFormatException e) {
                owner.diastolicPressure = 0;
                Timber.e(e, "An error occurred while trying to parse diastolic pressure.");
              }
              break;
          }
          // The owner fields above are set before sendEncounter runs.
          owner.sendEncounter(isLastSurvey);
        } else {
          // Example: an empty optional answer stores nothing but still advances and sends, so even
          // the last step can finish without it.
          if (required == 1) {
            Toast.makeText(questionView.getContext(),
                    owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT)
                    .show();
          } else {
            owner.verticalStepperView.b();
            owner.sendEncounter(isLastSurvey);
          }
        }
        break;
      case "Coded":
        // The group carries questionId as its id, and the ids of its buttons are derived from it
        // as decoded below.
        RadioGroup answerRadioGroup = questionView.findViewById(questionId);
        // A group with no buttons does nothing: it shows no toast and does not advance.
        if (answerRadioGroup.getChildCount() > 0) {
          int answerId = answerRadioGroup.getCheckedRadioButtonId();
          // getCheckedRadioButtonId returns -1 when nothing is checked, so a positive id means a
          // choice was made.
          if (answerId > 0) {
            RadioButton selectedAnswer = questionView.findViewById(answerId);
            // Radio button ids encode questionId * 1000000 + index. Example: question 7 with
            // button id 7000003 stores "3". questionId must stay below 2148, or the product
            // overflows int.
            int answerValue = 1000000 * questionId;
            int indexConcept = selectedAnswer.getId() - answerValue;

            selectedAnswer.getText().toString();
            value = String.valueOf(indexConcept);
            id = String.valueOf(questionId);
            tmp = new SurveyEncounterAnswer(id, value, answerType);
            owner.sqMapList.put(tmp.name, tmp);
            owner.verticalStepperView.b();
            owner.sendEncounter(isLastSurvey);

          } else {
            if (required == 1) {
              Toast.makeText(questionView.getContext(),
                      owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT)
                      .show();
            } else {
              owner.verticalStepperView.b();
              owner.sendEncounter(isLastSurvey);
            }
          }
        }
        break;
      case "Boolean":
        ToggleButton answerBool = questionView.findViewById(questionId);
        // A toggle always has a state, so a Boolean answer is always stored as true or false and
        // never reaches the required check.
        value = String.valueOf(answerBool.isChecked());
        id = String.valueOf(questionId);
        tmp = new SurveyEncounterAnswer(id, value, answerType);
        owner.sqMapList.put(tmp.name, tmp);
        owner.verticalStepperView.b();
        owner.sendEncounter(isLastSurvey);
        break;
      case "Date":
      case "Time":
      case "Datetime":
        TextView answerTextView = questionView.findViewById(questionId);
        // An empty result is handled like empty text: a required question shows the toast, and an
        // optional one advances without storing.
        value = ConversionUtils.getTextOrEmpty(answerTextView, questionId);
        if (value.length() > 0) {
          // The name is built from questionId, '#' and the question type, unlike the other types,
          // which use the bare id.
          tmp = new SurveyEncounterAnswer(
                  EnumNames.concatIntStrings(
                          questionId, "#", questionType),
                  value, answerType);
          owner.sqMapList.put(tmp.name, tmp);
          owner.verticalStepperView.b();
          owner.sendEncounter(isLastSurvey);
        } else {
          if (required == 1) {
            Toast.makeText(questionView.getContext(),
                    owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT)
                    .show();
          } else {
            owner.verticalStepperView.b();
            owner.sendEncounter(isLastSurvey);
          }
        }
        break;
      case "MultiCoded":
        // A MultiCoded question stores nothing and does not advance; the owner only shows its
        // dialog.
        owner.showUnsupportedQuestionTypeDialog();
        break;
      case "Spinner_Numeric":
        NumberPicker answerPlusMinus = questionView.findViewById(questionId);
        value = String.valueOf(answerPlusMinus.getValue());
        id = String.valueOf(questionId);
        if (value.length() > 0) {
          tmp = new SurveyEncounterAnswer(id, value, answerType);
          owner.sqMapList.put(tmp.name, tmp);
          // Here sendEncounter runs before the stepper call, the reverse of the order the other
          // types use.
          owner.sendEncounter(isLastSurvey);
          owner.verticalStepperView.b();
        } else {
          if (required == 1) {
            Toast.makeText(questionView.getContext(),
                    owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT)
                    .show();
          } else {
            owner.sendEncounter(isLastSurvey);
            owner.verticalStepperView.b();
          }
        }
        break;
    }
  }
}
