/*
 * Runs a blood-pressure survey on top of SurveyDetailFragment4. onAttach binds the host listener
 * and the shared preferences, and initPreferences then reads the patient's age and the follow-up
 * limits from them. onActivityCreated reads the fragment arguments, seeds the answer map with the
 * survey id and starts loading the survey and its fill-out count through the view model. The step
 * buttons get their own click listener objects. sendEncounter stamps the answers with a UTC time
 * and hands them to the view model. It then compares the systolic and diastolic readings with the
 * limits to decide whether to finish or ask the host for a follow-up step.
 */
package app.survey;

import app.health.listeners.ActivityDataObserver;
import dagger.android.support.AndroidSupportInjection;
import timber.log.Timber;
import app.report.ReportObserver;
import app.transport.MultiModeHandler;
import app.util4.DateUtils;
import app.viewmodel.SurveyViewModel2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class BloodPressureSurveyFragment extends SurveyDetailFragment4 {
	public static final int UNSET_VALUE = 0;

	public ViewModelProvider.Factory viewModelFactory;
	public BloodPressureSurveyListener listener;
	/**
	 * Follow-up settings filled by initPreferences; with the defaults the mins are 80/60, the
	 * diastolic max is 90, and the systolic max is 140 up to age 60 and 150 above it.
	 */
	public boolean secondBpmSurveyEnabled;
	public int secondBpmSysMinLimit;
	public int secondBpmDiaMinLimit;
	public int secondBpmAgeThreshold;
	public int secondBpmSysOverThresholdMaxLimit;
	public int secondBpmSysUnderThresholdMaxLimit;
	public int secondBpmDiaMaxLimit;
	/**
	 * Stays at its previous value (initially 0) when no birthday is stored, and is reset to 0 when
	 * the stored birthday cannot be parsed.
	 */
	public int patientAge;
	/**
	 * Compared against the limits in sendEncounter; an unset reading of 0 falls below the default
	 * minimums.
	 */
	public int systolicPressure;
	public int diastolicPressure;

	/**
	 * Forwarded unchanged to the host by notifyEncounterReady when follow-up is enabled and a
	 * reading is over a max limit.
	 */
	public int pendingStep;
	public int pendingLimit;
	public String pendingName;


	/**
	 * Reported through onEncounterAnswerSaved when follow-up is enabled and a reading is below a
	 * minimum.
	 */
	public int answerCode;
	public int encounterTypeCode;
	public String answerValue;
	public String surveyName;



	/**
	 * Each observer is built with this fragment and a fixed mode number and is attached to view
	 * model data in onActivityCreated.
	 */
	public Observer<List<Survey>> surveysObserver = new ReportObserver(this, 12);
	public Observer<List<SurveyQuestion>> questionsObserver = new ActivityDataObserver(this, 8);
	public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new MultiModeHandler(this, 10);


	public BloodPressureSurveyFragment() {
	}


	/**
	 * Sends the current survey id, name and fill-out limit with the requested step; does nothing
	 * while detached.
	 */
	public final void notifySurveyStep(int step) {
		if (listener != null)
			listener.onSurveyStepRequested(surveyId, surveyName, surveyFillOutLimit, step);
	}

	public final void notifyEncounterReady() {

		if (listener != null)
			listener.onEncounterPending(pendingStep, pendingName, pendingLimit);

	}

	@Override

	public void initPreferences() {
		super.initPreferences();

		// An empty default means no birthday is stored, so the age calculation is skipped.
		String birthDateString = prefs.getString("pref_currentPersonBirthday",
				"");

		if (!birthDateString.equals("")) {
			try {
				Date birthDate = DateUtils.parseDate(birthDateString);
				patientAge = DateUtils.yearsBetween(new Date(), birthDate);
			} catch (ParseException ex) {
				Timber.e(ex, "An error occurred while trying to parse the birth date.");
				patientAge = 0;
			}
		}

		secondBpmSurveyEnabled = prefs.getBoolean("pref_2ndBPMSurveyEnabled", false);
		secondBpmAgeThreshold = prefs.getInt("pref_2ndBPMAgeThreshold", 60);
		secondBpmSysMinLimit = prefs.getInt("pref_2ndBPMSysMinLimit", 80);
		secondBpmDiaMinLimit = prefs.getInt("pref_2ndBPMDiaMinLimit", 60);
		secondBpmSysUnderThresholdMaxLimit = prefs.getInt("pref_2ndBPMSysUnderThresholdMaxLimit",
				140);
		secondBpmSysOverThresholdMaxLimit = prefs.getInt("pref_2ndBPMSysOverThresholdMaxLimit",
				150);
		secondBpmDiaMaxLimit = prefs.getInt("pref_2ndBPMDiaMaxLimit",
				90);
	}

	@Override
	public void nextButtonStep(int questionId,
								  int position,
								  View view,
								  String type,
								  int questionLnCode,
								  int min,
								  int max,
								  int blockId,
								  int lowerLimit,
								  int upperLimit) {
		Button nextButton = view.findViewById(R.id.button_next);
		// The last position (size() - 1) gets the finish label; every other position gets the
		// next-step label.
		String bLabel = position != (size() - 1) ? getString(R.string.lbl_frag_survey_detail_btn_next_next_step)
				: getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey);
		nextButton.setText(bLabel);

		// The listener receives the range limits and max so it can validate the entry before
		// moving on.
		nextButton.setOnClickListener(new BloodPressureNextStepClickListener(this,
				position,
				type,
				view,
				questionId,
				lowerLimit,
				upperLimit,
				questionLnCode,
				max));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needs prefs, which onAttach assigns, so this must run after attach.
		initPreferences();
		shimmerViewContainer.startShimmer();
		shimmerViewContainer.animate();
		Bundle b = getArguments();
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments bundle.
		surveyId = b.getInt("surveyId", 1);
		surveyName = b.getString("surveyName", "Encuesta");
		encounterType = b.getInt("encounterType", 2);
		surveyFillOutLimit = b.getInt("surveyFillOutLimit", 1000);

		// The map is recreated on each creation with only the survey_id entry, so its size is 1
		// until an answer is added; sendEncounter relies on this.
		sqMapList = new HashMap<>();
		SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id",
				String.valueOf(surveyId), 0);
		sqMapList.put(surveyIdAnswer.name, surveyIdAnswer);

		surveysDetailsViewModel = new ViewModelProvider(BloodPressureSurveyFragment.this,
				viewModelFactory).get(SurveyViewModel2.class);

		surveysDetailsViewModel.loadSurveys(surveyId, false);
		surveysDetailsViewModel.surveys.observe(getViewLifecycleOwner(), surveysObserver);
		surveysDetailsViewModel.getFillOutCount(surveyId).observe(getViewLifecycleOwner(),
				fillOutCountObserver);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener interface; any other context fails fast
		// with a RuntimeException.
		if (context instanceof BloodPressureSurveyListener) {
			listener = (BloodPressureSurveyListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnBloodPressureSurveyEventListener");
		}
		prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
		// Preset here and overwritten in onActivityCreated by the "encounterType" argument, whose
		// default is also 2.
		encounterType = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_survey_blood_pressure, container, false);
		// Injection sets viewModelFactory here, before onActivityCreated uses it.
		AndroidSupportInjection.inject(this);
		shimmerViewContainer = v.findViewById(R.id.sfl_frag_blood_pressure_survey);

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that later notifications are dropped by the null checks.
		listener = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		verticalStepperView = view.findViewById(R.id.vsv_frag_blood_pressure_survey);
	}

	@Override
	public void prevButtonStep(int questionId,
								  int position,
								  View view,
								  String type,
								  int questionLnCode,
								  int min,
								  int max,
								  int blockId,
								  int lowerLimit,
								  int upperLimit) {
		Button prevButton = view.findViewById(R.id.button_prev);
		// The first step offers cancel instead of going back.
		String bLabel = position != 0
				? getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step)
				: getString(R.string.lbl_frag_survey_detail_btn_prev_cancel);
		prevButton.setText(bLabel);

		view.findViewById(R.id.button_prev).setOnClickListener(new PreviousStepClickListener(this,
				position,
				type,
				view,
				questionId,
				questionLnCode));
	}

	public final void sendEncounter(boolean showAlert) {
		// Nothing is sent when no alert is requested or when the stepper's b() check is true.
		if (!showAlert || verticalStepperView.b()) {
			return;
		}
		// A size of 1 means only survey_id is present, so the user is asked to answer first.
		if (sqMapList.size() > 1) {
			@SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			String timeStamp = simpleDateFormat.format(new Date());

			SurveyEncounterAnswerHeader timeStampAnswer = new SurveyEncounterAnswer("timestamp",
					timeStamp,
					0);
			sqMapList.put(timeStampAnswer.name, timeStampAnswer);

			// The timestamp is added before the map goes to the view model, so it is sent along
			// with the answers.
			surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);

			// Readings outside the configured limits lead to a follow-up step.
			if (!secondBpmSurveyEnabled) {
				// With the defaults, age 65, 150/85 finishes, because 85 is not over 90 and 150 is
				// not over 150; age 50 with 145/85 requests step 2 because 145 is over 140; a
				// systolic of 75 requests step 1 as below the minimum.
				if (systolicPressure >= secondBpmSysMinLimit &&
						diastolicPressure >= secondBpmDiaMinLimit) {

					if (diastolicPressure > secondBpmDiaMaxLimit) {
						notifySurveyStep(2);
					} else if (patientAge > secondBpmAgeThreshold &&
							systolicPressure > secondBpmSysOverThresholdMaxLimit) {
						notifySurveyStep(2);
					} else if (patientAge <= secondBpmAgeThreshold &&
							systolicPressure > secondBpmSysUnderThresholdMaxLimit) {
						notifySurveyStep(2);
					} else {
						Snackbar.make(verticalStepperView,
								R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT).show();

						// In this branch the fill-out count is saved only when the readings are in
						// range; the enabled branch saves it before checking them.
						saveOrUpdatePersonSurveyFillOutCount();

						if (listener != null)
							listener.onSurveyCompleted2();
					}
				} else {
					notifySurveyStep(1);
				}
			} else {
				saveOrUpdatePersonSurveyFillOutCount();

				if (systolicPressure >= secondBpmSysMinLimit &&
						diastolicPressure >= secondBpmDiaMinLimit) {

					if (diastolicPressure > secondBpmDiaMaxLimit) {
						notifyEncounterReady();
					} else if (patientAge > secondBpmAgeThreshold &&
							systolicPressure > secondBpmSysOverThresholdMaxLimit) {
						notifyEncounterReady();
					} else if (patientAge <= secondBpmAgeThreshold &&
							systolicPressure > secondBpmSysUnderThresholdMaxLimit) {
						notifyEncounterReady();
					} else {
						Snackbar.make(verticalStepperView,
								R.string.lbl_send_survey_finish, Snackbar.LENGTH_SHORT).show();

						if (listener != null)
							listener.onSurveyCompleted2();
					}
				} else {
					// Readings below a minimum do not finish the survey here; the host receives
					// the stored encounter answer fields instead.
					if (listener != null)
						listener.onEncounterAnswerSaved(encounterTypeCode, answerValue, answerCode);
				}
			}
		} else {
			Snackbar.make(verticalStepperView,
					R.string.lbl_validate_send_survey, Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Host callbacks; this class calls onSurveyCompleted2, onEncounterAnswerSaved,
	 * onEncounterPending and onSurveyStepRequested.
	 */
	public interface BloodPressureSurveyListener {

		void onSurveyCancelled6();

		void onSurveyCompleted2();

		void onStepChanged6(int step);

		void onEncounterAnswerSaved(int encounterType, String encounterValue, int answerCode);

		void onEncounterPending(int step, String name, int limit);

		void onSurveyStepRequested(int surveyId, String surveyName, int surveyFillOutLimit, int step);

		void onBloodPressureMeasured(float systolic, float diastolic, float heartRate);
	}

}
