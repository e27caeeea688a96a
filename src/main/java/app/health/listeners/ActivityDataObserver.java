/*
 * Routes LiveData updates to one of nine screens, using an index fixed at construction and casting
 * the owner and the emitted value to the types that index expects. Depending on the case, it does
 * one of the following: records question or survey identifiers on the owner, writes a
 * latest-measurement date label, fills PDF header text and then chains a measurement query, posts
 * scale result views to the UI thread, rebuilds six weight charts, or hands a question list to a
 * stepper. Several cases register further observers with the owner as lifecycle owner, so one
 * emission can start another query whose results arrive later through those observers.
 */
package app.health.listeners;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureOCR;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.StepCountActivity;
import com.lordalia.app.health.checkapp.activity.WeightReportActivity;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.math.MiscUtils;
import app.pipeline.ActionTask;
import app.pipeline.ActivityActionTask;
import app.survey.BloodPressureSurveyFragment;
import app.survey.data.ElectrocardiographRepository;
import app.util4.DateUtils;
import app.viewmodel.BloodPressureHistoryViewModel;
import app.viewmodel.DeviceViewModel;
import j4.j_2;
import logging.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

/**
 * One LiveData observer shared by several screens, chosen by index. The owner and the emitted
 * value must match the index: 0 BloodPressureOCR, 1 BloodPressureIxdadexTensiometerActivity, 2
 * BloodPressureTensiometerActivity, 3 ElectrocardiographyActivity, 4
 * ElectrocardiographyDetailActivity, 5 MiScaleActivity, 6 StepCountActivity, 7
 * WeightReportActivity, and any other value BloodPressureSurveyFragment. A mismatch fails with
 * ClassCastException.
 */
public final class ActivityDataObserver implements Observer {

    /**
     * Selects the branch in onChanged and never changes afterwards, so one instance serves exactly
     * one screen type for its whole life.
     */
    public final int index;

    /**
     * Cast to the index's screen type on every call, so a wrong owner type only shows up when the
     * first value arrives, not at construction.
     */
    public final Object owner;

    public ActivityDataObserver(final Object owner, final int index) {
        this.index = index;
        this.owner = owner;
    }

    /**
     * LiveData calls this with each new value on the main thread, which the branches that write
     * views directly depend on.
     */
    @Override
    public void onChanged(final Object object) {
        // A null value passes each cast, since casting null never throws, and every branch then
        // checks for null before reading it.
        switch(index) {
            // The three codes are tested in order, so a question whose code equals more than one
            // of them updates only the first matching pair. Codes that match none are skipped. With
            // repeated codes, the last question in the list wins. A null list changes nothing.
            case 0:
                BloodPressureOCR bpo = (BloodPressureOCR)owner;
                List<SurveyQuestion> ocrQuestions = (List<SurveyQuestion>)object;
                int ocrValue = BloodPressureOCR.NO_VALUE;
                // Throws before any field is written if the owner is null.
                Intrinsics.checkNotNullParameter(bpo, "this$0");
                if(null != ocrQuestions) {
                    Iterator<SurveyQuestion> surveyQuestionIterator = ocrQuestions.iterator();
                    while (surveyQuestionIterator.hasNext()) {
                        SurveyQuestion surveyQuestion = surveyQuestionIterator.next();
                        // Matching uses the question's concept id, while the values stored are the
                        // question's own id and its position; for example, a question whose
                        // concept equals diastolicConceptId sets diastolicQuestionId and
                        // diastolicQuestionIndex.
                        int questionId = surveyQuestion.getConceptId();
                        if(questionId == bpo.systolicConceptId) {
                            bpo.systolicQuestionId = surveyQuestion.getId();
                            bpo.systolicQuestionIndex = surveyQuestion.getIndex();
                        } else {
                            if(questionId == bpo.diastolicConceptId) {
                                bpo.diastolicQuestionId = surveyQuestion.getId();
                                bpo.diastolicQuestionIndex = surveyQuestion.getIndex();
                            } else if(questionId == bpo.pulseConceptId) {
                                bpo.pulseQuestionId = surveyQuestion.getId();
                                bpo.pulseQuestionIndex = surveyQuestion.getIndex();
                            }
                        }
                    }
                }
            break;
            case 1:
                BloodPressureIxdadexTensiometerActivity bpot = (BloodPressureIxdadexTensiometerActivity)owner;
                List<Survey> surveys = (List<Survey>)object;
                int ixdadexValue = BloodPressureIxdadexTensiometerActivity.defaultValue;
                Objects.requireNonNull(bpot);
                // Each survey is classified by its type, and types other than 2, 16 and 17 are
                // skipped. With several surveys of one type, later ones overwrite earlier ones,
                // but every type-2 survey also starts the question and count queries again.
                if(surveys != null) {
                    Iterator<Survey> surveyIterator = surveys.iterator();
                    while (surveyIterator.hasNext()) {
                        Survey surveyObject = surveyIterator.next();
                        int surveyType = surveyObject.getType();
                        if(surveyType != 2) {
                            if(surveyType != 16) {
                                if(surveyType == 17) {
                                    bpot.surveyId = surveyObject.getId();
                                    bpot.surveyName = surveyObject.getName();
                                }
                            } else {
                                // For type 16, the survey's id and name are stored as lastStatus
                                // and latestMeasurementDate, so these Survey fields carry those
                                // two values.
                                bpot.lastStatus = surveyObject.getId();
                                bpot.latestMeasurementDate = surveyObject.getName();
                            }
                        } else {
                            // The id must be stored first, because the two queries below read it
                            // back from fillOutSurveyId.
                            bpot.fillOutSurveyId = surveyObject.getId();
                            BloodPressureHistoryViewModel bphvm = bpot.viewModel;
                            int questionsSurveyId = bpot.fillOutSurveyId;
                            // Replaces the questions LiveData on the view model with a fresh query
                            // for this survey, so the observer has to be attached to the new
                            // object.
                            bphvm.questions = bphvm.encounterRepository.questionRepository.getSurveyQuestions(questionsSurveyId);
                            // Removing before observing leaves at most one registration of
                            // surveyQuestionsObserver on this LiveData.
                            bpot.viewModel.questions.removeObserver(bpot.surveyQuestionsObserver);
                            // The activity is the lifecycle owner, so deliveries pause while it is
                            // stopped and the registration ends when it is destroyed.
                            bpot.viewModel.questions.observe(
                                        bpot,
                                        bpot.surveyQuestionsObserver);
                            BloodPressureHistoryViewModel countViewModel = bpot.viewModel;
                            int countSurveyId = bpot.fillOutSurveyId;
                            Objects.requireNonNull(countViewModel);
                            // Passes the start of today from DateUtils, together with the survey
                            // id, to the count query; results go to fillOutCountObserver under the
                            // same lifecycle owner.
                            Date d = DateUtils.startOfDay();
                            countViewModel.fillOutRepository.getFillOutCount(d, countSurveyId).observe(
                                        bpot,
                                        bpot.fillOutCountObserver);
                        }
                    }
                }
            break;
            case 2:
                BloodPressureTensiometerActivity bpt = (BloodPressureTensiometerActivity)owner;
                Date tensiometerDate = (Date)object;
                int tensiometerFlags = BloodPressureTensiometerActivity.NO_FLAGS;
                Objects.requireNonNull(bpt);
                // Formats with minute precision in the default locale and time zone, so seconds
                // never appear in the label.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // A null date still updates the label: the same latest-measurement template is
                // filled with the not-available string instead of a formatted time.
                if(null != tensiometerDate) {
                    bpt.latestMeasurementDateText.setText(
                                bpt.getString(R.string.lbl_latest_measurement, sdf.format(tensiometerDate)));
                } else {
                    bpt.latestMeasurementDateText.setText(
                                bpt.getString(R.string.lbl_latest_measurement, bpt.getString(R.string.lbl_not_available)));
                }
            break;
            case 3:
                ElectrocardiographyActivity eca = (ElectrocardiographyActivity)owner;
                Date ecgDate = (Date)object;
                int ecgIndex = ElectrocardiographyActivity.DEFAULT_INDEX;
                Objects.requireNonNull(eca);
                // Same formatting and null handling as case 2, applied to the electrocardiography
                // screen's label.
                SimpleDateFormat ecgSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if(ecgDate != null) {
                    eca.latestMeasurementDateText.setText(
                                eca.getString(R.string.lbl_latest_measurement, ecgSdf.format(ecgDate)));
                } else {
                    eca.latestMeasurementDateText.setText(
                                eca.getString(R.string.lbl_latest_measurement, eca.getString(R.string.lbl_not_available)));
                }
            break;
            case 4:
                ElectrocardiographyDetailActivity ecda = (ElectrocardiographyDetailActivity)owner;
                Person personObject = (Person)object;
                String detailPackageName = ElectrocardiographyDetailActivity.packageName;
                Objects.requireNonNull(ecda);
                // Logged before the null check, so the message appears even when the emitted
                // person is null.
                Logger2.info("Person obtained.");
                // A null person leaves every PDF field unchanged and never starts the measurement
                // query at the end of this branch.
                if(personObject != null) {
                    // Stored first, because the lines below read the name, document id, birth date
                    // and gender back through ecda.person.
                    ecda.person = personObject;
                    // The full name is the first name and the first last name joined by one space;
                    // string concatenation prints a null part as the text null.
                    ecda.pdfPageGenerator.personName =
                            ecda.getString(
                                        R.string.lbl_act_ecg_detail_pdf_person_name,
                                        (ecda.person.getFirstName() + " " + ecda.person.getFirstLastName()));
                    ecda.pdfPageGenerator.documentId =
                            ecda.getString(
                                        R.string.lbl_act_ecg_detail_pdf_person_document_id,
                                        ecda.person.getDocumentId());
                    String ageText;
                    if(personObject.getBirthDate() != null) {
                        Date now = new Date();
                        // Whole years between now and the birth date as computed by DateUtils,
                        // then formatted with a fixed suffix; for example, 42 gives "42 años".
                        int years = DateUtils.yearsBetween(now, ecda.person.getBirthDate());
                        ageText = String.format("%d a\u00f1os", years);
                    } else {
                        ageText = ecda.getString(R.string.lbl_not_available);
                    }
                    ecda.pdfPageGenerator.age =
                            ecda.getString(R.string.lbl_act_ecg_detail_pdf_person_age, ageText);
                    // personWeight goes through %s, so it prints as its string form followed by
                    // kg, and a null weight prints as "null kg".
                    ecda.pdfPageGenerator.weight =
                            ecda.getString(
                                        R.string.lbl_act_ecg_detail_pdf_person_weight,
                                        String.format("%s kg", ecda.personWeight));
                    // Only gender code 1 maps to the male label; every other code maps to female.
                    if(ecda.person.getGender() == 1) {
                        ecda.pdfPageGenerator.gender =
                                ecda.getString(
                                            R.string.lbl_act_ecg_detail_pdf_person_gender,
                                            ecda.getString(R.string.lbl_male));
                    } else {
                        ecda.pdfPageGenerator.gender =
                                ecda.getString(
                                            R.string.lbl_act_ecg_detail_pdf_person_gender,
                                            ecda.getString(R.string.lbl_female));
                    }
                    DeviceViewModel dvm = ecda.viewModel;
                    // ecda.date is read at this moment, so the query uses whatever date the
                    // activity holds when the person arrives.
                    Date measurementDate = ecda.date;
                    ElectrocardiographRepository ecgRepo = dvm.deviceRepository;
                    // Refreshed just before the query reads userUuid on the next line, so the
                    // query uses the value just loaded.
                    ecgRepo.refreshUserUuid();
                    // The result goes to measurementObserver with the activity as lifecycle owner,
                    // so each non-null person emission starts another such query.
                    ecgRepo.dao.getMeasurementAt(ecgRepo.userUuid, measurementDate).observe(ecda, ecda.measurementObserver);
                }
            break;
            case 5:
                MiScaleActivity msa = (MiScaleActivity)owner;
                List<WeightMeasurement> scaleMeasurements = (List<WeightMeasurement>)object;
                int miScaleValue = MiScaleActivity.NO_VALUE;
                Objects.requireNonNull(msa);
                // A null or empty list takes the final else branch; a non-empty list always treats
                // element 0 as the latest measurement.
                if(scaleMeasurements != null && scaleMeasurements.size() > 0) {
                    // Only a list of exactly two elements gets the comparison; any other size
                    // shows element 0 alone and ignores elements after it.
                    if(scaleMeasurements.size() == 2) {
                        msa.latestMeasurement = scaleMeasurements.get(0);
                        WeightMeasurement prevMeasurement = scaleMeasurements.get(1);
                        WeightMeasurement latest = msa.latestMeasurement;
                        // Both patterns include seconds, unlike the minute-precision labels of
                        // cases 2 and 3.
                        SimpleDateFormat changeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat latestFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Each difference is element 0 minus element 1, rounded to two places; for
                        // example, latest 72.5 and previous 71.25 give a weight difference of
                        // 1.25.
                        float diff_WeightFrmPrevWeightNow = MiscUtils.roundFloat(
                                    (latest.getWeight() - prevMeasurement.getWeight()), 2);
                        float diff_BMIFrmPrevBMINow = MiscUtils.roundFloat(
                                    (latest.getBodyMassIndex() - prevMeasurement.getBodyMassIndex()), 2);
                        float diff_BFRFrmPrevBFRNow = MiscUtils.roundFloat(
                                    (latest.getBodyFatRate() - prevMeasurement.getBodyFatRate()), 2);
                        // Posted before the change runnable; runOnUiThread runs at once when
                        // already on the main thread and queues otherwise, and in either case the
                        // two run in this order.
                        MiScaleUpdateRunnable msur = new MiScaleUpdateRunnable(msa, latestFormat, latest);
                        msa.runOnUiThread(msur);
                        WeightChangeRunnable wcr = new WeightChangeRunnable(
                                    msa, changeFormat,
                                    prevMeasurement, diff_WeightFrmPrevWeightNow, diff_BMIFrmPrevBMINow,
                                    diff_BFRFrmPrevBFRNow);
                        msa.runOnUiThread(wcr);
                    } else {
                        msa.latestMeasurement = scaleMeasurements.get(0);
                        WeightMeasurement latest = msa.latestMeasurement;
                        SimpleDateFormat latestFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        MiScaleUpdateRunnable msur = new MiScaleUpdateRunnable(msa, latestFormat, latest);
                        msa.runOnUiThread(msur);
                        // With a single measurement nothing is compared, and ActionTask with code
                        // 10 follows the update of the latest values.
                        msa.runOnUiThread(new ActionTask(msa, 10));
                    }
                } else {
                    // With no measurement, ActivityActionTask 8 is posted before ActionTask 10,
                    // both on the UI thread.
                    msa.runOnUiThread(new ActivityActionTask(msa, 8));
                    msa.runOnUiThread(new ActionTask(msa, 10));
                }
            break;
            case 6:
                StepCountActivity sca = (StepCountActivity)owner;
                List<SurveyQuestion> stepQuestions = (List<SurveyQuestion>)object;
                int stepIndex = StepCountActivity.defaultIndex;
                Objects.requireNonNull(sca);
                // A null or empty list does nothing at all, including not starting to observe step
                // counts.
                if(null != stepQuestions && stepQuestions.size() > 0) {
                    Logger2.info("Questions for filtered device survey obtained. Total: %d.", stepQuestions.size());
                    Iterator<SurveyQuestion> surveyQuestionIterator = stepQuestions.iterator();
                    while (surveyQuestionIterator.hasNext()) {
                        SurveyQuestion sq = surveyQuestionIterator.next();
                        // Only the question with id 51 is used; its survey id and concept data id
                        // are copied into tempCalories and tempDistance, and if several match, the
                        // last one wins.
                        if (sq.getId() == 51) {
                            Logger2.info("Filtered question ID for device survey obtained. Question ID: %d.",
                                     sq.getId());
                            sca.tempCalories = sq.getSurveyId();
                            sca.tempDistance = sq.getConceptDataId();
                        }
                    }
                    // The hasObservers check stops historyObserver from being added again on later
                    // emissions; it also skips registration when any other observer is already
                    // attached.
                    if(!sca.stepViewModel.stepCountsSince.hasObservers()) {
                        sca.stepViewModel.stepCountsSince.observe(sca, sca.historyObserver);
                    }
                }
            break;
            case 7:
                WeightReportActivity wra = (WeightReportActivity)owner;
                List<WeightMeasurement> weightMeasurements = (List<WeightMeasurement>)object;
                int reportValue = WeightReportActivity.ZERO_VALUE;
                Objects.requireNonNull(wra);
                Logger2.info("Weight measurement list observer activated.");
                // A null or empty list still clears the charts, so charts from a previous emission
                // do not stay on screen.
                if(null != weightMeasurements && weightMeasurements.size() > 0) {
                    Logger2.info("Weight measurements obtained.");
                    wra.clearCharts();
                    List<Date> dates_list = new ArrayList<>();
                    List<j_2> weight_list = new ArrayList<>();
                    List<j_2> bmi_list = new ArrayList<>();
                    List<j_2> bfr_list = new ArrayList<>();
                    List<j_2> bwr_list = new ArrayList<>();
                    List<j_2> mr_list = new ArrayList<>();
                    List<j_2> bmr_list = new ArrayList<>();
                    // Each measurement becomes one point per chart with its list position as x;
                    // for example, the third measurement is x 2.0 in all six charts, and its
                    // timestamp sits at index 2 of dates.
                    for(int i=0; i < weightMeasurements.size(); i++) {
                        WeightMeasurement wm = weightMeasurements.get(i);
                        dates_list.add(wm.getTimestamp());
                        float idx = (float)(i * 1);
                        weight_list.add(new j_2(idx, wm.getWeight()));
                        bmi_list.add(new j_2(idx, wm.getBodyMassIndex()));
                        bfr_list.add(new j_2(idx, wm.getBodyFatRate()));
                        bwr_list.add(new j_2(idx, wm.getBodyWaterRate()));
                        mr_list.add(new j_2(idx, wm.getMuscleRate()));
                        bmr_list.add(new j_2(idx, (float)wm.getBasalMetabolicRate()));
                    }
                    // The array is sized to the list, so toArray fills and returns this same
                    // array, and all six charts share it.
                    Date[] dates = dates_list.toArray(new Date[weightMeasurements.size()]);
                    // Only the weight label takes an argument: the activity's weightUnit is
                    // inserted into the string resource.
                    String weightLabel = wra.getString(R.string.lbl_act_weight_report_weight, wra.weightUnit);
                    wra.setupChart(wra.weightChart, weight_list, weightLabel, dates);
                    String bmiLabel = wra.getString(R.string.lbl_act_weight_report_body_mass_index);
                    wra.setupChart(wra.bodyMassIndexChart, bmi_list, bmiLabel, dates);
                    String bfrLabel = wra.getString(R.string.lbl_act_weight_report_body_fat_rate);
                    wra.setupChart(wra.bodyFatRateChart, bfr_list, bfrLabel, dates);
                    String bwrLabel = wra.getString(R.string.lbl_act_weight_report_body_water_rate);
                    wra.setupChart(wra.bodyWaterRateChart, bwr_list, bwrLabel, dates);
                    String mrLabel = wra.getString(R.string.lbl_act_weight_report_muscle_rate);
                    wra.setupChart(wra.muscleRateChart, mr_list, mrLabel, dates);
                    String bmrLabel = wra.getString(R.string.lbl_act_weight_report_basal_metabolic_rate);
                    wra.setupChart(wra.basalMetabolicRateChart, bmr_list, bmrLabel, dates);
                } else {
                    wra.clearCharts();
                }
            break;
            default:
                // Any index outside 0 to 7, negatives included, lands here.
                BloodPressureSurveyFragment bpsf = (BloodPressureSurveyFragment)owner;
                List<SurveyQuestion> list = (List<SurveyQuestion>)object;
                int unsetValue = BloodPressureSurveyFragment.UNSET_VALUE;
                Objects.requireNonNull(bpsf);
                // A null list only logs. An empty list logs and still posts the UI update below,
                // leaving sqList and numberOfQuestions as they were.
                if(list != null) {
                    if(!list.isEmpty()) {
                        timber.log.Timber.i("Survey questions obtained. List size: %d.", list.size());
                        // The list and its size are assigned before the fragment is passed as the
                        // stepper adapter, so it already holds the new list when attached.
                        bpsf.sqList = list;
                        bpsf.numberOfQuestions = list.size();
                        bpsf.verticalStepperView.setStepperAdapter(bpsf);
                        Iterator<SurveyQuestion> sqListIt = list.iterator();
                        // Each element is null-checked, so a null question throws after the
                        // adapter has already been set.
                        while (sqListIt.hasNext()) {
                            SurveyQuestion sq = sqListIt.next();
                            Objects.requireNonNull(sq);
                        }
                    } else {
                        timber.log.Timber.i("No survey questions obtained. List is empty.");
                    }
                    // getActivity returns null while the fragment is not attached, and the UI
                    // update is then dropped.
                    Activity activity = bpsf.getActivity();
                    if(null != activity) {
                        // Posted for empty as well as non-empty lists, with code 10, to the
                        // activity's main thread.
                        Runnable uiup = new UiUpdateRunnable(bpsf, 10);
                        activity.runOnUiThread(uiup);
                    }
                } else {
                    timber.log.Timber.i("No survey questions obtained. List is null.");
                }
            break;
        }
    }
}
