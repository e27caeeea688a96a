/*
 * Routes LiveData updates and Rx errors for many screens through one class: onChanged casts target
 * and value by kind and copies the value into that screen's fields or views, while accept handles
 * only the glucose scan failure. The kind given at construction must match both the target's type
 * and the LiveData's value type, or a ClassCastException is thrown when the first value arrives.
 * Several cases fill fields that the screens' own flows read later, such as fill-out counts,
 * person data and survey question ids, so those values must have been delivered before those flows
 * run.
 */
package app.report;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import io.reactivex.functions.Consumer;
import logging.Logger2;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.WeightDetailActivity;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.pipeline.ResultRunnable;
import app.survey.BloodPressureSurveyFragment;
import app.survey.ReportFragment;
import app.survey.SurveyDetailFragment3;
import app.util4.DateUtils;

/**
 * One observer type for several screens. kind fixes the cast of both target and data: 2 a
 * BloodPressureIxdadexTensiometerActivity with the day's readings, 3 a BloodPressureTensiometerActivity
 * with its fill-out count, 4 a BloodPressureWristTensiometerActivity with the date of its latest
 * reading, 5 an ElectrocardiographyActivity
 * with the time of its first record, 8 a MiScaleActivity with its
 * person, 9 a WeightDetailActivity with its measurements, 31 a MiScaleActivity with the weight
 * survey's questions, 33 a BloodPressureIxdadexTensiometerActivity with its fill-out count, 7 a
 * LegalInformationActivity with the person whose acceptance is saved, 11 a ReportFragment with its
 * report surveys, 12 a BloodPressureSurveyFragment with the device surveys, 13 a
 * SurveyDetailFragment3 with its fill-out count.
 */
public final class ReportObserver implements Observer, Consumer {

    public final Object target;
    public final int kind;

    /**
     * One instance serves one screen and one kind. It is registered as an Observer for the
     * onChanged kinds and as an error Consumer for kind 6.
     */
    public ReportObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        // A kind with no case here, such as 6, ignores the value, and a case that finds a null
        // value mostly leaves its fields as they were.
        switch (kind) {
            case 2: {
                BloodPressureIxdadexTensiometerActivity activity = (BloodPressureIxdadexTensiometerActivity) target;
                activity.adapter.setBloodPressureMeasurements((List<BloodPressureMeasurement>) value);
                // The empty-state image and text show only while the day has no readings.
                int emptyVisibility = activity.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE;
                // Example: an empty list gives a count of 0, so both views become visible; a
                // single reading gives a count of 1 and hides both.
                activity.noDataImage.setVisibility(emptyVisibility);
                activity.noDataText.setVisibility(emptyVisibility);
                return;
            }
            case 3: {
                BloodPressureTensiometerActivity activity = (BloodPressureTensiometerActivity) target;
                // currentPersonUuid must be set before the first value arrives, since equals is
                // called on it; a null value or another person's count leaves measurementCount
                // unchanged.
                PersonSurveyFillOutCount psfoc = (PersonSurveyFillOutCount) value;
                // Today's count of this screen's person, which startBPM compares with measurementLimit.
                if (psfoc != null && activity.currentPersonUuid.equals(psfoc.getPersonUUID())) {
                    activity.measurementCount = psfoc.getFillOutCount();
                }
                return;
            }
            case 4: {
                // A null Date is valid here: showLatestMeasurementDate then prints the
                // not-available label instead of a time.
                showLatestMeasurementDate(((BloodPressureWristTensiometerActivity) target).latestMeasurementDateView, (Date) value);
                return;
            }
            case 5: {
                // The first ECG record's time is where the date range picker starts; with no
                // records yet, today.
                Date first = (Date) value;
                ((ElectrocardiographyActivity) target).pickerDate = first != null ? first : new Date();
                return;
            }
            case 8: {
                // A null person keeps the previously set age and sex; otherwise the age is
                // computed again against the current date on every update.
                MiScaleActivity activity = (MiScaleActivity) target;
                Person person = (Person) value;
                // Age and sex feed the body composition of each reading (sex 1 male, 2 female).
                if (person != null) {
                    activity.personAge = DateUtils.yearsBetween(new Date(), person.getBirthDate());
                    activity.personSex = person.getGender();
                }
                return;
            }
            case 9: {
                // A null list leaves whatever the screen already shows.
                List<WeightMeasurement> measurements = (List<WeightMeasurement>) value;
                if (measurements != null) {
                    ((WeightDetailActivity) target).showMeasurements(measurements);
                }
                return;
            }
            case 31: {
                // Each pair of fields is overwritten by the last question that has its concept id,
                // so with a duplicate concept the later question wins, and fields of concepts
                // missing from the list keep their old values.
                MiScaleActivity activity = (MiScaleActivity) target;
                List<SurveyQuestion> questions = (List<SurveyQuestion>) value;
                if (questions == null) {
                    return;
                }
                // Each answer pairs a question id with the question's index. The concept codes are the
                // Ixdadex scale's: 33 weight, 138 height, 34 BMI, then the values the Mi scale sends as
                // 0: 35 body fat, 135 visceral fat, 136 muscle, 137 basal metabolism.
                for (SurveyQuestion question : questions) {
                    switch (question.getConceptId()) {
                        case 33:
                            activity.surveyIdWeight = question.getId();
                            activity.surveyIdWeightDelta = question.getIndex();
                            break;
                        case 138:
                            activity.surveyIdHeight = question.getId();
                            activity.surveyIdBmiDelta = question.getIndex();
                            break;
                        case 34:
                            activity.surveyIdBmi = question.getId();
                            activity.surveyIdFatDelta = question.getIndex();
                            break;
                        case 35:
                            activity.surveyIdExtra1 = question.getId();
                            activity.surveyIdExtra1Flag = question.getIndex();
                            break;
                        case 135:
                            activity.surveyIdExtra2 = question.getId();
                            activity.surveyIdExtra2Flag = question.getIndex();
                            break;
                        case 136:
                            activity.surveyIdExtra3 = question.getId();
                            activity.surveyIdExtra3Flag = question.getIndex();
                            break;
                        case 137:
                            activity.surveyIdExtra4 = question.getId();
                            activity.surveyIdExtra4Flag = question.getIndex();
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 33: {
                // personUuid must be non-null before the first value arrives; a null value or
                // another person's count leaves surveyFillOutCount unchanged.
                BloodPressureIxdadexTensiometerActivity activity = (BloodPressureIxdadexTensiometerActivity) target;
                PersonSurveyFillOutCount psfoc = (PersonSurveyFillOutCount) value;
                // Only a count of this screen's person is taken; submitSurveyFillOut goes on from it.
                if (psfoc != null && activity.personUuid.equals(psfoc.getPersonUUID())) {
                    activity.surveyFillOutCount = psfoc.getFillOutCount();
                }
                return;
            }
            case 7: {
                ((LegalInformationActivity) target).person = (Person) value;
                return;
            }
            // run is called directly instead of being posted, so the list reaches the adapter
            // before onChanged returns.
            case 11: {
                // LiveData delivers on the main thread, whose Looper ResultRunnable's Handler
                // needs. ResultRunnable hands the list to the adapter and hides the shimmer.
                new ResultRunnable((ReportFragment) target, value, 1).run();
                return;
            }
            case 12: {
                BloodPressureSurveyFragment fragment = (BloodPressureSurveyFragment) target;
                List<Survey> surveys = (List<Survey>) value;
                // A null list returns before the questions observer is attached, so questions are
                // not observed until a non-null survey list arrives.
                if (surveys == null) {
                    return;
                }
                // The follow-up surveys after a low (type 16) and a high (type 17) reading. A
                // fill-out limit of 0 is read as 1000, as when a survey is opened from a list.
                for (Survey survey : surveys) {
                    int limit = survey.getFillOutLimit() == 0 ? 1000 : survey.getFillOutLimit();
                    // If several surveys share type 16 or type 17, the last one in the list wins;
                    // surveys of other types are skipped.
                    if (survey.getType() == 16) {
                        fragment.encounterTypeCode = survey.getId();
                        fragment.answerValue = survey.getName();
                        fragment.answerCode = limit;
                    } else if (survey.getType() == 17) {
                        fragment.pendingStep = survey.getId();
                        fragment.pendingName = survey.getName();
                        fragment.pendingLimit = limit;
                    }
                }
                // Attached only after both follow-up surveys are stored, so the questions observer
                // can rely on them; LiveData ignores a second registration of the same observer
                // with the same owner.
                fragment.surveysDetailsViewModel.questions.observe(fragment.getViewLifecycleOwner(), fragment.questionsObserver);
                return;
            }
            case 13: {
                SurveyDetailFragment3 fragment = (SurveyDetailFragment3) target;
                PersonSurveyFillOutCount psfoc = (PersonSurveyFillOutCount) value;
                if (psfoc != null) {
                    // The record and its count are kept even when the limit check below does not
                    // fire.
                    fragment.currentPsfoc = psfoc;
                    fragment.currentFillOutCount = psfoc.getFillOutCount();
                    // Reaching the limit counts, so a count of 3 with a limit of 3 notifies.
                    if (fragment.isMeasurementLimitEnabled
                            && fragment.currentFillOutCount >= fragment.surveyFillOutLimit
                            && fragment.listener != null) {
                        // The listener gets the limit, not the count; with limit checking off or
                        // with no listener, only the fields change.
                        fragment.listener.onStepSelected(fragment.surveyFillOutLimit);
                    }
                }
            }
        }
    }

    /**
     * The date of the latest reading in view; with no reading yet, the "not available" label.
     */
    public static void showLatestMeasurementDate(TextView view, Date date) {
        // A new formatter is made on every call and uses the default locale and time zone, with a
        // 24-hour clock and minute precision.
        String shown = date != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
                : view.getContext().getString(R.string.lbl_not_available);
        // The chosen text fills the format argument of the lbl_latest_measurement string.
        view.setText(view.getContext().getString(R.string.lbl_latest_measurement, shown));
    }

    /**
     * Error consumer of kind 6: the glucose meter scan of a GlucoseLevelActivity failed, so the meter
     * UI is reset. Other kinds do nothing.
     */
    @Override
    public void accept(Object error) {
        // For kind 6 the error must be a Throwable; it is logged before the reset, so the failure
        // is recorded even if the reset throws.
        if (kind == 6) {
            Logger2.error((Throwable) error, "Glucose meter scan failed");
            ((GlucoseLevelActivity) target).resetMeterUi();
        }
    }
}
