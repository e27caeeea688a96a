/*
 * Copies one survey step's answer from its view into the owning fragment's answer map, then moves
 * the owner's stepper on. The mode fixed at construction decides how the owner is cast: 0 means
 * Covid19SurveyFragment, any other value means WeightSurveyFragment. Both branches apply the same
 * rules for each question type. Answers are keyed by question id, so a later answer to the same
 * question replaces the earlier one. On the first step the host's cancel callback is called, and
 * the answer is still recorded afterwards.
 */
package app.survey;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;

public final class SurveyAnswerClickListener2 implements View.OnClickListener {

	public final int mode;
	/**
	 * Kept untyped and cast in onClick according to mode; a mode that does not match the owner's
	 * real class throws ClassCastException.
	 */
	public final Object owner;
	public final int stepIndex;
	public final String questionType;
	public final View answerView;
	public final int questionId;
	/**
	 * Passed through unchanged to every answer this listener creates.
	 */
	public final int answerValueType;

	public SurveyAnswerClickListener2(final SurveyDetailFragment4 owner,
							   final int stepIndex,
							   final String questionType,
							   final View answerView,
							   final int questionId,
							   final int answerValueType,
							   final int mode) {
		this.mode = mode;
		this.owner = owner;
		this.stepIndex = stepIndex;
		this.questionType = questionType;
		this.answerView = answerView;
		this.questionId = questionId;
		this.answerValueType = answerValueType;
	}

	@Override
	public final void onClick(final View v) {
		String answer, superscriptCode;
		SurveyEncounterAnswerHeader answerHeader;

		switch (mode) {
			case 0: {
				final Covid19SurveyFragment owner2 = (Covid19SurveyFragment) owner;

				if (stepIndex == 0) {
					if (owner2.listener != null)
						owner2.listener.onSurveyCancelled2();
				}

				// Question types not listed here store nothing, but the stepper code below still
				// runs.
				switch (questionType) {
					case "MultiCoded":
						owner2.showUnsupportedQuestionTypeDialog();
						break;
					// Text falls through to Numeric, so both read the EditText with the question
					// id.
					case "Text":


					case "Numeric":
						answer = ((EditText) answerView.findViewById(questionId)).getText().toString();
						superscriptCode = String.valueOf(questionId);

						// Empty input is not stored, so any answer already saved under this key
						// stays in place.
						if (answer.length() > 0) {
							answerHeader = new SurveyEncounterAnswer(superscriptCode,
									answer,
									answerValueType);

							owner2.sqMapList.put(answerHeader.name, answerHeader);
						}

						break;
					case "Spinner_Numeric":
						// String.valueOf of an int is never empty, so the picker value is always
						// stored.
						answer = String.valueOf(((NumberPicker) answerView.findViewById(questionId)).getValue());
						superscriptCode = String.valueOf(questionId);

						if (answer.length() > 0) {
							answerHeader = new SurveyEncounterAnswer(superscriptCode,
									answer,
									answerValueType);

							owner2.sqMapList.put(answerHeader.name, answerHeader);
						}
						break;
					// For question 42 of type "Time" the key becomes "42#Time", while other types
					// use plain "42".
					case "Date":
					case "Time":
					case "Datetime":
						answer = String.valueOf(((TextView) answerView.findViewById(questionId)).getText());
						superscriptCode = String.valueOf(questionId);

						if (answer.length() > 0) {
							// Date and time answers carry their question type in the key.
							answerHeader = new SurveyEncounterAnswer(superscriptCode + "#" + questionType,
									answer,
									answerValueType);

							owner2.sqMapList.put(answerHeader.name, answerHeader);
						}
						break;
					case "Coded":
						RadioGroup radioGroup = answerView.findViewById(questionId);
						// getCheckedRadioButtonId returns -1 when nothing is checked, so the
						// selCode > 0 test skips unanswered groups; the stored answer is the
						// checked button's own id.
						if (radioGroup.getChildCount() > 0) {
							int selCode = radioGroup.getCheckedRadioButtonId();
							if (selCode > 0) {
								answer = String.valueOf(answerView.findViewById(selCode).getId());
								superscriptCode = String.valueOf(questionId);
								answerHeader = new SurveyEncounterAnswer(superscriptCode,
										answer,
										answerValueType);

								owner2.sqMapList.put(answerHeader.name, answerHeader);
							}
						}
						break;

					// A toggle is always recorded, as "true" or "false".
					case "Boolean":
						answer = String.valueOf(((ToggleButton)
								answerView.findViewById(questionId)).isChecked());
						superscriptCode = String.valueOf(questionId);

						answerHeader = new SurveyEncounterAnswer(superscriptCode,
								answer,
								answerValueType);

						owner2.sqMapList.put(answerHeader.name, answerHeader);
						break;


				}

				// The stepper is handled one way on the first step and another way on every later
				// step.
				if (stepIndex != 0)
					owner2.verticalStepperView.c();
				else
					owner2.verticalStepperView.setAnimationEnabled(!owner2.verticalStepperView.f);

				break;
			}

			default: {
				final WeightSurveyFragment owner3 = (WeightSurveyFragment) owner;

				// Mirrors the mode 0 branch exactly, except that the host cancel callback is
				// onSurveyCancelled4.
				if (stepIndex == 0) {
					if (owner3.listener != null)
						owner3.listener.onSurveyCancelled4();
				}

				switch (questionType) {
					case "MultiCoded":
						owner3.showUnsupportedQuestionTypeDialog();
						break;
					case "Text":


					case "Numeric":
						answer = ((EditText) answerView.findViewById(questionId)).getText().toString();
						superscriptCode = String.valueOf(questionId);

						if (answer.length() > 0) {
							answerHeader = new SurveyEncounterAnswer(superscriptCode,
									answer,
									answerValueType);

							owner3.sqMapList.put(answerHeader.name, answerHeader);
						}

						break;
					case "Spinner_Numeric":
						answer = String.valueOf(((NumberPicker) answerView.findViewById(questionId)).getValue());
						superscriptCode = String.valueOf(questionId);

						if (answer.length() > 0) {
							answerHeader = new SurveyEncounterAnswer(superscriptCode,
									answer,
									answerValueType);

							owner3.sqMapList.put(answerHeader.name, answerHeader);
						}
						break;
					case "Date":
					case "Time":
					case "Datetime":
						answer = String.valueOf(((TextView) answerView.findViewById(questionId)).getText());
						superscriptCode = String.valueOf(questionId);

						if (answer.length() > 0) {
							answerHeader = new SurveyEncounterAnswer(superscriptCode + "#" + questionType,
									answer,
									answerValueType);

							owner3.sqMapList.put(answerHeader.name, answerHeader);
						}
						break;
					case "Coded":
						RadioGroup radioGroup = answerView.findViewById(questionId);
						if (radioGroup.getChildCount() > 0) {
							int selCode = radioGroup.getCheckedRadioButtonId();
							if (selCode > 0) {
								answer = String.valueOf(answerView.findViewById(selCode).getId());
								superscriptCode = String.valueOf(questionId);
								answerHeader = new SurveyEncounterAnswer(superscriptCode,
										answer,
										answerValueType);

								owner3.sqMapList.put(answerHeader.name, answerHeader);
							}
						}
						break;

					case "Boolean":
						answer = String.valueOf(((ToggleButton)
								answerView.findViewById(questionId)).isChecked());
						superscriptCode = String.valueOf(questionId);

						answerHeader = new SurveyEncounterAnswer(superscriptCode,
								answer,
								answerValueType);

						owner3.sqMapList.put(answerHeader.name, answerHeader);
						break;


				}

				if (stepIndex != 0)
					owner3.verticalStepperView.c();
				else
					owner3.verticalStepperView.setAnimationEnabled(!owner3.verticalStepperView.f);

				break;
			}

		}
	}
}
