/*
 * Handles the Next click of one stepper step. It hides the keyboard, reads the answer from the
 * widget whose id is text, and checks required and numeric range rules. It then stores the answer
 * in the fragment's sqMapList, advances the stepper through b(), and calls sendEncounter, which
 * only submits on the last step. Coded answers may call b() several times, depending on id2 and
 * the chosen label. When a required question is empty or a numeric value is out of range, only a
 * message is shown and the stepper stays put.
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

/**
 * Listener del evento click del boton de Siguiente del paso del {@link moe.feng.common.stepperview.VerticalStepperView}
 * para todos los tipos de los campos de la encuesta
 */
public final class SurveyNextClickListener implements View.OnClickListener {

  public final SurveyDiagnoseFragment fragment;

  /**
   * Zero-based step index; it picks the question in fragment.sqList and decides whether this click
   * is on the last step.
   */
  public final int viewId;

  public final String questionType;

  public final View view;

  /**
   * View id of the answer widget. It also forms the answer key and, for Coded questions, is the
   * multiplier inside the radio button ids.
   */
  public final int text;

  public final int min;

  public final int max;

  /**
   * Passed as the third argument of every SurveyEncounterAnswer built here.
   */
  public final int answerCode;

  /**
   * Question code that decides how many times b() runs after a Coded answer.
   */
  public final int id2;

  public SurveyNextClickListener(SurveyDiagnoseFragment fragment, int viewId, String questionType, View view, int text, int min, int max, int answerCode, int id2) {
    this.fragment = fragment;
    this.viewId = viewId;
    this.questionType = questionType;
    this.view = view;
    this.text = text;
    this.min = min;
    this.max = max;
    this.answerCode = answerCode;
    this.id2 = id2;
  }

  @Override
  public final void onClick(View view) {
    fragment.hideKeyboard(view);
    // With size() 5 only viewId 4 counts as last, so only that click makes sendEncounter actually
    // submit.
    boolean isLastResponse = viewId == (fragment.size() - 1);
    // A value of 1 marks a mandatory question; any other value lets an empty answer move on.
    int required = fragment.sqList.get(viewId).getIsMandatory();
    switch (questionType) {
      case "Numeric":
      case "Text":
        EditText et = this.view.findViewById(this.text);
        String str = et.getText().toString();
        String idAnswerStr = String.valueOf(this.text);
        if (str.length() > 0) {
          if (questionType.equals("Numeric")) {
            float value = Float.parseFloat(str);
            float min = this.min * 1.0f;
            float max = this.max * 1.0f;
            // The range applies only when max exceeds min, so min and max both 0 disable it. With
            // min 35 and max 42, a value of 43 notifies the listener, clears the field and stays
            // on the step.
            if (max > min && (value < min || value > max)) {
              if (fragment.listener != null){
                fragment.listener.onNumericOutOfRange3(value, min, max);
              }
              et.setText("");
              et.setFocusable(true);
              // Leaves the whole switch, so nothing is stored and the stepper does not move.
              break;
            }
          }
          SurveyEncounterAnswerHeader sea = new SurveyEncounterAnswer(idAnswerStr, str, answerCode);
          fragment.sqMapList.put(sea.name, sea);

          // b() runs before sendEncounter here, and on the last step sendEncounter calls b() once
          // more itself.
          fragment.verticalStepperView.b();
          fragment.sendEncounter(isLastResponse);
        } else {
          if (required == 1) {
            Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
          } else {
            fragment.verticalStepperView.b();
            fragment.sendEncounter(isLastResponse);
          }
        }
        break;
      case "Spinner_Numeric":
        NumberPicker sp = this.view.findViewById(this.text);
        String str_sp = String.valueOf(sp.getValue());
        String idAnswerStr_sp = String.valueOf(this.text);
        if (str_sp.length() > 0) {
          SurveyEncounterAnswerHeader sea = new SurveyEncounterAnswer(idAnswerStr_sp, str_sp, answerCode);
          fragment.sqMapList.put(sea.name, sea);
          // Unlike the other types, sendEncounter runs here before the stepper's b().
          fragment.sendEncounter(isLastResponse);
          fragment.verticalStepperView.b();
        } else {
          if (required == 1) {
            Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
          } else {
            fragment.sendEncounter(isLastResponse);
            fragment.verticalStepperView.b();
          }
        }
        break;
      case "Date":
      case "Time":
      case "Datetime":
        TextView v = this.view.findViewById(this.text);
        // An empty result from ConversionUtils.getTextOrEmpty is treated as no answer and goes to
        // the required check.
        String str_other = ConversionUtils.getTextOrEmpty(v, this.text);
        if (str_other.length() > 0) {
          // The key comes from EnumNames.concatIntStrings with the id, "#" and the type, unlike
          // the plain id keys of the other types.
          SurveyEncounterAnswerHeader sea = new SurveyEncounterAnswer(EnumNames.concatIntStrings(this.text, "#", questionType), str_other, answerCode);
          fragment.sqMapList.put(sea.name, sea);
          fragment.verticalStepperView.b();
          fragment.sendEncounter(isLastResponse);
        } else {
          if (required == 1) {
            Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
          } else {
            fragment.verticalStepperView.b();
            fragment.sendEncounter(isLastResponse);
          }
        }
        break;
      case "Coded":
        RadioGroup rg = this.view.findViewById(this.text);
        // A group with no buttons does nothing at all: no answer, no message and no step.
        if (rg.getChildCount() > 0) {
          int rb_id = rg.getCheckedRadioButtonId();
          // getCheckedRadioButtonId gives -1 when nothing is selected, which falls through to the
          // required check below.
          if (rb_id > 0) {
            RadioButton rb = this.view.findViewById(rb_id);
            // Button ids encode the question: with text 7 and a button id of 7000002, the stored
            // value is 7000002 - 7000000 = 2.
            int value = (rb.getId() - (1000000 * this.text));
            // The visible label, not the stored value, decides whether the answer counts as "NO".
            String text = rb.getText().toString();
            String v2 = String.valueOf(value);
            String str_i = String.valueOf(this.text);
            SurveyEncounterAnswerHeader sea = new SurveyEncounterAnswer(str_i, v2, answerCode);
            fragment.sqMapList.put(sea.name, sea);
            // Segun la pregunta, una respuesta "NO" salta los pasos que dependen de ella
            switch (id2) {
              case 52:
              case 54:
              case 56:
              case 60:
              case 62:
                // equals is case-sensitive, so only the exact label "NO" triggers the second b()
                // call.
                if ("NO".equals(text)) {
                  fragment.verticalStepperView.b();
                  fragment.verticalStepperView.b();
                } else {
                  fragment.verticalStepperView.b();
                }
                break;
              case 58:
                // For id2 58 a "NO" calls b() four times; any other label calls it once.
                if ("NO".equals(text)) {
                  fragment.verticalStepperView.b();
                  fragment.verticalStepperView.b();
                  fragment.verticalStepperView.b();
                  fragment.verticalStepperView.b();
                } else {
                  fragment.verticalStepperView.b();
                }
                break;
              default:
                fragment.verticalStepperView.b();
                break;
            }
            // Runs once for every selected answer, after all of the b() calls above.
            fragment.sendEncounter(isLastResponse);
          } else {
            if (required == 1) {
              Toast.makeText(this.view.getContext(), fragment.getString(R.string.lbl_required_question_survey), Toast.LENGTH_SHORT).show();
            } else {
              fragment.verticalStepperView.b();
              fragment.sendEncounter(isLastResponse);
            }
          }
        }
        break;
      // Boolean answers are stored, then the stepper advances and sendEncounter is called.
      case "Boolean":
        ToggleButton toggleButton = this.view.findViewById(this.text);
        String str_tb = String.valueOf(toggleButton.isChecked());
        String idAnswerStr_tb = String.valueOf(this.text);
        SurveyEncounterAnswerHeader sea_tb = new SurveyEncounterAnswer(idAnswerStr_tb, str_tb, answerCode);
        fragment.sqMapList.put(sea_tb.name, sea_tb);
        fragment.verticalStepperView.b();
        fragment.sendEncounter(isLastResponse);
        break;
      case "MultiCoded":
        // MultiCoded is only reported as unsupported; nothing is stored and the stepper does not
        // move.
        fragment.showUnsupportedQuestionTypeDialog();
        break;
    }
  }
}
