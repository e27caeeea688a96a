/*
 * Handles the forward button of one survey step: it reads the answer from the step's input widget
 * according to the answer type, stores it in the owning fragment's sqMapList under the answer's
 * name, and then asks the fragment to submit and the stepper to move on. Each listener is bound to
 * one question through the values captured by its constructor. An empty answer to a mandatory
 * question shows a toast and keeps the step in place. A numeric answer outside the configured
 * range is reported to the fragment's listener and is not stored.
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

/**
 * The fields hold the step context captured when the button was wired; minValue and maxValue are
 * read only by the Numeric type, and questionCode only by the Coded type.
 */
public final class AnswerNextListener implements View.OnClickListener {
  public final SurveyStepFragment owner;
  public final int stepIndex;
  public final String answerType;
  public final View answerView;
  public final int questionId;
  public final int minValue;
  public final int maxValue;
  public final int answerFlag;
  public final int questionCode;

  public AnswerNextListener(SurveyStepFragment owner, int stepIndex, String answerType, View answerView, int questionId, int minValue, int maxValue, int answerFlag, int questionCode) {
    this.owner = owner;
    this.stepIndex = stepIndex;
    this.answerType = answerType;
    this.answerView = answerView;
    this.questionId = questionId;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.answerFlag = answerFlag;
    this.questionCode = questionCode;
  }

  @Override
  public final void onClick(View view) {
    SurveyStepFragment owner = this.owner;
    int stepIndex = this.stepIndex;
    String answerType = this.answerType;
    View answerView = this.answerView;
    int questionId = this.questionId;
    int minValue = this.minValue;
    int maxValue = this.maxValue;
    int answerFlag = this.answerFlag;
    int questionCode = this.questionCode;
    // The keyboard is hidden before any checks, so it also closes when the step does not advance.
    owner.hideKeyboard(view);
    // True only for the final step: with five steps, index 4 gives true. The flag becomes the
    // first argument of each submitSurvey call below.
    boolean last_step = stepIndex == (owner.size() - 1);
    // The mandatory flag comes from the owner's question list at this step's index; only the value
    // 1 triggers the required-answer toast below.
    int required = owner.sqList.get(stepIndex).getIsMandatory();
    String answer = "";
    String surveyEncounterAnswerHeaderName = "";

    // Type names must match exactly; an unrecognised type matches no case, so nothing is stored
    // and the stepper does not move.
    switch (answerType) {
      case "Text":
      case "Numeric":
        answer = ((EditText) answerView.findViewById(questionId))
            .getText()
            .toString();
        surveyEncounterAnswerHeaderName = String.valueOf(questionId);

        if (answer.length() > 0) {
          if (answerType.equals("Numeric")) {
            final float currentValue = Float.parseFloat(answer);
            final float currentMinValue = minValue * 1.0f;
            final float currentMaxValue = maxValue * 1.0f;

            // The range check applies only when max is greater than min, so a question with min
            // and max both 0 accepts any number. Bounds are inclusive. Example: min 30, max 200
            // and answer "250" sends 250.0, 30.0 and 200.0 to the listener, and the break leaves
            // the switch without storing or advancing.
            if ((currentMaxValue > currentMinValue) &&
                (currentValue < currentMinValue ||
                    currentValue > currentMaxValue)) {

              // With no listener attached, an out-of-range value is dropped silently and the step
              // stays where it is.
              if (owner.mListener != null) {
                owner.mListener.onScoresUpdated(
                    currentValue, currentMinValue, currentMaxValue
                );
              }
              break;
            }
          }

          SurveyEncounterAnswer data = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, answer, answerFlag);
          // put replaces any earlier answer under the same key, so returning to a step and
          // answering again overwrites the old value.
          owner.sqMapList.put(data.name, data);

          owner.submitSurvey(last_step, owner.verticalStepperView.a());
          owner.verticalStepperView.b();
        } else {
          // An empty mandatory answer only shows a toast. An empty optional answer advances
          // without storing anything, so any earlier value under this key is kept.
          if (required == 1) {
            Toast.makeText(answerView.getContext(), owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
          } else {
            owner.submitSurvey(last_step, owner.verticalStepperView.a());
            owner.verticalStepperView.b();
          }
        }
        break;

      case "MultiCoded":
        owner.showUnsupportedQuestionTypeDialog();
        break;

      case "Coded":
        final RadioGroup radioGroup = answerView.findViewById(questionId);
        int totalRadioButtons = radioGroup.getChildCount();
        // A group with no buttons falls through every branch: nothing is stored, no toast is shown
        // and the step does not move.
        if (totalRadioButtons > 0) {
          int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();
          // getCheckedRadioButtonId returns -1 when nothing is checked, so only a positive id
          // counts as a selection.
          if (selectedRadioButtonId > 0) {
            RadioButton radioButton = answerView.findViewById(selectedRadioButtonId);
            int value = radioButton.getId();
            // Radio button ids are the question id times 1000000 plus the answer value
            int diff = value - (1000000 * questionId);
            answer = radioButton.getText().toString();
            surveyEncounterAnswerHeaderName = String.valueOf(questionId);
            SurveyEncounterAnswer surveyEncounterAnswer = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, String.valueOf(diff), answerFlag);
            owner.sqMapList.put(surveyEncounterAnswer.name, surveyEncounterAnswer);

            // Question code 116 is handled separately. The label "SI" sets owner.finished to true
            // and submits as usual. Any other label sets finished to false and submits with true
            // and false, so it is treated as the last step whatever its position.
            if (questionCode == 116) {
              if ("SI".equals(answer)) {
                owner.finished = true;
                owner.submitSurvey(last_step, owner.verticalStepperView.a());
                owner.verticalStepperView.b();
              } else {
                owner.finished = false;
                owner.submitSurvey(true, false);
                owner.verticalStepperView.b();
              }
            } else {
              // In this branch the stepper's b() runs before submitSurvey, the reverse of the
              // order used everywhere else in this method.
              owner.verticalStepperView.b();
              owner.submitSurvey(last_step, owner.verticalStepperView.a());
            }
          } else {
            if (required == 1) {
              Toast.makeText(answerView.getContext(), owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
            } else {
              owner.submitSurvey(last_step, owner.verticalStepperView.a());
              owner.verticalStepperView.b();
            }
          }
        }
        break;

      case "Boolean":
        ToggleButton tgl = answerView.findViewById(questionId);
        // A toggle yields "true" or "false", so this case has no empty or mandatory check and
        // always stores a value and advances.
        answer = String.valueOf(tgl.isChecked());
        surveyEncounterAnswerHeaderName = String.valueOf(questionId);
        SurveyEncounterAnswer sData = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, answer, answerFlag);
        owner.sqMapList.put(sData.name, sData);
        owner.submitSurvey(last_step, owner.verticalStepperView.a());
        owner.verticalStepperView.b();
        break;

      case "Date":
      case "Time":
      case "Datetime":
        answer = ConversionUtils.getTextOrEmpty((TextView) answerView.findViewById(questionId), questionId);

        if (answer.length() > 0) {
          // The key is built from the question id, "#" and the answer type, so date and time
          // answers are stored under a different key from the bare question id used by the other
          // types.
          SurveyEncounterAnswer data = new SurveyEncounterAnswer(EnumNames.concatIntStrings(questionId, "#", answerType), answer, answerFlag);
          owner.sqMapList.put(data.name, data);
          owner.submitSurvey(last_step, owner.verticalStepperView.a());
          owner.verticalStepperView.b();
        } else {
          if (required == 1) {
            Toast.makeText(answerView.getContext(), owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
          } else {
            owner.submitSurvey(last_step, owner.verticalStepperView.a());
            owner.verticalStepperView.b();
          }
        }
        break;

      case "Spinner_Numeric":
        NumberPicker numberPicker = answerView.findViewById(questionId);
        answer = String.valueOf(numberPicker.getValue());
        surveyEncounterAnswerHeaderName = String.valueOf(questionId);

        if (answer.length() > 0) {
          SurveyEncounterAnswer sdata = new SurveyEncounterAnswer(surveyEncounterAnswerHeaderName, answer, answerFlag);
          owner.sqMapList.put(sdata.name, sdata);
          owner.submitSurvey(last_step, owner.verticalStepperView.a());
          owner.verticalStepperView.b();
        } else {
          if (required == 1) {
            Toast.makeText(answerView.getContext(), owner.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
          } else {
            owner.submitSurvey(last_step, owner.verticalStepperView.a());
            owner.verticalStepperView.b();
          }
        }
        break;
    }
  }
}
