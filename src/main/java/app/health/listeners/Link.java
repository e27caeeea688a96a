/*
 * Adapter that routes callbacks from LiveData, a Bluetooth data listener and an RxJava error
 * consumer to one target screen. The error consumer always treats its target as the glucose
 * activity, logs and resets the meter UI. The data listener always treats it as the Ixdadex
 * tensiometer activity and stores each received value in that activity's session data. onChanged
 * switches on kind: each listed kind casts the target to one screen and the value to that kind's
 * payload, and every unlisted kind is handled as a question list for the glucose survey fragment.
 * Creators must pair kind and target type, or the casts throw ClassCastException.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.WeightDetailActivity;
import com.lordalia.app.health.checkapp.fragment.SurveyAdapterFragment;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.bluetooth2.BluetoothScanner;
import app.survey.GlucoseSurveyFragment;
import app.survey.SurveyDetailFragment;
import app.pipeline.ActionTask;
import app.util4.DateUtils;
import app.viewmodel.BloodOxygenHistoryViewModel;
import app.viewmodel.BloodPressureViewModel2;
import app.viewmodel.StepCountViewModel2;
import device.DataType;
import device.DeviceType;
import logging.Logger2;
import io.reactivex.functions.Consumer;
import tasks.UiUpdateTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Link implements Observer, BluetoothScanner.DataListener, Consumer {
    public final Object target;
    public final int kind;
    /**
     * kind only affects onChanged; accept and onDataReceived ignore it and cast target to a fixed
     * activity type.
     */
    public Link(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Receives a Throwable from the command stream. The error is not put into the log line: only
     * the fixed debug message is logged, and then the meter UI is reset.
     */
    @Override
    public void accept(Object o) {
        GlucoseLevelActivity activity = ( GlucoseLevelActivity ) this.target;
        Throwable error = ( Throwable ) o;
        int defaultCode = GlucoseLevelActivity.defaultCode;
        Objects.requireNonNull( activity );
        Logger2.debug( "Something went wrong in command subject" );
        activity.resetMeterUi();
    }

    /**
     * Each DataType case casts data to the type that case expects and hands it to one sessionData
     * setter. A value of another runtime type throws ClassCastException. In the cases that assign
     * to a primitive (the pressure types, the timestamp and PERSON_ID), a null value throws
     * NullPointerException on unboxing.
     */
    @Override
    public void onDataReceived(DataType type, Object data) {
        final BloodPressureIxdadexTensiometerActivity activity;

        int defaultValue;
        activity = ( BloodPressureIxdadexTensiometerActivity ) this.target;
        defaultValue = BloodPressureIxdadexTensiometerActivity.defaultValue;
        Objects.requireNonNull( activity );
        final String modelName;
        final Integer pulseRate;
        final String unit;
        final Map flags;

        final int systolic;

        Logger2.debug("Ixdadex SDK data received.");
        switch(type) {
            case MODEL_NAME:
                modelName = (String) data;
                Logger2.debug("%s: %s.", type.name(), modelName);
                activity.sessionData.setModelName(modelName);
                break;
            case PULSE_RATE:
                pulseRate = (Integer) data;
                Logger2.debug("%s: %d.", type.name(), pulseRate);
                activity.sessionData.setBatteryLevel(pulseRate);
                break;
            case FIRMWARE_VERSION:
                unit = (String) data;
                Logger2.debug("%s: %s.", type.name(), unit);
                activity.sessionData.setCurrentTime(unit);
                break;
            case DEVICE_TYPE:
                final DeviceType deviceType = (DeviceType) data;
                Logger2.debug("%s: %s.", type.name(), deviceType.name());
                activity.sessionData.setDeviceCategory(deviceType);
                break;
            // All three pressure types reach the same setUserIndex call, with nothing passed to
            // tell them apart.
            case SYSTOLIC_PRESSURE:
            case DIASTOLIC_PRESSURE:
            case MEAN_BLOOD_PRESSURE:
                int bloodPressure = (Integer) data;
                Logger2.debug("%s: %d.", type.name(), bloodPressure);
                activity.sessionData.setUserIndex(bloodPressure);
                break;
            case MEASUREMENT_FLAGS:
                flags = (Map) data;
                Logger2.debug("%s: %s.", type.name(), flags.toString());
                activity.sessionData.setUserData(flags);
                break;
            case BLOOD_PRESSURE_TIMESTAMP:
                long measureTime = (Long) data;
                Logger2.debug("%s: %d.", type.name(), measureTime);
                activity.sessionData.setDatabaseChangeIncrement(measureTime);
                break;
            case PERSON_ID:
                systolic = (Integer) data;
                Logger2.debug("%s: %d.", type.name(), systolic);
                activity.sessionData.setSequenceNumberOfLatestRecord(systolic);
                break;
            // A null list is still passed to setMeasurementRecords; only the size log is skipped.
            case DATA_LIST:
                LinkedList list = (LinkedList) data;
                if(list != null) {
                    Logger2.debug("%s. List size: %d.", type.name(), list.size());
                }
                activity.sessionData.setMeasurementRecords(list);
                break;
            // Any other DataType is only logged and changes no session data.
            default:
                Logger2.debug("Unknown data type received.");
        }
    }

    @Override
    public void onChanged(Object value) {
        switch (this.kind) {
            // Blood oxygen screen, where the payload is the survey list. Type 7 sets up surveyId,
            // the limit and both observers. Type 20 only keeps a second survey id and a name.
            // Other types are skipped.
            case 0: {
                BloodOxygenPercentageActivity activity = (BloodOxygenPercentageActivity) this.target;

                List<Survey> surveys = (List<Survey>) value;
                int defaultValue = BloodOxygenPercentageActivity.NONE;
                Objects.requireNonNull(activity);

                if(surveys != null) {
                    for (Survey survey : surveys) {
                        switch (survey.getType()) {
                            case 7:
                                activity.surveyId = survey.getId();
                                activity.syncLimit = survey.getFillOutLimit();
                                // A fill-out limit of 0 becomes 1000. For example, limit 0 gives
                                // syncLimit 1000, and limit 3 stays 3.
                                if (activity.syncLimit == 0) {
                                    activity.syncLimit = 1000;
                                }

                                activity.viewModel.oxygenQuestions = activity.viewModel.surveyRepository.questionRepository.getSurveyQuestions(activity.surveyId);
                                // Removing before observing keeps questionsObserver attached at
                                // most once to this LiveData, even if getSurveyQuestions hands
                                // back one it already observes.
                                activity.viewModel.oxygenQuestions.removeObserver(activity.questionsObserver);
                                activity.viewModel.oxygenQuestions.observe(activity, activity.questionsObserver);
                                BloodOxygenHistoryViewModel historyViewModel = activity.viewModel;
                                int surveyId = activity.surveyId;
                                Objects.requireNonNull(historyViewModel);
                                Date date = DateUtils.getCurrentDate();
                                // The count is requested for the current date from DateUtils and
                                // the survey id stored just above, so surveyId must be set before
                                // this call.
                                historyViewModel.encounterRepository.getFillOutCount(date, surveyId).observe(activity, activity.fillOutCountObserver);
                                break;
                            case 20:
                                activity.secondSurveyId = survey.getId();
                                activity.surveyName = survey.getName();
                        }
                    }
                }

                break;
            }
            // Latest blood pressure date, where the payload is a Date or null. A non-null date is
            // formatted as year-month-day hour:minute in the default locale. Null shows the
            // not-available label inside the same latest-measurement string.
            case 1: {
                BloodPressureActivity bloodPressureActivity = (BloodPressureActivity)this.target;
                Date result = (Date) value;
                int defaultFlag = BloodPressureActivity.DEFAULT_FLAG;
                Objects.requireNonNull(bloodPressureActivity);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (result != null) {
                    String dateStr = simpleDateFormat.format(result);
                    bloodPressureActivity.latestMeasurementDateView.setText(bloodPressureActivity.getString(R.string.lbl_latest_measurement, dateStr));
                } else {
                    bloodPressureActivity.latestMeasurementDateView.setText(bloodPressureActivity.getString(R.string.lbl_latest_measurement, bloodPressureActivity.getString(R.string.lbl_not_available)));
                }
                break;
            }

            // Wrist tensiometer screen, following the same pattern as kind 0. Type 2 sets
            // recordTag1, the limit (0 read as 1000) and the question and fill-out observers. Type
            // 16 stores the fallback survey id and name, and type 17 stores surveyId and
            // surveyName.
            case 3: {
                BloodPressureWristTensiometerActivity wristActivity;
                wristActivity = ( BloodPressureWristTensiometerActivity ) this.target;
                List<Survey> surveys = ( List<Survey> ) value;
                int defaultCode = BloodPressureWristTensiometerActivity.defaultValue;
                Objects.requireNonNull( wristActivity );

                if(surveys != null) {
                    for ( Survey survey : surveys ) {

                        switch(survey.getType()) {
                            case 2:
                                wristActivity.recordTag1 = survey.getId();
                                wristActivity.measurementLimit = survey.getFillOutLimit();

                                if(wristActivity.measurementLimit == 0) {
                                    wristActivity.measurementLimit = 1000;
                                }

                                wristActivity.viewModel.surveyQuestions = wristActivity.viewModel.surveyRemoteSource.questionRepository.getSurveyQuestions(wristActivity.recordTag1);

                                wristActivity.viewModel.surveyQuestions.removeObserver(wristActivity.questionObserver);
                                wristActivity.viewModel.surveyQuestions.observe(wristActivity, wristActivity.questionObserver);

                                BloodPressureViewModel2 viewModel = wristActivity.viewModel;
                                int personId = wristActivity.recordTag1;
                                Objects.requireNonNull(viewModel);
                                Date date = DateUtils.getCurrentDate();
                                // The fill-out count is keyed by recordTag1, the id of the type-2
                                // survey just stored.
                                viewModel.fillOutRepository.getFillOutCount(date, personId).observe(wristActivity, wristActivity.fillOutCountObserver);
                                break;
                            case 16:
                                wristActivity.fallbackSurveyId = survey.getId();
                                wristActivity.fallbackSurveyName = survey.getName();
                                break;
                            case 17:
                                wristActivity.surveyId = survey.getId();
                                wristActivity.surveyName = survey.getName();
                        }
                    }
                }

                break;
            }

            // Main screen person in session. Null only logs a warning. A person who has not
            // accepted the terms is sent to the legal information screen and this activity
            // finishes. Otherwise the person is stored, endpoints are refreshed before the survey
            // list is requested, and the names are cached.
            case 5: {
                MainActivity mainActivity;
                mainActivity = ( MainActivity ) this.target;
                Person person = ( Person ) value;
                String currentTag = MainActivity.TAG;
                Objects.requireNonNull( mainActivity );

                if(person != null) {
                    if(!person.getHasAcceptedTermsAndConditions()) {
                        mainActivity.startActivity(new Intent(mainActivity, LegalInformationActivity.class));
                        mainActivity.finish();
                    } else {
                        // currentPerson is set first because the cached string below reads the
                        // names back from it.
                        mainActivity.currentPerson = person;
                        StepCountViewModel2 viewModel = mainActivity.viewModel;

                        viewModel.surveyRepository2.refreshEndpoints();

                        viewModel.surveyRepository2.getSurveys(true).observe(mainActivity, mainActivity.surveysObserver);
                        // Joins first name, second name and first last name with single spaces,
                        // e.g. "A", "B", "C" gives "A B C". A null part becomes the text "null"
                        // under string concatenation.
                        MainActivity.cachedUuid = mainActivity.currentPerson.getFirstName() + " " + mainActivity.currentPerson.getSecondName() + " " + mainActivity.currentPerson.getFirstLastName();
                    }
                } else {
                    Logger2.warn( "Obtained person in session is null." );
                }
                break;
            }
            // The fill-out count is copied only when the payload's person UUID equals personUuid.
            // A mismatch logs a warning and keeps the old count, and a null payload does nothing.
            // personUuid must be non-null, since equals is called on it.
            case 6: {
                MiScaleActivity miScaleActivity;
                miScaleActivity = ( MiScaleActivity ) this.target;
                PersonSurveyFillOutCount psfoc = ( PersonSurveyFillOutCount ) value;
                int noValue = MiScaleActivity.NO_VALUE;
                Objects.requireNonNull( miScaleActivity );

                if(psfoc != null) {
                    if(miScaleActivity.personUuid.equals(psfoc.getPersonUUID())) {
                        miScaleActivity.measurementCount = psfoc.getFillOutCount();
                    } else {
                        Logger2.warn( "Person UUIDs do not match!!!!!" );
                    }
                }
                break;
            }

            // A single measurement is wrapped in a one-element list because showMeasurements takes
            // a list; null is ignored.
            case 7: {
                WeightDetailActivity weightActivity;
                weightActivity = ( WeightDetailActivity ) this.target;
                WeightMeasurement measurement = ( WeightMeasurement ) value;
                int defaultIndex;
                defaultIndex = WeightDetailActivity.DEFAULT_INDEX;
                Objects.requireNonNull( weightActivity );

                if(measurement != null) {
                    ArrayList<WeightMeasurement> measurements = new ArrayList<>();
                    measurements.add( measurement );
                    weightActivity.showMeasurements( measurements );
                }
                break;
            }

            // The adapter fragment's static handler receives the list unchecked, null included.
            case 8:
                SurveyAdapterFragment.onSurveyQuestionsLoaded( ( SurveyAdapterFragment ) this.target, ( List ) value );
                break;

            // Survey detail fill-out count. A non-null count is stored. When the limit is enabled
            // and the count has reached surveyFillOutLimit, the listener gets onStepChanged with
            // the limit. For example, limit 3 with count 3 or 4 notifies with 3, and count 2 does
            // not notify.
            case 9: {
                SurveyDetailFragment surveyFragment;
                surveyFragment = ( SurveyDetailFragment ) this.target;
                PersonSurveyFillOutCount psfoc = ( PersonSurveyFillOutCount ) value;

                int defaultZero = SurveyDetailFragment.DEFAULT_ZERO;
                Objects.requireNonNull( surveyFragment );

                if(psfoc != null) {
                    surveyFragment.currentPsfoc = psfoc;
                    surveyFragment.currentFillOutCount = psfoc.getFillOutCount();

                    if(surveyFragment.isMeasurementLimitEnabled) {
                        if(surveyFragment.currentFillOutCount >= surveyFragment.surveyFillOutLimit) {
                            SurveyDetailFragment.OnSurveyEventListener listener = surveyFragment.listener;

                            if(listener != null) {
                                listener.onStepChanged(surveyFragment.surveyFillOutLimit);
                            }
                        }

                        // Nothing follows the switch, so this return has the same effect as break.
                        return;
                    }
                }

                // If execution reaches this point the PSFOC is null or the survey's fill-out limit is disabled.
                break;
            }

            // Survey detail questions, where null is ignored. An empty list keeps the previous
            // questions and adapter but still posts the UI task.
            case 11: {
                SurveyDetailFragment surveyFragment = ( SurveyDetailFragment ) this.target;
                List<SurveyQuestion> questions = ( List<SurveyQuestion> ) value;

                if ( questions != null ) {
                    if ( !questions.isEmpty() ) {
                        surveyFragment.sqList = questions;
                        surveyFragment.numberOfQuestions = questions.size();
                        // sqList and numberOfQuestions are set before the fragment is attached as
                        // its own stepper adapter, so it already holds the new list and count.
                        surveyFragment.verticalStepperView.setStepperAdapter( surveyFragment );
                    }

                    // As for the glucose survey below, the shimmer is hidden for an empty list too,
                    // while the fragment is attached. ActionTask's default branch hides it.
                    Activity hostActivity = surveyFragment.getActivity();
                    // getActivity() is null while the fragment is detached, and in that case the
                    // UI task is skipped.
                    if ( hostActivity != null ) {
                        hostActivity.runOnUiThread( new ActionTask( surveyFragment, 14 ) );
                    }
                }
                break;
            }

            case 12: {
                GlucoseSurveyFragment glucoseFragment = ( GlucoseSurveyFragment ) this.target;
                List<Survey> surveys = ( List<Survey> ) value;

                if ( surveys != null ) {
                    // The follow-up surveys after a low (type 18) and a high (type 19) glucose
                    // level. A fill-out limit of 0 is read as 1000, as when a survey is opened from
                    // a list.
                    for ( Survey survey : surveys ) {
                        int limit = survey.getFillOutLimit() == 0 ? 1000 : survey.getFillOutLimit();
                        // Surveys of other types are skipped. If several share type 18 or 19, the
                        // last one's values remain.
                        if ( survey.getType() == 18 ) {
                            glucoseFragment.lowAlertQuestionId = survey.getId();
                            glucoseFragment.lowAlertName = survey.getName();
                            glucoseFragment.lowAlertType = limit;
                        } else if ( survey.getType() == 19 ) {
                            glucoseFragment.highAlertQuestionId = survey.getId();
                            glucoseFragment.highAlertName = survey.getName();
                            glucoseFragment.highAlertType = limit;
                        }
                    }
                    // The question observer is attached after the alert fields are filled, only
                    // for a non-null survey list, and with the view lifecycle owner so it stops
                    // with the fragment's view. getViewLifecycleOwner() throws if the fragment has
                    // no view at this point.
                    glucoseFragment.surveysDetailsViewModel.questions.observe( glucoseFragment.getViewLifecycleOwner(), glucoseFragment.questionsObserver );
                }
                break;
            }

            // Every other kind handles glucose survey questions. The measurement-type question is
            // taken out of the list and its id and index are kept. The rest become the stepper's
            // questions, and the UI task is posted for an empty list as well. A null list is only
            // logged.
            default: {
                GlucoseSurveyFragment fragment;
                fragment = ( GlucoseSurveyFragment ) this.target;
                List<SurveyQuestion> sq_list = ( List<SurveyQuestion> ) value;
                int unset = GlucoseSurveyFragment.UNSET;
                Objects.requireNonNull( fragment );

                SurveyQuestion discardable = null;

                if(sq_list != null) {
                    if(!sq_list.isEmpty()) {
                        timber.log.Timber.d( "Survey questions obtained. List size: %d.", sq_list.size() );
                        for ( SurveyQuestion question : sq_list ) {

                            // Only questions whose concept data id is 3 (the measurement type) are
                            // taken out. If there are several, the last one's ids win and only that
                            // one is removed.
                            if ( question.getConceptDataId() != 3 ) {
                                continue;
                            }

                            fragment.measurementId = question.getId();
                            fragment.measurementTypeId = question.getIndex();
                            discardable = question;
                        }

                        if ( discardable != null ) {
                            // List.remove(Object) removes the first element equal to discardable
                            // from the delivered list object itself. For example, 5 questions with
                            // one concept-3 question leave numberOfQuestions at 4.
                            sq_list.remove( discardable );
                        }

                        fragment.sqList = sq_list;
                        fragment.numberOfQuestions = sq_list.size();
                        fragment.verticalStepperView.setStepperAdapter( fragment );
                    } else {
                        timber.log.Timber.d( "No survey questions obtained. List is empty." );
                    }

                    Activity hostActivity = fragment.getActivity();
                    if ( hostActivity != null ) {
                        // UiUpdateTask with kind 6 runs on the UI thread only while the fragment
                        // has an activity.
                        hostActivity.runOnUiThread( new UiUpdateTask( fragment, 6) );
                    }
                } else {
                    timber.log.Timber.d( "No survey questions obtained. List is null." );
                }
            }
        }
    }
}
